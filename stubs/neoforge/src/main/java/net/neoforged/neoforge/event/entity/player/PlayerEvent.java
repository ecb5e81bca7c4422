// Stand-in for NeoForge's PlayerEvent; ItemCraftedEvent: a crafting result is taken, before the grid is used.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.Event;

/**
 * Carries no player here, unlike NeoForge's.
 */
public abstract class PlayerEvent extends Event {
    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;
        private final Container inventory;

        public ItemCraftedEvent(ItemStack crafting, Container inventory) {
            this.crafting = crafting;
            this.inventory = inventory;
        }

        public ItemStack getCrafting() {
            return crafting;
        }

        public Container getInventory() {
            return inventory;
        }
    }
}
