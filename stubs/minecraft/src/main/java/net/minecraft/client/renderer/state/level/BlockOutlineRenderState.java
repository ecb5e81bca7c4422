// Stand-in for Minecraft's BlockOutlineRenderState: the block whose outline is drawn.
package net.minecraft.client.renderer.state.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public record BlockOutlineRenderState(BlockPos pos, BlockState state) {
}
