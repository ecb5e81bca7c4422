/*
 * Turns charge messages from clients into boomerang throws. register installs the payload codec
 * and a receiver that passes each message to handleCharge. handleCharge records a ChargeState
 * keyed by player UUID when charging starts, drops it on cancel, and consumes it on release. A
 * release throws only if a start was recorded for the same hand.
 */
package com.garvania.boomerang.network;

import com.garvania.boomerang.item.BoomerangItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;

public final class BoomerangNetwork {
    private static final Map<UUID, ChargeState> CHARGES = new HashMap<>();

    private BoomerangNetwork() {
    }

    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(BoomerangChargePayload.TYPE, BoomerangChargePayload.STREAM_CODEC);
        ServerPlayNetworking.registerGlobalReceiver(BoomerangChargePayload.TYPE, (payload, context) -> handleCharge(payload, context.player()));
    }

    private static void handleCharge(BoomerangChargePayload payload, ServerPlayer player) {
        InteractionHand hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (payload.cancelled()) {
            CHARGES.remove(player.getUUID());
            return;
        }

        if (payload.charging()) {
            // A start is stored only when that hand holds a throwable boomerang; otherwise a later
            // release finds no state and does nothing.
            if (player.getItemInHand(hand).getItem() instanceof BoomerangItem && BoomerangItem.canThrow(player.getItemInHand(hand))) {
                CHARGES.put(player.getUUID(), new ChargeState(player.level().getGameTime(), hand));
            }
            return;
        }

        ChargeState state = CHARGES.remove(player.getUUID());
        // The state is removed before the hand check, so a release from the other hand still ends
        // the charge.
        if (state == null || state.hand() != hand) {
            return;
        }

        // Charge time in ticks, clamped to 0..40
        int usedTicks = (int) Math.max(0L, Math.min(BoomerangItem.MAX_CHARGE_TICKS, player.level().getGameTime() - state.startedAt()));
        BoomerangItem.throwCharged(player, hand, usedTicks);
    }

    private record ChargeState(long startedAt, InteractionHand hand) {
    }
}
