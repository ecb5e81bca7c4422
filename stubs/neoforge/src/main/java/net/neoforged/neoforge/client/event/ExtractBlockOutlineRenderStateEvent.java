// Stand-in for NeoForge's ExtractBlockOutlineRenderStateEvent: posted on the game bus when a frame extracts the block outline; cancelled, no outline is drawn.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ExtractBlockOutlineRenderStateEvent extends Event implements ICancellableEvent {
    private final LevelRenderState renderState;
    private final BlockHitResult hitResult;

    public ExtractBlockOutlineRenderStateEvent(LevelRenderState renderState, BlockHitResult hitResult) {
        this.renderState = renderState;
        this.hitResult = hitResult;
    }

    public LevelRenderState getRenderState() {
        return renderState;
    }

    public BlockHitResult getHitResult() {
        return hitResult;
    }
}
