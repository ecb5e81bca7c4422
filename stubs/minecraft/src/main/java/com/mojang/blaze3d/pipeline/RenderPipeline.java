// Stand-in for blaze3d's RenderPipeline: a named pipeline, no GPU state.
package com.mojang.blaze3d.pipeline;

public record RenderPipeline(String location) {
}
