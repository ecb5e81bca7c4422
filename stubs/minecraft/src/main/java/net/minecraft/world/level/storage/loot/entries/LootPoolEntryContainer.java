// Stand-in for Minecraft's LootPoolEntryContainer: one entry a loot pool can roll.
package net.minecraft.world.level.storage.loot.entries;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;

public interface LootPoolEntryContainer {
    void expand(MinecraftServer server, List<ItemStack> out);
}
