// Stand-in for Minecraft's ItemInHandRenderer: places each first-person hand's item and submits it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.LoaderHooks;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public class ItemInHandRenderer {
    public void renderHandsWithItems(float partialTick, PoseStack poseStack, SubmitNodeCollector collector, LocalPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            // Swing and equip progress are fixed at zero here; Minecraft computes both each frame.
            submitArmWithItem(player, partialTick, hand, 0.0F, player.getItemInHand(hand), 0.0F, poseStack, collector);
        }
    }

    public void submitArmWithItem(LocalPlayer player, float partialTick, InteractionHand hand, float swingProgress, ItemStack stack,
            float equipProgress, PoseStack poseStack, SubmitNodeCollector collector) {
        // An empty hand submits nothing here, whereas Minecraft draws the bare main arm.
        if (stack.isEmpty()) {
            return;
        }
        HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.getMainArm() : player.getMainArm().getOpposite();
        poseStack.pushPose();
        if (!LoaderHooks.handTransform.apply(poseStack, player, arm, stack, partialTick, equipProgress, swingProgress)) {
            applyItemArmTransform(poseStack, arm, equipProgress);
        }
        collector.submitItem(poseStack, stack);
        poseStack.popPose();
    }

    private void applyItemArmTransform(PoseStack poseStack, HumanoidArm arm, float equipProgress) {
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        poseStack.translate(side * 0.56F, -0.52F + equipProgress * -0.6F, -0.72F);
    }
}
