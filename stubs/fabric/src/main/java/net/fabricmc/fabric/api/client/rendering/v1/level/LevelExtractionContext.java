// Stand-in for Fabric API's LevelExtractionContext: what a level extraction listener may read and change.
package net.fabricmc.fabric.api.client.rendering.v1.level;

import net.minecraft.client.renderer.state.level.LevelRenderState;

public record LevelExtractionContext(LevelRenderState levelState) {
}
