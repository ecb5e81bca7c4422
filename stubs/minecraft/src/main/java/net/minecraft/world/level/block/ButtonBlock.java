// Stand-in for Minecraft's ButtonBlock: pressing it powers it.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ButtonBlock extends Block {
    public static final BooleanProperty POWERED = new BooleanProperty("powered");

    public ButtonBlock(String name, VoxelShape shape) {
        super(name, shape, false, Map.of(POWERED, false));
    }

    public void press(BlockState state, Level level, BlockPos pos, Player player) {
        // Stays powered here; Minecraft's button also schedules its release and plays a click.
        level.setBlock(pos, state.setValue(POWERED, true));
    }
}
