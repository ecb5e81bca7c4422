// Stand-in for Fabric API's HudElementRegistry: each element goes into the game's HUD after a named layer.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private HudElementRegistry() {
    }

    public static void attachElementAfter(Identifier after, Identifier id, HudElement element) {
        Gui.addLayerAfter(after, id, element::render);
    }
}
