// Stand-in for Minecraft's Options: only the use key.
package net.minecraft.client;

public class Options {
    public final KeyMapping keyUse = new KeyMapping();
}
