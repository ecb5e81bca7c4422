// Stand-in for blaze3d's VertexConsumer: records each vertex, transformed by its pose, instead of filling a GPU buffer.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class VertexConsumer {
    private final List<Vertex> vertices = new ArrayList<>();

    public List<Vertex> vertices() {
        return vertices;
    }

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) {
        Vertex vertex = new Vertex();
        vertex.position = pose.pose().transformPosition(x, y, z, new Vector3f());
        vertices.add(vertex);
        return this;
    }

    public VertexConsumer setColor(int argb) {
        current().color = argb;
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        current().u = u;
        current().v = v;
        return this;
    }

    public VertexConsumer setOverlay(int overlay) {
        current().overlay = overlay;
        return this;
    }

    public VertexConsumer setLight(int light) {
        current().light = light;
        return this;
    }

    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) {
        current().normal = pose.normal().transform(x, y, z, new Vector3f()).normalize();
        return this;
    }

    private Vertex current() {
        return vertices.get(vertices.size() - 1);
    }

    public static final class Vertex {
        public Vector3f position;
        public Vector3f normal;
        public float u;
        public float v;
        public int color;
        public int overlay;
        public int light;
    }
}
