/*
 * Turns an anvil that holds a boomerang and wind charges into a recharge instead of a vanilla
 * repair. The input and result slots are reached through ItemCombinerMenuAccessor, and the
 * shadowed fields set how many wind charges are used up and the level cost. Any other input, a
 * boomerang in flight, or a boomerang already at full charge falls through to the vanilla logic.
 */
package com.garvania.boomerang.mixin;

import com.garvania.boomerang.BoomerangMod;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AnvilMenu.class)
public abstract class AnvilMenuMixin {
    @Shadow private int repairItemCountCost;
    @Shadow @Final private DataSlot cost;

    @Inject(method = "createResult", at = @At("HEAD"), cancellable = true)
    private void boomerang$createRechargeResult(CallbackInfo ci) {
        ItemCombinerMenuAccessor accessor = (ItemCombinerMenuAccessor) this;
        ItemStack left = accessor.boomerang$getInputSlots().getItem(0);
        ItemStack right = accessor.boomerang$getInputSlots().getItem(1);
        if (!left.is(BoomerangMod.BOOMERANG) || !right.is(Items.WIND_CHARGE) || BoomerangItem.isInFlight(left)) {
            return;
        }

        int currentCharges = BoomerangItem.getCharges(left);
        if (currentCharges >= BoomerangItem.MAX_CHARGES) {
            return;
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - currentCharges;
        // Each wind charge restores 10 charges; use only as many as needed (rounded up)
        int materialCost = Math.min(right.getCount(), (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1) / BoomerangItem.RECHARGE_AMOUNT);
        // A count of 1 means that only one boomerang is produced, even from a stacked input.
        ItemStack result = left.copyWithCount(1);
        BoomerangItem.setCharges(result, currentCharges + materialCost * BoomerangItem.RECHARGE_AMOUNT);
        BoomerangItem.clearFlightId(result);
        accessor.boomerang$getResultSlots().setItem(0, result);

        repairItemCountCost = materialCost;
        cost.set(1);
        // Cancelling stops the vanilla createResult from overwriting this result and the costs.
        ci.cancel();
    }
}
