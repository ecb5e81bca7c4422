// Stand-in for NeoForge's IArmPoseTransformer: how an added ArmPose moves the arm.
package net.neoforged.neoforge.client;

import net.minecraft.client.model.HumanoidModel;

@FunctionalInterface
public interface IArmPoseTransformer extends HumanoidModel.ArmPoseTransformer {
}
