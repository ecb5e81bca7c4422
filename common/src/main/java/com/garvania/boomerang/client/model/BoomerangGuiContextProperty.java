/*
 * Item-model condition that is true only when the stack is drawn in the GUI display context, so a
 * model can use a separate look in inventory slots. It ignores the stack, level, owner and seed,
 * and has no fields, so a unit codec describes it.
 */
package com.garvania.boomerang.client.model;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public record BoomerangGuiContextProperty()
    implements ConditionalItemModelProperty {

    public static final MapCodec<BoomerangGuiContextProperty> MAP_CODEC =
        MapCodec.unit(new BoomerangGuiContextProperty());

    @Override
    public boolean get(
        ItemStack stack,
        ClientLevel level,
        LivingEntity owner,
        int seed,
        ItemDisplayContext displayContext
    ) {
        // Every other context, such as held or dropped, yields false.
        return displayContext == ItemDisplayContext.GUI;
    }

    @Override
    public MapCodec<BoomerangGuiContextProperty> type() {
        return MAP_CODEC;
    }
}
