/*
 * Handles the anvil recharge of a boomerang with wind charges. The left slot must be a boomerang
 * that is not in flight and below MAX_CHARGES, and the right slot must hold wind charges. The
 * output is a one-item copy with raised charges and no flight tag, costing the wind charges used
 * and one level.
 */
package com.garvania.boomerang.event;

import com.garvania.boomerang.boomerang;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AnvilUpdateEvent;

@EventBusSubscriber(modid = "boomerang")
public final class BoomerangAnvilEvents {
    private static final int ANVIL_LEVEL_COST = 1;

    private BoomerangAnvilEvents() {
    }

    @SubscribeEvent
    public static void onAnvilUpdate(AnvilUpdateEvent event) {
        ItemStack left = event.getLeft();
        ItemStack right = event.getRight();

        if (!left.is(boomerang.BOOMERANG.get())) {
            return;
        }

        if (!right.is(Items.WIND_CHARGE)) {
            return;
        }

        // A boomerang tagged as in flight cannot be recharged.
        if (BoomerangItem.isInFlight(left)) {
            return;
        }

        int currentCharges = BoomerangItem.getCharges(left);
        if (currentCharges >= BoomerangItem.MAX_CHARGES) {
            return;
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - currentCharges;
        // Ceiling division by RECHARGE_AMOUNT, capped by the stack size. For example, at 45
        // charges, 45 are missing, so (45 + 9) / 10 = 5; with only 3 wind charges, 3 are used and
        // the result is 75. With 5 or more, 45 + 50 = 95 is clamped to 90.
        int windChargesToUse = Math.min(right.getCount(), (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1)
                / BoomerangItem.RECHARGE_AMOUNT);
        ItemStack result = left.copyWithCount(1);
        int newCharges = Math.min(BoomerangItem.MAX_CHARGES,
                currentCharges + windChargesToUse * BoomerangItem.RECHARGE_AMOUNT);
        BoomerangItem.setCharges(result, newCharges);
        // The flight tag is cleared so the recharged copy can be thrown.
        BoomerangItem.clearFlightId(result);

        event.setOutput(result);
        event.setMaterialCost(windChargesToUse);
        event.setXpCost(ANVIL_LEVEL_COST);
    }
}
