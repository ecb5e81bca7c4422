// Stand-in for Minecraft's CraftingMenu: a 3x3 grid, the first matching recipe's result and the crafting take.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.LoaderHooks;
import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class CraftingMenu {
    public final Container craftSlots = new SimpleContainer(9);
    private final Player player;

    public CraftingMenu(Player player) {
        this.player = player;
    }

    private CraftingInput input() {
        List<ItemStack> items = new ArrayList<>();
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            items.add(craftSlots.getItem(slot));
        }
        return new CraftingInput(3, 3, List.copyOf(items));
    }

    private Optional<CraftingRecipe> recipe(CraftingInput input) {
        return ((ServerLevel) player.level()).getServer().getRecipeManager().getRecipeFor(input, player.level());
    }

    public ItemStack getResultItem() {
        CraftingInput input = input();
        return recipe(input).map(recipe -> recipe.assemble(input)).orElse(ItemStack.EMPTY);
    }

    public ItemStack takeResult() {
        ItemStack result = getResultItem();
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }
        LoaderHooks.itemCrafted.accept(player, result, craftSlots);
        CraftingInput input = input();
        NonNullList<ItemStack> remaining = recipe(input).map(recipe -> recipe.getRemainingItems(input))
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
                player.giveOrDrop(rest);
            }
        }
        player.giveOrDrop(result.copy());
        return result;
    }
}
