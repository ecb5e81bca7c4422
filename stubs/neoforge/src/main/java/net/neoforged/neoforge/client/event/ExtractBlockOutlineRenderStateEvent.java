// Stand-in for NeoForge's ExtractBlockOutlineRenderStateEvent: the block outline of a frame; cancelled, none is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ExtractBlockOutlineRenderStateEvent extends Event implements ICancellableEvent {
    private final BlockHitResult hitResult;

    public ExtractBlockOutlineRenderStateEvent(BlockHitResult hitResult) {
        this.hitResult = hitResult;
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }
}
