// Stand-in for Minecraft's CreativeModeTab: only named as a registry type; contents come from CreativeModeTabs.
package net.minecraft.world.item;

public class CreativeModeTab {
}
