// Stand-in for Minecraft's Gui: the HUD as an ordered list of layers, starting with the vanilla crosshair; layers added by loaders stay for every game.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

public class Gui {
    public static final Identifier CROSSHAIR = Identifier.withDefaultNamespace("crosshair");
    private static final Identifier CROSSHAIR_SPRITE = Identifier.withDefaultNamespace("hud/crosshair");
    private static final List<Entry> LAYERS = new ArrayList<>(List.of(new Entry(CROSSHAIR, null, Gui::renderCrosshair)));

    // After the named layer and the layers added after it before.
    public static void addLayerAfter(Identifier after, Identifier id, Layer layer) {
        int index = 0;
        while (index < LAYERS.size() && !LAYERS.get(index).id().equals(after)) {
            index++;
        }
        if (index == LAYERS.size()) {
            throw new IllegalArgumentException("No GUI layer " + after);
        }
        do {
            index++;
        } while (index < LAYERS.size() && after.equals(LAYERS.get(index).after()));
        LAYERS.add(index, new Entry(id, after, layer));
    }

    public void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (Entry entry : LAYERS) {
            entry.layer().render(graphics, deltaTracker);
        }
    }

    private static void renderCrosshair(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        graphics.blitSprite(RenderPipelines.GUI_TEXTURED, CROSSHAIR_SPRITE, (graphics.guiWidth() - 15) / 2, (graphics.guiHeight() - 15) / 2, 15, 15);
    }

    @FunctionalInterface
    public interface Layer {
        void render(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker);
    }

    private record Entry(Identifier id, Identifier after, Layer layer) {
    }
}
