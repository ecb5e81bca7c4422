// Stand-in for Minecraft's SubmitNodeCollector: records what renderers submit instead of drawing it.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix4f;

public class SubmitNodeCollector {
    private final List<Geometry> geometry = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer buffer = new VertexConsumer();
        // The renderer runs at once into a fresh buffer here, while Minecraft's collector queues
        // it and runs it later, when the frame is drawn.
        renderer.render(poseStack.last(), buffer);
        geometry.add(new Geometry(renderType, buffer));
    }

    public void submitItem(PoseStack poseStack, ItemStack stack) {
        items.add(new Item(stack, new Matrix4f(poseStack.last().pose())));
    }

    public List<Geometry> geometry() {
        return geometry;
    }

    public List<Item> items() {
        return items;
    }

    public record Geometry(RenderType renderType, VertexConsumer buffer) {
    }

    public record Item(ItemStack stack, Matrix4f pose) {
    }

    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }
}
