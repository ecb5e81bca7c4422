// Stand-in for NeoForge's IArmPoseTransformer: the transform an added HumanoidModel.ArmPose applies to the arm.
package net.neoforged.neoforge.client;

import net.minecraft.client.model.HumanoidModel;

@FunctionalInterface
public interface IArmPoseTransformer extends HumanoidModel.ArmPoseTransformer {
}
