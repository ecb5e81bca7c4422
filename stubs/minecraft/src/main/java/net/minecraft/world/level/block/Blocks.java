// Stand-in for Minecraft's Blocks: the blocks the boomerang meets.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block AIR = new Block("air", VoxelShape.EMPTY, false, Map.of());
    public static final Block STONE = new Block("stone", VoxelShape.BLOCK, false, Map.of());
    /**
     * A single fixed box here, whereas a Minecraft button's shape follows its facing, face and
     * pressed state.
     */
    public static final Block STONE_BUTTON = new ButtonBlock("stone_button", VoxelShape.box(5, 0, 6, 11, 2, 10));
    public static final Block FLOWER_POT = new FlowerPotBlock("flower_pot", VoxelShape.box(5, 0, 5, 11, 6, 11));
    public static final Block DECORATED_POT = new DecoratedPotBlock("decorated_pot", VoxelShape.BLOCK);
    public static final Block WATER = new Block("water", VoxelShape.EMPTY, true, Map.of());
    public static final Block LAVA = new Block("lava", VoxelShape.EMPTY, true, Map.of());

    private Blocks() {
    }
}
