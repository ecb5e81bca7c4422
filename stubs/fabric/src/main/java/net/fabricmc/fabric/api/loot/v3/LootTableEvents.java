// Stand-in for Fabric API's LootTableEvents: MODIFY runs for every loot table the game loads, with its builder.
package net.fabricmc.fabric.api.loot.v3;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.HolderLookup;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.storage.loot.LootTable;

public final class LootTableEvents {
    public static final Event<Modify> MODIFY = new Event<>(listeners -> (key, builder, source, registries) -> {
        for (Modify listener : listeners) {
            listener.modifyLootTable(key, builder, source, registries);
        }
    });

    private LootTableEvents() {
    }

    public interface Modify {
        // registries: the stand-in game has no registry lookup, so it is null
        void modifyLootTable(ResourceKey<LootTable> key, LootTable.Builder tableBuilder, LootTableSource source, HolderLookup.Provider registries);
    }
}
