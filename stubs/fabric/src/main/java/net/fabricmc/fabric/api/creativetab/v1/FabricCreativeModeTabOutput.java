// Stand-in for Fabric API's FabricCreativeModeTabOutput: puts items first in a tab's contents, in call order.
package net.fabricmc.fabric.api.creativetab.v1;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class FabricCreativeModeTabOutput {
    private final List<ItemStack> contents;
    private int prepended;

    FabricCreativeModeTabOutput(List<ItemStack> contents) {
        this.contents = contents;
    }

    public void prepend(ItemLike item) {
        contents.add(prepended++, new ItemStack(item));
    }
}
