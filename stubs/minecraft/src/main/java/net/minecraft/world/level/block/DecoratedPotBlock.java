// Stand-in for Minecraft's DecoratedPotBlock: a pot that a projectile breaks.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class DecoratedPotBlock extends Block {
    public DecoratedPotBlock(String name, VoxelShape shape) {
        super(name, shape, false, Map.of());
    }

    @Override
    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
        if (level instanceof ServerLevel) {
            // Any projectile breaks it here; Minecraft first checks the projectile may break
            // blocks.
            level.destroyBlock(hit.getBlockPos(), true, projectile);
        }
    }
}
