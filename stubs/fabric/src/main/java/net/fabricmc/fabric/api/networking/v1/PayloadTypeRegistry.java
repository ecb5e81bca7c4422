// Stand-in for Fabric API's PayloadTypeRegistry: the codec registered for each serverbound payload type.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry SERVERBOUND_PLAY = new PayloadTypeRegistry();
    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super ByteBuf, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry serverboundPlay() {
        return SERVERBOUND_PLAY;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec) {
        // Registering a type a second time replaces its codec in this stub, whereas Fabric API
        // throws.
        codecs.put(type, codec);
    }

    public StreamCodec<? super ByteBuf, ?> get(CustomPacketPayload.Type<?> type) {
        return codecs.get(type);
    }
}
