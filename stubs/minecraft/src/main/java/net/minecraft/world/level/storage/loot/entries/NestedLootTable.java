// Stand-in for Minecraft's NestedLootTable: an entry that rolls another loot table.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootTable;

public record NestedLootTable(ResourceKey<LootTable> key) implements LootPoolEntryContainer {
    public static NestedLootTable lootTableReference(ResourceKey<LootTable> key) {
        return new NestedLootTable(key);
    }

    @Override
    public void expand(MinecraftServer server, List<ItemStack> out) {
        // Rolls the referenced table with no loot context, unlike Minecraft, which passes one
        // down.
        out.addAll(server.getLootTable(key).getRandomItems());
    }
}
