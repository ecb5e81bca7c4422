// Stand-in for Minecraft's CraftingMenu: a 3x3 grid, the first matching recipe's result, taken through the result slot.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;

public class CraftingMenu {
    public final CraftingContainer craftSlots = new TransientCraftingContainer();
    private final Player player;
    private final ResultSlot resultSlot;

    public CraftingMenu(Player player) {
        this.player = player;
        this.resultSlot = new ResultSlot(player, craftSlots);
    }

    static Optional<CraftingRecipe> recipe(Player player, CraftingInput input) {
        return ((ServerLevel) player.level()).getServer().getRecipeManager().getRecipeFor(input, player.level());
    }

    /**
     * Recomputed on every call, whereas Minecraft keeps the result in a slot that is updated when
     * the grid changes.
     */
    public ItemStack getResultItem() {
        CraftingInput input = craftSlots.asCraftInput();
        return recipe(player, input).map(recipe -> recipe.assemble(input)).orElse(ItemStack.EMPTY);
    }

    public ItemStack takeResult() {
        ItemStack result = getResultItem();
        if (result.isEmpty()) {
            return ItemStack.EMPTY;
        }
        resultSlot.onTake(player, result);
        player.giveOrDrop(result.copy());
        return result;
    }

    private static final class TransientCraftingContainer extends SimpleContainer implements CraftingContainer {
        TransientCraftingContainer() {
            super(9);
        }
    }
}
