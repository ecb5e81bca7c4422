// Stand-in for Minecraft's CreativeModeTabs: tab keys and building a tab's contents.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.LoaderHooks;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> COMBAT = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));

    private CreativeModeTabs() {
    }

    public static List<ItemStack> buildContents(ResourceKey<CreativeModeTab> tab) {
        List<ItemStack> contents = new ArrayList<>();
        // Only a wind charge precedes the hook's additions; Minecraft's combat tab lists many
        // items.
        if (tab == COMBAT) {
            contents.add(new ItemStack(Items.WIND_CHARGE));
        }
        LoaderHooks.buildTabContents.accept(tab, contents);
        return contents;
    }
}
