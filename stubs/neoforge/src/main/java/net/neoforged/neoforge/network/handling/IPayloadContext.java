// Stand-in for NeoForge's IPayloadContext: who a payload came from (on the server, the sending player).
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

@FunctionalInterface
public interface IPayloadContext {
    Player player();
}
