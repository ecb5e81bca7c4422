/*
 * Exposes ItemCombinerMenu's input and result containers, so that AnvilMenuMixin can cast itself
 * to this interface to read both inputs and place its result.
 */
package com.garvania.boomerang.mixin;

import net.minecraft.world.Container;
import net.minecraft.world.inventory.ItemCombinerMenu;
import net.minecraft.world.inventory.ResultContainer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ItemCombinerMenu.class)
public interface ItemCombinerMenuAccessor {
    @Accessor("inputSlots")
    Container boomerang$getInputSlots();

    @Accessor("resultSlots")
    ResultContainer boomerang$getResultSlots();
}
