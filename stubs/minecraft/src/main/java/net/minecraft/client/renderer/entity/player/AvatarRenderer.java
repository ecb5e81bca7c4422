// Stand-in for Minecraft's AvatarRenderer (player renderer): only the third-person arm poses it extracts.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.LoaderHooks;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Non-empty held items pose as ITEM unless the hook says otherwise; the game's own checks on item
 * use and charged crossbows are not made here.
 */
public final class AvatarRenderer {
    private AvatarRenderer() {
    }

    public static void extractArmPoses(Player player, HumanoidRenderState state) {
        HumanoidModel.ArmPose main = getArmPose(player, InteractionHand.MAIN_HAND);
        HumanoidModel.ArmPose off = getArmPose(player, InteractionHand.OFF_HAND);
        state.mainArm = player.getMainArm();
        state.rightArmPose = state.mainArm == HumanoidArm.RIGHT ? main : off;
        state.leftArmPose = state.mainArm == HumanoidArm.RIGHT ? off : main;
    }

    public static HumanoidModel.ArmPose getArmPose(Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (stack.isEmpty()) {
            return HumanoidModel.ArmPose.EMPTY;
        }
        HumanoidModel.ArmPose pose = LoaderHooks.armPose.apply(player, hand, stack);
        return pose != null ? pose : HumanoidModel.ArmPose.ITEM;
    }
}
