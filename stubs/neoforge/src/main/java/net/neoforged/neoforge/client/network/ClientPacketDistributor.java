// Stand-in for NeoForge's ClientPacketDistributor: encodes a payload with its codec and hands it to the integrated server.
package net.neoforged.neoforge.client.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ClientPacketDistributor {
    private ClientPacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload) {
        send(payload.type(), payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void send(CustomPacketPayload.Type<T> type, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<T> registration = PayloadRegistrar.serverbound(type);
        if (registration == null) {
            throw new IllegalArgumentException("Payload " + type.id() + " is not registered to the server");
        }
        ByteBuf buf = Unpooled.buffer();
        registration.codec().encode(buf, (T) payload);
        // Unlike NeoForge, which sends the payload over the client's connection, this stub hands
        // the encoded bytes to the integrated server's thread.
        MinecraftServer server = Minecraft.getInstance().getSingleplayerServer();
        server.execute(() -> registration.handler().handle(registration.codec().decode(buf), server::getPlayer));
    }
}
