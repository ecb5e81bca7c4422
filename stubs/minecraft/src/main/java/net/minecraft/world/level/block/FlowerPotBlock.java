// Stand-in for Minecraft's FlowerPotBlock: a small pot.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.phys.shapes.VoxelShape;

public class FlowerPotBlock extends Block {
    public FlowerPotBlock(String name, VoxelShape shape) {
        super(name, shape, false, Map.of());
    }
}
