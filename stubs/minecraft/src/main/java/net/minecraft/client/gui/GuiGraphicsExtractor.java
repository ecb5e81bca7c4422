// Stand-in for Minecraft's GuiGraphicsExtractor: records the sprites drawn on a GUI of the given size.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

public class GuiGraphicsExtractor {
    private final int width;
    private final int height;
    private final List<Blit> blits = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
        blits.add(new Blit(pipeline, sprite, x, y, width, height));
    }

    public List<Blit> blits() {
        return blits;
    }

    public record Blit(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
    }
}
