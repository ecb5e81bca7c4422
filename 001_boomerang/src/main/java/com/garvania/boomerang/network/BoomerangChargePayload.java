/*
 * A client-to-server message about a boomerang charge: whether charging started, whether it was
 * cancelled, and which hand (1 means the off hand). The codec writes two booleans and then a
 * var-int, in the same order as the constructor parameters, so that order must match.
 */
package com.garvania.boomerang.network;

import com.garvania.boomerang.BoomerangMod;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record BoomerangChargePayload(boolean charging, boolean cancelled, int hand) implements CustomPacketPayload {
    /**
     * The channel id under which BoomerangNetwork registers the codec and the server receiver.
     */
    public static final Type<BoomerangChargePayload> TYPE = new Type<>(BoomerangMod.id("charge"));
    public static final StreamCodec<ByteBuf, BoomerangChargePayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.BOOL,
            BoomerangChargePayload::charging,
            ByteBufCodecs.BOOL,
            BoomerangChargePayload::cancelled,
            ByteBufCodecs.VAR_INT,
            BoomerangChargePayload::hand,
            BoomerangChargePayload::new
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
