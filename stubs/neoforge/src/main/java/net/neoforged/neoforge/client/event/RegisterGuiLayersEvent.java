// Stand-in for NeoForge's RegisterGuiLayersEvent: mod-bus event to add HUD layers.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.Gui;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.client.gui.GuiLayer;

public class RegisterGuiLayersEvent extends Event implements IModBusEvent {
    public void registerAbove(Identifier other, Identifier id, GuiLayer layer) {
        Gui.addLayerAfter(other, id, layer::render);
    }
}
