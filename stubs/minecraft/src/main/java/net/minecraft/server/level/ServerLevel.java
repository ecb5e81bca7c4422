// Stand-in for Minecraft's ServerLevel: the server's level; ticks entities and records sent particles.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final List<SentParticles> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server) {
        super(false, new HashMap<>());
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public int sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        sentParticles.add(new SentParticles(type, count));
        return count;
    }

    public List<SentParticles> sentParticles() {
        return sentParticles;
    }

    // One game tick: every entity that is not removed ticks, removed ones are dropped, then time moves on.
    public void tick() {
        for (Entity entity : new ArrayList<>(getEntities())) {
            tickEntity(entity);
        }
        getEntities().removeIf(Entity::isRemoved);
        gameTime++;
    }

    public record SentParticles(ParticleOptions type, int count) {
    }
}
