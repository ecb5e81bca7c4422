// Stand-in for Minecraft's Inventory: 36 slots, the selected hotbar slot and the offhand.
package net.minecraft.world.entity.player;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class Inventory extends SimpleContainer {
    public int selected;
    public ItemStack offhand = ItemStack.EMPTY;

    public Inventory() {
        super(36);
    }

    public ItemStack getSelectedItem() {
        return getItem(selected);
    }

    // Merges into like stacks first, then fills empty slots; what fits is taken out of the given stack.
    public boolean add(ItemStack stack) {
        for (int pass = 0; pass < 2; pass++) {
            for (int slot = 0; slot < getContainerSize() && !stack.isEmpty(); slot++) {
                ItemStack present = getItem(slot);
                if (pass == 0 && !present.isEmpty() && ItemStack.isSameItemSameComponents(present, stack)) {
                    int moved = Math.min(stack.getCount(), present.getMaxStackSize() - present.getCount());
                    present.grow(Math.max(0, moved));
                    stack.shrink(Math.max(0, moved));
                } else if (pass == 1 && present.isEmpty()) {
                    int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                    setItem(slot, stack.copyWithCount(moved));
                    stack.shrink(moved);
                }
            }
        }
        return stack.isEmpty();
    }
}
