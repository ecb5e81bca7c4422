// Stand-in for Minecraft's ResultSlot: taking the crafting result uses one item of each filled grid slot and puts the recipe's remaining items back.
package net.minecraft.world.inventory;

import net.minecraft.LoaderHooks;
import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;

public class ResultSlot {
    private final Player player;
    private final CraftingContainer craftSlots;

    public ResultSlot(Player player, CraftingContainer craftSlots) {
        this.player = player;
        this.craftSlots = craftSlots;
    }

    public void onTake(Player player, ItemStack stack) {
        LoaderHooks.itemCrafted.accept(player, stack, craftSlots);
        CraftingInput input = craftSlots.asCraftInput();
        NonNullList<ItemStack> remaining = CraftingMenu.recipe(player, input).map(recipe -> recipe.getRemainingItems(input))
                .orElse(NonNullList.withSize(input.size(), ItemStack.EMPTY));
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            ItemStack present = craftSlots.getItem(slot);
            if (!present.isEmpty()) {
                present.shrink(1);
                if (present.isEmpty()) {
                    craftSlots.setItem(slot, ItemStack.EMPTY);
                }
            }
            ItemStack rest = remaining.get(slot);
            if (rest.isEmpty()) {
                continue;
            }
            present = craftSlots.getItem(slot);
            if (present.isEmpty()) {
                craftSlots.setItem(slot, rest);
            } else if (ItemStack.isSameItemSameComponents(present, rest)) {
                present.grow(rest.getCount());
            } else {
                this.player.giveOrDrop(rest);
            }
        }
    }
}
