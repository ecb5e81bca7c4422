// Stand-in for Minecraft's CraftingContainer: the slots of a 3x3 crafting grid, read as a recipe input.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public interface CraftingContainer extends Container {
    default CraftingInput asCraftInput() {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < getContainerSize(); slot++) {
            items.add(getItem(slot));
        }
        return new CraftingInput(3, 3, List.copyOf(items));
    }
}
