// Stand-in for Minecraft's VoxelShape: one box inside a block cell, or nothing.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.phys.AABB;

public final class VoxelShape {
    public static final VoxelShape EMPTY = new VoxelShape(null);
    public static final VoxelShape BLOCK = box(0, 0, 0, 16, 16, 16);
    private final AABB bounds;

    private VoxelShape(AABB bounds) {
        this.bounds = bounds;
    }

    // In 1/16 block units, as Block.box does.
    public static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new VoxelShape(new AABB(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16));
    }

    public boolean isEmpty() {
        return bounds == null;
    }

    public AABB bounds() {
        return bounds;
    }
}
