// Stand-in for Minecraft's Screen: a GUI screen, nothing drawn.
package net.minecraft.client.gui.screens;

public abstract class Screen {
}
