// Stand-in for Fabric API's LevelExtractionEvents: runs after the game has extracted the block outline of a frame.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.world.phys.HitResult;

public final class LevelExtractionEvents {
    public static final Event<AfterBlockOutlineExtraction> AFTER_BLOCK_OUTLINE_EXTRACTION = new Event<>(listeners -> (context, hit) -> {
        for (AfterBlockOutlineExtraction listener : listeners) {
            listener.afterBlockOutlineExtraction(context, hit);
        }
    });

    private LevelExtractionEvents() {
    }

    public interface AfterBlockOutlineExtraction {
        void afterBlockOutlineExtraction(LevelExtractionContext context, HitResult hit);
    }
}
