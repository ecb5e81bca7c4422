/*
 * Client item hooks for the boomerang. While the local player is charging, the first-person hand
 * is moved and rotated according to charge progress. In third person, the charging hand gets the
 * BOOMERANG_THROWING arm pose. getArmPose stores the progress in a static field that the pose
 * transformer in BoomerangClientEnumParams reads, so that value is only current after getArmPose
 * has run.
 */
package com.garvania.boomerang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.garvania.boomerang.boomerang;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;

public final class BoomerangClientItemExtensions implements IClientItemExtensions {
    /**
     * Shared with the pose transformer and written only in getArmPose.
     */
    private static float currentThirdPersonCharge;
    // Constant added to ArmPose through the enum extension
    private static final HumanoidModel.ArmPose THROWING_POSE = HumanoidModel.ArmPose.valueOf("BOOMERANG_THROWING");

    @Override
    public boolean applyForgeHandTransform(
            PoseStack poseStack,
            LocalPlayer player,
            HumanoidArm arm,
            ItemStack itemInHand,
            float partialTick,
            float equipProcess,
            float swingProcess
    ) {
        if (!isActivelyCharging(player, itemInHand, arm)) {
            // Returning false leaves the vanilla first-person hand transform in place.
            return false;
        }

        float charge = getAnimationProgress(player, itemInHand, partialTick);
        float direction = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // Example for the right arm with equipProcess 0: charge 0 gives (0.46, -0.52, -0.72), and
        // charge 1 gives (0.54, -0.36, -0.36). The hand moves outward, up and closer to the camera
        // as the charge grows.
        poseStack.translate(
                direction * (0.46F + 0.08F * charge),
                (-0.52F) - equipProcess * 0.6F + 0.16F * charge,
                -0.72F + 0.36F * charge
        );
        // The roll reaches 35 degrees at full charge and is mirrored for the left arm by
        // direction.
        poseStack.mulPose(Axis.ZP.rotationDegrees(direction * -35.0F * charge));
        poseStack.mulPose(Axis.XP.rotationDegrees(8.0F * charge));
        return true;
    }

    @Override
    public HumanoidModel.ArmPose getArmPose(LivingEntity entity, InteractionHand hand, ItemStack stack) {
        if (entity instanceof LocalPlayer
                && BoomerangChargeClient.isChargingHand(hand)
                && stack.is(boomerang.BOOMERANG.get())) {
            // partialTick is 0 here, so the third-person pose steps once per tick rather than
            // interpolating.
            currentThirdPersonCharge = BoomerangChargeClient.getProgress(0.0F);
            return THROWING_POSE;
        }

        // Null means no custom pose, so the default pose applies.
        return null;
    }

    static float getCurrentThirdPersonCharge() {
        return currentThirdPersonCharge;
    }

    private static boolean isActivelyCharging(LocalPlayer player, ItemStack stack, HumanoidArm arm) {
        return BoomerangChargeClient.isCharging(player, stack, arm);
    }

    private static float getAnimationProgress(LivingEntity entity, ItemStack stack, float partialTick) {
        // Only the local player has charge state; any other entity gets 0.
        if (entity instanceof LocalPlayer) {
            return BoomerangChargeClient.getProgress(partialTick);
        }

        return 0.0F;
    }
}
