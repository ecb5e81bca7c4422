/*
 * Draws a flying boomerang as a stack of textured quads that play a four-frame spin animation from
 * one vertical sprite strip. extractRenderState copies the interpolated rotation, bounce count,
 * return flag and current animation frame from the entity. submit then offsets, scales, yaws and
 * tilts the pose and hands the geometry to the collector. The geometry repeats one front quad and
 * one back quad across nine thin depth layers, so the flat sprite has some thickness.
 */
package com.garvania.boomerang.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;

public class FlyingBoomerangRenderer extends EntityRenderer<FlyingBoomerangEntity, FlyingBoomerangRenderer.State> {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("boomerang", "textures/entity/boomerang_spin.png");
    /**
     * The texture holds FRAME_COUNT frames stacked vertically, and each frame lasts FRAME_TICKS
     * ticks.
     */
    private static final int FRAME_COUNT = 4;
    private static final int FRAME_TICKS = 1;
    private static final float MODEL_SCALE = 0.8F;
    private static final float MODEL_Y_OFFSET = 0.45F;
    /**
     * These are half extents before MODEL_SCALE: each quad is 1.5 blocks wide and tall, or 1.2
     * after scaling, and HALF_DEPTH spreads the layers over 0.16 blocks.
     */
    private static final float HALF_WIDTH = 0.75F;
    private static final float HALF_HEIGHT = 0.75F;
    private static final float HALF_DEPTH = 0.08F;
    private static final int DEPTH_LAYERS = 9;

    public FlyingBoomerangRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.14F;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public void extractRenderState(FlyingBoomerangEntity entity, State state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        // rotLerp interpolates the short way round, so a yaw crossing from 179 to -179 degrees
        // does not spin backwards.
        state.xRot = Mth.rotLerp(partialTick, entity.xRotO, entity.getXRot());
        state.yRot = Mth.rotLerp(partialTick, entity.yRotO, entity.getYRot());
        state.bounceCount = entity.getBounceCount();
        state.returning = entity.isReturning();
        // For example, tickCount 6 and partialTick 0.3 give floor(6.3) = 6, and 6 mod 4 gives
        // frame 2. floorMod keeps the frame between 0 and 3.
        state.frame = Math.floorMod((int) Math.floor((entity.tickCount + partialTick) / FRAME_TICKS), FRAME_COUNT);
    }

    @Override
    public void submit(
            State state,
            PoseStack poseStack,
            SubmitNodeCollector collector,
            CameraRenderState cameraState
    ) {
        poseStack.pushPose();

        poseStack.translate(0.0F, MODEL_Y_OFFSET, 0.0F);
        poseStack.scale(MODEL_SCALE, MODEL_SCALE, MODEL_SCALE);
        // Yaw turns the model to the entity's heading, and then a fixed 78-degree tilt about X
        // lays it nearly flat.
        poseStack.mulPose(Axis.YP.rotationDegrees(state.yRot));
        poseStack.mulPose(Axis.XP.rotationDegrees(78.0F));

        collector.submitCustomGeometry(
                poseStack,
                RenderTypes.entityCutout(TEXTURE),
                (pose, buffer) -> submitBoomerangGeometry(pose, buffer, state.lightCoords, state.frame)
        );

        poseStack.popPose();
        // The base submit runs after popPose, so it sees the entity's untransformed pose.
        super.submit(state, poseStack, collector, cameraState);
    }

    private static void submitBoomerangGeometry(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int frame) {
        for (int layer = 0; layer < DEPTH_LAYERS; layer++) {
            // Layers sit at even steps from -HALF_DEPTH to HALF_DEPTH. With nine layers, z moves
            // by 0.02 per layer, from -0.08 to 0.08.
            float progress = layer / (float)(DEPTH_LAYERS - 1);
            float z = Mth.lerp(progress, -HALF_DEPTH, HALF_DEPTH);
            boolean outsideLayer = layer == 0 || layer == DEPTH_LAYERS - 1;
            // The two outer layers keep full white, and the seven inner layers are tinted grey and
            // drawn darker.
            int color = outsideLayer ? 0xFFFFFFFF : 0xFFD0D0D0;

            submitFrontFace(pose, buffer, lightCoords, frame, z, color);
            submitBackFace(pose, buffer, lightCoords, frame, z, color);
        }
    }

    private static void submitFrontFace(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int frame, float z, int color) {
        float frameHeight = 1.0F / FRAME_COUNT;
        // Frame 2 maps to V from 0.5 to 0.75. V runs against Y, so the top of the sprite frame
        // lands at +HALF_HEIGHT.
        float minV = frame * frameHeight;
        float maxV = minV + frameHeight;

        addVertex(pose, buffer, -HALF_WIDTH, -HALF_HEIGHT, z, 0.0F, maxV, color, lightCoords, 1.0F);
        addVertex(pose, buffer, HALF_WIDTH, -HALF_HEIGHT, z, 1.0F, maxV, color, lightCoords, 1.0F);
        addVertex(pose, buffer, HALF_WIDTH, HALF_HEIGHT, z, 1.0F, minV, color, lightCoords, 1.0F);
        addVertex(pose, buffer, -HALF_WIDTH, HALF_HEIGHT, z, 0.0F, minV, color, lightCoords, 1.0F);
    }

    private static void submitBackFace(PoseStack.Pose pose, VertexConsumer buffer, int lightCoords, int frame, float z, int color) {
        float frameHeight = 1.0F / FRAME_COUNT;
        float minV = frame * frameHeight;
        float maxV = minV + frameHeight;

        // Uses the same corners as the front face but in reverse winding with a -Z normal, so the
        // quad shows and is lit from behind.
        addVertex(pose, buffer, -HALF_WIDTH, -HALF_HEIGHT, z, 0.0F, maxV, color, lightCoords, -1.0F);
        addVertex(pose, buffer, -HALF_WIDTH, HALF_HEIGHT, z, 0.0F, minV, color, lightCoords, -1.0F);
        addVertex(pose, buffer, HALF_WIDTH, HALF_HEIGHT, z, 1.0F, minV, color, lightCoords, -1.0F);
        addVertex(pose, buffer, HALF_WIDTH, -HALF_HEIGHT, z, 1.0F, maxV, color, lightCoords, -1.0F);
    }

    /**
     * Each vertex gets no overlay tint and the entity's packed light. The normal goes through the
     * pose, so lighting follows the rotation.
     */
    private static void addVertex(PoseStack.Pose pose, VertexConsumer buffer, float x, float y, float z, float u, float v, int color, int lightCoords, float normalZ) {
        buffer.addVertex(pose, x, y, z)
                .setColor(color)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(lightCoords)
                .setNormal(pose, 0.0F, 0.0F, normalZ);
    }

    public static class State extends EntityRenderState {
        public float xRot;
        public float yRot;
        public int bounceCount;
        public boolean returning;
        public int frame;
    }
}
