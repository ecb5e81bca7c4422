// Stand-in for Minecraft's LootTable: pools, each rolling one entry; nested tables come from the server.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public class LootTable {
    private final List<LootPool> pools;
    private final MinecraftServer server;
    private final RandomSource random = RandomSource.create();

    private LootTable(List<LootPool> pools, MinecraftServer server) {
        this.pools = pools;
        this.server = server;
    }

    public static Builder lootTable() {
        return new Builder();
    }

    public List<LootPool> pools() {
        return pools;
    }

    public List<ItemStack> getRandomItems() {
        List<ItemStack> items = new ArrayList<>();
        for (LootPool pool : pools) {
            if (!pool.entries().isEmpty()) {
                // One entry per pool, all equally likely; Minecraft's pools roll their set number
                // of times by entry weight and conditions.
                pool.entries().get(random.nextInt(pool.entries().size())).expand(server, items);
            }
        }
        return items;
    }

    public static class Builder {
        private final List<LootPool> pools = new ArrayList<>();

        public Builder withPool(LootPool.Builder pool) {
            pools.add(pool.build());
            return this;
        }

        public LootTable build(MinecraftServer server) {
            return new LootTable(List.copyOf(pools), server);
        }
    }
}
