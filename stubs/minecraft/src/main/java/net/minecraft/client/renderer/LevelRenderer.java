// Stand-in for Minecraft's LevelRenderer: only the per-frame block outline extraction.
package net.minecraft.client.renderer;

import net.minecraft.LoaderHooks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.state.level.BlockOutlineRenderState;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

public class LevelRenderer {
    private final Minecraft minecraft;

    public LevelRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    // The outline of the block the player looks at within block reach; the loaders may then drop it.
    public LevelRenderState extractBlockOutline() {
        LevelRenderState state = new LevelRenderState();
        LocalPlayer player = minecraft.player;
        BlockHitResult hit = player.pick(player.blockInteractionRange());
        if (hit.getType() == HitResult.Type.BLOCK) {
            state.blockOutlineRenderState = new BlockOutlineRenderState(hit.getBlockPos(), minecraft.level.getBlockState(hit.getBlockPos()));
            LoaderHooks.blockOutline.accept(state, hit);
        }
        return state;
    }
}
