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

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void send(CustomPacketPayload payload) {
        StreamCodec codec = PayloadTypeRegistry.serverboundPlay().get(payload.type());
        if (codec == null) {
            throw new IllegalArgumentException("Payload " + payload.type() + " may not be sent to the server");
        }
        ByteBuf buf = Unpooled.buffer();
        codec.encode(buf, payload);
        // This stub hands the decoded payload straight to the integrated server's task queue;
        // Fabric API sends it over the client connection instead.
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        server.execute(() -> ServerPlayNetworking.receive((CustomPacketPayload) codec.decode(buf), server.getPlayer()));
    }
}
