/*
 * Tracks the local player's boomerang charge across client ticks in static fields and reports the
 * start and the end of each charge to the server. A charge starts only in a tick where the item
 * has left a pending hand request, use is held, and the stack in that hand can be thrown. After
 * that, each tick either cancels the charge, releases it when use is let go, or counts one more
 * tick. Rendering and HUD code read the state through the query methods.
 */
package com.garvania.boomerang.client;

import com.garvania.boomerang.BoomerangMod;
import com.garvania.boomerang.item.BoomerangItem;
import com.garvania.boomerang.network.BoomerangChargePayload;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class BoomerangChargeClient {
    private static boolean charging;
    private static InteractionHand chargingHand = InteractionHand.MAIN_HAND;
    private static int chargeTicks;

    private BoomerangChargeClient() {
    }

    public static void clientTick(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.level == null) {
            reset();
            return;
        }

        // Read every tick, including while a charge is already running.
        InteractionHand requestedHand = BoomerangItem.consumePendingClientChargeHand();
        if (!charging && requestedHand != null && minecraft.options.keyUse.isDown()
                && player.getItemInHand(requestedHand).is(BoomerangMod.BOOMERANG)
                && BoomerangItem.canThrow(player.getItemInHand(requestedHand))) {
            charging = true;
            chargingHand = requestedHand;
            chargeTicks = 0;
            ClientPlayNetworking.send(new BoomerangChargePayload(true, false, encodeHand(chargingHand)));
            // The interaction range is set from the maximum charge, not the current tick count.
            // reset(player) clears it again.
            BoomerangItem.updateChargeBlockInteractionRange(player, BoomerangItem.MAX_CHARGE_TICKS);
        }

        if (!charging) {
            return;
        }

        ItemStack chargingStack = player.getItemInHand(chargingHand);
        // An off-hand charge ends when the main hand starts using its own item.
        boolean mainHandTookUse = chargingHand == InteractionHand.OFF_HAND
                && player.isUsingItem()
                && player.getUsedItemHand() == InteractionHand.MAIN_HAND;
        boolean invalidCharge = mainHandTookUse
                || !chargingStack.is(BoomerangMod.BOOMERANG)
                || !BoomerangItem.canThrow(chargingStack);
        if (invalidCharge) {
            // An invalid charge sends the second flag as true, while a plain release sends both
            // flags as false.
            ClientPlayNetworking.send(new BoomerangChargePayload(false, true, encodeHand(chargingHand)));
            reset(player);
            return;
        }

        if (!minecraft.options.keyUse.isDown()) {
            ClientPlayNetworking.send(new BoomerangChargePayload(false, false, encodeHand(chargingHand)));
            reset(player);
            return;
        }

        // The tick that starts the charge also reaches this line, so after n held ticks the count
        // is min(n, MAX_CHARGE_TICKS), starting at 1.
        chargeTicks = Math.min(chargeTicks + 1, BoomerangItem.MAX_CHARGE_TICKS);
    }

    public static boolean isCharging(LocalPlayer player, ItemStack stack, HumanoidArm arm) {
        if (!charging || !stack.is(BoomerangMod.BOOMERANG)) {
            return false;
        }

        // Maps the hand to an arm. For a left-handed player charging in the off hand, the charging
        // arm is the right one.
        HumanoidArm chargingArm = chargingHand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        return arm == chargingArm;
    }

    public static boolean isChargingHand(InteractionHand hand) {
        return charging && hand == chargingHand;
    }

    public static boolean isCharging() {
        return charging;
    }

    public static InteractionHand getChargingHand() {
        return chargingHand;
    }

    public static int getChargeTicks() {
        return chargeTicks;
    }

    /**
     * Adds the partial tick for smooth animation and caps the result at 1. Once chargeTicks equals
     * MAX_CHARGE_TICKS, any partial tick returns 1.
     */
    public static float getProgress(float partialTick) {
        return Math.min((chargeTicks + partialTick) / BoomerangItem.MAX_CHARGE_TICKS, 1.0F);
    }

    /**
     * The off hand is sent as 1 and the main hand as 0.
     */
    private static int encodeHand(InteractionHand hand) {
        return hand == InteractionHand.OFF_HAND ? 1 : 0;
    }

    /**
     * Used when there is no player, so the interaction range is not touched. chargingHand keeps
     * its value, so getChargingHand still returns the last hand after a reset.
     */
    private static void reset() {
        charging = false;
        chargeTicks = 0;
    }

    private static void reset(LocalPlayer player) {
        BoomerangItem.clearChargeInteractionRange(player);
        reset();
    }
}
