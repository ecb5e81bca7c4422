// Stand-in for Minecraft's HumanoidModel: two arms posed from the render state's arm poses.
package net.minecraft.client.model;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.HumanoidArm;

public class HumanoidModel<T extends HumanoidRenderState> {
    public final ModelPart rightArm = new ModelPart();
    public final ModelPart leftArm = new ModelPart();

    /**
     * Only the arms are reset and posed; Minecraft's model also poses head, body and legs.
     */
    public void setupAnim(T state) {
        rightArm.resetPose();
        leftArm.resetPose();
        poseArm(state, HumanoidArm.RIGHT, state.rightArmPose);
        poseArm(state, HumanoidArm.LEFT, state.leftArmPose);
    }

    private void poseArm(T state, HumanoidArm arm, ArmPose pose) {
        ModelPart part = arm == HumanoidArm.RIGHT ? rightArm : leftArm;
        if (pose.transformer != null) {
            pose.transformer.applyTransform(this, state, arm);
        } else if (pose == ArmPose.ITEM) {
            part.xRot = part.xRot * 0.5F - (float) Math.PI / 10.0F;
        }
    }

    // A plain class rather than an enum so that loaders can add poses (NeoForge's enum extensions).
    public static class ArmPose {
        private static final Map<String, ArmPose> BY_NAME = new HashMap<>();
        public static final ArmPose EMPTY = new ArmPose("EMPTY", false, false, null);
        public static final ArmPose ITEM = new ArmPose("ITEM", false, false, null);

        private final String name;
        private final ArmPoseTransformer transformer;

        // Two-handed and off-hand effects are not modelled here.
        public ArmPose(String name, boolean twoHanded, boolean affectsOffhandPose, ArmPoseTransformer transformer) {
            this.name = name;
            this.transformer = transformer;
            BY_NAME.put(name, this);
        }

        public static ArmPose valueOf(String name) {
            ArmPose pose = BY_NAME.get(name);
            if (pose == null) {
                throw new IllegalArgumentException("No arm pose " + name);
            }
            return pose;
        }

        public String name() {
            return name;
        }
    }

    @FunctionalInterface
    public interface ArmPoseTransformer {
        void applyTransform(HumanoidModel<?> model, HumanoidRenderState state, HumanoidArm arm);
    }
}
