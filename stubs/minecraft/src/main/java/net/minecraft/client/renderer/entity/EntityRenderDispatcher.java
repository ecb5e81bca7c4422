// Stand-in for Minecraft's EntityRenderDispatcher: finds an entity's renderer and submits it relative to the camera.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?, ?>> renderers = new HashMap<>();
    private final EntityRendererProvider.Context context = new EntityRendererProvider.Context();

    @SuppressWarnings("unchecked")
    public <E extends Entity> EntityRenderer<? super E, ?> getRenderer(E entity) {
        // This stub creates each type's renderer on first use; Minecraft builds them all when
        // resources reload.
        EntityRenderer<?, ?> renderer = renderers.computeIfAbsent(entity.getType(), type -> EntityRenderers.create(type, context));
        if (renderer == null) {
            throw new IllegalStateException("No renderer registered for " + entity.getType());
        }
        return (EntityRenderer<? super E, ?>) renderer;
    }

    public <E extends Entity> void submit(E entity, float partialTick, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        submit(getRenderer(entity), entity, partialTick, poseStack, collector, cameraState);
    }

    private static <E extends Entity, S extends EntityRenderState> void submit(EntityRenderer<? super E, S> renderer, E entity, float partialTick,
            PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState cameraState) {
        S state = renderer.createRenderState(entity, partialTick);
        poseStack.pushPose();
        poseStack.translate((float) (state.x - cameraState.pos.x), (float) (state.y - cameraState.pos.y), (float) (state.z - cameraState.pos.z));
        // Only the renderer's own submit runs here; Minecraft also applies the render offset and
        // draws shadows and flames.
        renderer.submit(state, poseStack, collector, cameraState);
        poseStack.popPose();
    }
}
