/*
 * Runs at the start of ResultSlot.onTake when a boomerang is taken from a crafting grid that holds
 * both a boomerang and wind charges, and consumes only the wind charges needed to refill it. It
 * reads the first boomerang's charges through BoomerangItem and turns the shortfall into a wind
 * charge count. It then shrinks wind charge stacks in slot order, ahead of the normal removal of
 * one item per slot, and passes unneeded stacks to BoomerangRechargeRecipe.markPreserveAfterCraft.
 */
package com.garvania.boomerang.mixin;

import com.garvania.boomerang.BoomerangMod;
import com.garvania.boomerang.item.BoomerangItem;
import com.garvania.boomerang.item.BoomerangRechargeRecipe;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ResultSlot.class)
public abstract class ResultSlotMixin {
    @Shadow @Final private CraftingContainer craftSlots;

    @Inject(method = "onTake", at = @At("HEAD"))
    private void boomerang$useNeededWindCharges(Player player, ItemStack crafted, CallbackInfo ci) {
        if (!crafted.is(BoomerangMod.BOOMERANG)) {
            return;
        }

        boolean containsBoomerang = false;
        boolean containsWindCharge = false;
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            containsBoomerang |= stack.is(BoomerangMod.BOOMERANG);
            containsWindCharge |= stack.is(Items.WIND_CHARGE);
        }

        if (!containsBoomerang || !containsWindCharge) {
            return;
        }

        // Only the first boomerang in slot order sets the charge count; the check above guarantees
        // that one is found.
        ItemStack boomerangStack = ItemStack.EMPTY;
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            if (stack.is(BoomerangMod.BOOMERANG)) {
                boomerangStack = stack;
                break;
            }
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - BoomerangItem.getCharges(boomerangStack);
        // This rounds up: 5 missing charges with a RECHARGE_AMOUNT of 2 give (5 + 2 - 1) / 2 = 3
        // wind charges. A shortfall of zero or less gives zero or less, so every wind charge stack
        // is marked to be kept.
        int windChargesToUse = (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1) / BoomerangItem.RECHARGE_AMOUNT;

        // The craft itself still removes one item per slot, so only the rest of each used stack is taken here;
        // wind charges that are not needed are marked to be kept
        for (int slot = 0; slot < craftSlots.getContainerSize(); slot++) {
            ItemStack stack = craftSlots.getItem(slot);
            if (stack.is(Items.WIND_CHARGE)) {
                int usedFromStack = Math.min(stack.getCount(), windChargesToUse);
                if (usedFromStack > 0) {
                    // For example, a stack of 4 with 3 needed shrinks by 2 here and by 1 in the
                    // craft, which leaves 1.
                    stack.shrink(usedFromStack - 1);
                    windChargesToUse -= usedFromStack;
                } else {
                    BoomerangRechargeRecipe.markPreserveAfterCraft(stack);
                }
            }
        }
    }
}
