// Stand-in for Minecraft's Block: a kind of block with its shape, default state and item.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block implements ItemLike {
    private final Identifier id;
    private final VoxelShape shape;
    private final boolean liquid;
    private final BlockState defaultState;

    /**
     * Here the shape is fixed for every state, whereas Minecraft's getShape also takes level,
     * position and collision context and may vary with state.
     */
    public Block(String name, VoxelShape shape, boolean liquid, Map<BooleanProperty, Boolean> defaults) {
        this.id = Identifier.withDefaultNamespace(name);
        this.shape = shape;
        this.liquid = liquid;
        this.defaultState = new BlockState(this, Map.copyOf(defaults));
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    public VoxelShape getShape(BlockState state) {
        return shape;
    }

    public boolean isLiquid() {
        return liquid;
    }

    // The item of the same id, or air (fluids and air have none).
    @Override
    public Item asItem() {
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return item == null ? Items.AIR : item;
    }

    public void onProjectileHit(Level level, BlockState state, BlockHitResult hit, Projectile projectile) {
    }
}
