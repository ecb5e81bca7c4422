// Stand-in for Fabric API's ClientPlayNetworking: encodes a payload with its registered codec and delivers it to the integrated server.
package net.fabricmc.fabric.api.client.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    public static void send(CustomPacketPayload payload) {
        send(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        StreamCodec<? super ByteBuf, T> codec = PayloadTypeRegistry.serverboundPlay().get(type);
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + type + " may not be sent to the server");
        }
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, (T) payload);
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        server.execute(() -> ServerPlayNetworking.receive(codec.decode(buf), server.getPlayer()));
    }
}
