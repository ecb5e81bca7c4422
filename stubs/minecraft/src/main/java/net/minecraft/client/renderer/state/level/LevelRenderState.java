// Stand-in for Minecraft's LevelRenderState: what one frame extracts from the level (only the block outline here).
package net.minecraft.client.renderer.state.level;

public class LevelRenderState {
    public BlockOutlineRenderState blockOutlineRenderState;
}
