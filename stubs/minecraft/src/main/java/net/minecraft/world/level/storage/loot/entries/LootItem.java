// Stand-in for Minecraft's LootItem: an entry giving one item.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public record LootItem(Item item) implements LootPoolEntryContainer {
    public static LootItem lootTableItem(ItemLike item) {
        return new LootItem(item.asItem());
    }

    @Override
    public void expand(MinecraftServer server, List<ItemStack> out) {
        // Adds a single stack of one item, with no conditions or functions applied.
        out.add(new ItemStack(item));
    }
}
