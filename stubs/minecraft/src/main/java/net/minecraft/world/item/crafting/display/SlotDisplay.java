// Stand-in for Minecraft's SlotDisplay: what a recipe book slot shows.
package net.minecraft.world.item.crafting.display;

import net.minecraft.world.item.Item;

public interface SlotDisplay {
    record ItemSlotDisplay(Item item) implements SlotDisplay {
    }
}
