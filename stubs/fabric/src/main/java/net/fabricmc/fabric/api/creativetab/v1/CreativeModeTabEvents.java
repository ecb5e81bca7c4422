// Stand-in for Fabric API's CreativeModeTabEvents: one output event per tab key, fired when the game builds that tab.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;

public final class CreativeModeTabEvents {
    private static final Map<ResourceKey<CreativeModeTab>, Event<ModifyOutput>> EVENTS = new HashMap<>();

    private CreativeModeTabEvents() {
    }

    public static Event<ModifyOutput> modifyOutputEvent(ResourceKey<CreativeModeTab> key) {
        return EVENTS.computeIfAbsent(key, k -> new Event<>(listeners -> output -> listeners.forEach(l -> l.modifyOutput(output))));
    }

    // Called by the game (through LoaderHooks.buildTabContents) after it has put in the vanilla items.
    public static void buildContents(ResourceKey<CreativeModeTab> key, List<ItemStack> contents) {
        modifyOutputEvent(key).invoker().modifyOutput(new FabricCreativeModeTabOutput(contents));
    }

    public interface ModifyOutput {
        void modifyOutput(FabricCreativeModeTabOutput output);
    }
}
