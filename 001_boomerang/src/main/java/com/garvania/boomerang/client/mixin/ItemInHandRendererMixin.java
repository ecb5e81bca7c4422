/*
 * Swaps the arm transform in first-person item rendering while a boomerang is being charged. The
 * redirected call in submitArmWithItem checks, per arm, whether the local player is charging with
 * that arm. If so, it applies its own translation and two rotations scaled by charge progress.
 * Otherwise it calls the shadowed vanilla transform, so other hands and items render as before.
 */
package com.garvania.boomerang.client.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garvania.boomerang.client.BoomerangChargeClient;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {

    /**
     * The body never runs; Mixin binds this to the real ItemInHandRenderer method.
     */
    @Shadow
    private void applyItemArmTransform(PoseStack poseStack, HumanoidArm arm, float equipProgress) {
        throw new AssertionError();
    }

    @Redirect(
        method = "submitArmWithItem",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/ItemInHandRenderer;applyItemArmTransform(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/world/entity/HumanoidArm;F)V"
        )
    )
    private void boomerang$applyChargeTransform(
        ItemInHandRenderer renderer,
        PoseStack poseStack,
        HumanoidArm arm,
        float equipProgress
    ) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null) {
            applyItemArmTransform(poseStack, arm, equipProgress);
            return;
        }

        ItemStack stack = player.getItemInHand(BoomerangChargeClient.getChargingHand());
        // The arm is passed so that only the arm doing the charging is reshaped.
        if (!BoomerangChargeClient.isCharging(player, stack, arm)) {
            applyItemArmTransform(poseStack, arm, equipProgress);
            return;
        }

        float partialTick = minecraft.getDeltaTracker().getGameTimeDeltaPartialTick(false);
        float charge = BoomerangChargeClient.getProgress(partialTick);
        // The sign mirrors the sideways offset and the roll for a left arm.
        float direction = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;

        // At charge 0 the offset is (±0.46, -0.52 - 0.6·equip, -0.72); at charge 1 it is (±0.54,
        // -0.36 - 0.6·equip, -0.36). This moves the item up, outward and toward the camera, and
        // equip progress still lowers it.
        poseStack.translate(
            direction * (0.46F + 0.08F * charge),
            -0.52F - equipProgress * 0.6F + 0.16F * charge,
            -0.72F + 0.36F * charge
        );
        // At full charge the item is rolled 35 degrees toward the body side and pitched 8 degrees.
        poseStack.mulPose(Axis.ZP.rotationDegrees(direction * -35.0F * charge));
        poseStack.mulPose(Axis.XP.rotationDegrees(8.0F * charge));
    }
}
