/*
 * Defines the extra arm pose constant that NeoForge's enum extension adds to
 * HumanoidModel.ArmPose. Its transformer raises the holding arm overhead and tilts it outward,
 * scaled by the third-person charge last recorded by BoomerangClientItemExtensions.
 */
package com.garvania.boomerang.client;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.neoforge.client.IArmPoseTransformer;

public final class BoomerangClientEnumParams {
    public static final EnumProxy<HumanoidModel.ArmPose> THROWING_ARM_POSE = new EnumProxy<>(
            HumanoidModel.ArmPose.class,
            false,
            false,
            (IArmPoseTransformer) BoomerangClientEnumParams::applyThrowingPose
    );

    private BoomerangClientEnumParams() {
    }

    private static void applyThrowingPose(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm) {
        float charge = BoomerangClientItemExtensions.getCurrentThirdPersonCharge();
        ModelPart armPart = arm == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;
        float side = arm == HumanoidArm.RIGHT ? 1.0F : -1.0F;
        // At charge 0 the pitch is -2.85 radians and the roll is 0.22. At charge 1 they reach
        // -3.27 and 0.32, and side mirrors the roll for the left arm.
        armPart.xRot = -2.85F - 0.42F * charge;
        armPart.yRot = 0.0F;
        armPart.zRot = side * (0.22F + 0.1F * charge);
    }
}
