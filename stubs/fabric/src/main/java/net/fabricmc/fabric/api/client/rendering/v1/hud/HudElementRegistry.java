// Stand-in for Fabric API's HudElementRegistry: elements kept in order, each after a named layer, added to every game's HUD.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final List<Consumer<Gui>> ELEMENTS = new ArrayList<>();

    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        ELEMENTS.add(gui -> gui.addLayerAfter(after, id, element::render));
    }

    // What Fabric API's Gui mixin does: called by the loader for each new Gui.
    public static void addTo(Gui gui) {
        ELEMENTS.forEach(element -> element.accept(gui));
    }
}
