/*
 * Server side of boomerang charging, which registers the charge payload as a client-to-server
 * message. A static map keyed by player UUID holds when each charge began and in which hand. A
 * charging message records the current game time if that hand holds a throwable boomerang. A
 * cancel message drops the entry. Any other message ends the charge: the entry is removed and,
 * when the hand matches, the boomerang is thrown with the elapsed ticks.
 */
package com.garvania.boomerang.network;

import com.garvania.boomerang.item.BoomerangItem;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

public final class BoomerangNetwork {
    /**
     * An entry persists until the player sends a release or a cancel.
     */
    private static final Map<UUID, ChargeState> CHARGES = new HashMap<>();

    private BoomerangNetwork() {
    }

    public static void register(RegisterPayloadHandlersEvent event) {
        event.registrar("1")
                .playToServer(BoomerangChargePayload.TYPE, BoomerangChargePayload.STREAM_CODEC, BoomerangNetwork::handleCharge);
    }

    private static void handleCharge(BoomerangChargePayload payload, IPayloadContext context) {
        if (!(context.player() instanceof ServerPlayer player)) {
            return;
        }

        // Only 1 selects the off hand; every other value falls back to the main hand.
        InteractionHand hand = payload.hand() == 1 ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        if (payload.cancelled()) {
            CHARGES.remove(player.getUUID());
            return;
        }

        if (payload.charging()) {
            // If the boomerang cannot be thrown, nothing is stored, so the later release finds no
            // state and does nothing.
            if (player.getItemInHand(hand).getItem() instanceof BoomerangItem && BoomerangItem.canThrow(player.getItemInHand(hand))) {
                CHARGES.put(player.getUUID(), new ChargeState(player.level().getGameTime(), hand));
            }
            return;
        }

        // Removing the entry here ensures one charge yields at most one throw.
        ChargeState state = CHARGES.remove(player.getUUID());
        if (state == null || state.hand() != hand) {
            return;
        }

        // Charge time is clamped to 0..40 ticks
        int usedTicks = (int) Math.max(0L, Math.min(BoomerangItem.MAX_CHARGE_TICKS, player.level().getGameTime() - state.startedAt()));
        BoomerangItem.throwCharged(player, hand, usedTicks);
    }

    private record ChargeState(long startedAt, InteractionHand hand) {
    }
}
