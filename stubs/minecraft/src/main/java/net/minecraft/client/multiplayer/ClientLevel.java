// Stand-in for Minecraft's ClientLevel: the client's view of the level, sharing the server level's blocks and holding entity copies.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel(ServerLevel serverLevel) {
        super(true, serverLevel.blocks());
    }

    public void tick() {
        for (Entity entity : new ArrayList<Entity>(players())) {
            tickEntity(entity);
        }
        for (Entity entity : new ArrayList<>(getEntities())) {
            tickEntity(entity);
        }
        gameTime++;
    }
}
