// Stand-in for Minecraft's ModelPart: only the rotations a pose writes.
package net.minecraft.client.model.geom;

public class ModelPart {
    public float xRot;
    public float yRot;
    public float zRot;

    public void resetPose() {
        xRot = 0.0F;
        yRot = 0.0F;
        zRot = 0.0F;
    }
}
