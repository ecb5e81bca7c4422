// Stand-in for Fabric API's ClientEntityEvents: ENTITY_LOAD runs when an entity joins a client level.
package net.fabricmc.fabric.api.client.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.Entity;

public final class ClientEntityEvents {
    public static final Event<Load> ENTITY_LOAD = new Event<>(listeners -> (entity, level) -> listeners.forEach(l -> l.onLoad(entity, level)));

    private ClientEntityEvents() {
    }

    public interface Load {
        void onLoad(Entity entity, ClientLevel level);
    }
}
