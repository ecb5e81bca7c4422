/*
 * Crafting recipe that refills a boomerang's charges from wind charges placed beside it in the
 * grid. findResult is the one check behind both matches and assemble: it accepts exactly one
 * boomerang plus at least one wind charge and nothing else. It yields a one-item copy of the
 * boomerang whose charges are raised per wind charge and whose flight id is cleared. Wind charges
 * flagged through markPreserveAfterCraft come back in the grid after crafting. The flag lives in
 * the stack's custom data component. placementInfo and display describe the same two-ingredient
 * pairing for the recipe book.
 */
package com.garvania.boomerang.item;

import com.garvania.boomerang.boomerang;

import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.PlacementInfo;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.ShapelessCraftingRecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;
import net.minecraft.world.level.Level;

public class BoomerangRechargeRecipe extends CustomRecipe {
    /**
     * Boolean key in a wind charge's custom data; when true, that wind charge is returned rather
     * than consumed.
     */
    private static final String PRESERVE_WIND_CHARGE_TAG = "BoomerangPreserveWindCharge";

    @Override
    public boolean matches(CraftingInput input, Level level) {
        return findResult(input) != null;
    }

    @Override
    public ItemStack assemble(CraftingInput input) {
        ItemStack result = findResult(input);
        // When findResult rejects the grid, an empty stack is returned instead of null.
        return result == null ? ItemStack.EMPTY : result;
    }

    public ItemStack assemble(CraftingInput input, HolderLookup.Provider registries) {
        return this.assemble(input);
    }

    public NonNullList<ItemStack> getRemainingItems(CraftingInput input) {
        NonNullList<ItemStack> remaining = NonNullList.withSize(input.size(), ItemStack.EMPTY);
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            // Wind charges marked for preservation are handed back as a fresh, unmarked item
            if (stack.is(Items.WIND_CHARGE) && shouldPreserveAfterCraft(stack)) {
                // The flag is also stripped from the grid's own stack, not only left off the
                // returned one.
                clearPreserveAfterCraft(stack);
                remaining.set(slot, new ItemStack(Items.WIND_CHARGE));
            }
        }
        return remaining;
    }

    public RecipeSerializer<? extends CustomRecipe> getSerializer() {
        return boomerang.BOOMERANG_RECHARGE.get();
    }

    public boolean isSpecial() {
        // Returning false keeps the recipe treated as a normal one for the recipe book, which
        // reads placementInfo and display.
        return false;
    }

    public PlacementInfo placementInfo() {
        return PlacementInfo.create(List.of(
                Ingredient.of(boomerang.BOOMERANG.get()),
                Ingredient.of(Items.WIND_CHARGE)
        ));
    }

    public List<RecipeDisplay> display() {
        return List.of(new ShapelessCraftingRecipeDisplay(
                List.of(new SlotDisplay.ItemSlotDisplay(boomerang.BOOMERANG.get()), new SlotDisplay.ItemSlotDisplay(Items.WIND_CHARGE)),
                new SlotDisplay.ItemSlotDisplay(boomerang.BOOMERANG.get()),
                new SlotDisplay.ItemSlotDisplay(Items.CRAFTING_TABLE)
        ));
    }

    private ItemStack findResult(CraftingInput input) {
        ItemStack boomerangStack = ItemStack.EMPTY;
        int windChargeCount = 0;
        for (int slot = 0; slot < input.size(); slot++) {
            ItemStack stack = input.getItem(slot);
            if (stack.isEmpty()) {
                continue;
            }
            if (stack.is(boomerang.BOOMERANG.get())) {
                // A second boomerang makes the grid invalid rather than recharging both.
                if (!boomerangStack.isEmpty()) {
                    return null;
                }
                boomerangStack = stack;
                continue;
            }
            if (stack.is(Items.WIND_CHARGE)) {
                // Stack counts are summed, so one slot holding 3 wind charges adds 3.
                windChargeCount += stack.getCount();
                continue;
            }
            return null;
        }

        // Rejected when already full or while the boomerang is marked in flight, so a thrown
        // boomerang cannot be refilled.
        if (boomerangStack.isEmpty() || windChargeCount <= 0 || BoomerangItem.getCharges(boomerangStack) >= BoomerangItem.MAX_CHARGES || BoomerangItem.isInFlight(boomerangStack)) {
            return null;
        }

        ItemStack result = boomerangStack.copyWithCount(1);
        // For example, with 2 wind charges the new value is the current charges plus 2 times
        // RECHARGE_AMOUNT.
        BoomerangItem.setCharges(result, BoomerangItem.getCharges(result) + windChargeCount * BoomerangItem.RECHARGE_AMOUNT);
        // Clearing the flight id keeps the crafted copy from being linked to a flight of the
        // original stack.
        BoomerangItem.clearFlightId(result);
        return result;
    }

    public static void markPreserveAfterCraft(ItemStack stack) {
        // Sets the flag that getRemainingItems reads to hand this wind charge back after the
        // craft.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(PRESERVE_WIND_CHARGE_TAG, true));
    }

    private static boolean shouldPreserveAfterCraft(ItemStack stack) {
        return stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag()
                .getBooleanOr(PRESERVE_WIND_CHARGE_TAG, false);
    }

    private static void clearPreserveAfterCraft(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(PRESERVE_WIND_CHARGE_TAG));
    }
}
