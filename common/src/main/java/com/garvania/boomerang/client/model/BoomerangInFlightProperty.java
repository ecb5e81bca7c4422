/*
 * Item-model condition that mirrors BoomerangItem.isInFlight for the stack, so a model can switch
 * its look while that item state is set. It has no fields and ignores level, owner, seed and
 * display context, so a unit codec describes it.
 */
package com.garvania.boomerang.client.model;

import com.mojang.serialization.MapCodec;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public record BoomerangInFlightProperty()
    implements ConditionalItemModelProperty {

    public static final MapCodec<BoomerangInFlightProperty> MAP_CODEC =
        MapCodec.unit(new BoomerangInFlightProperty());

    @Override
    public boolean get(
        ItemStack stack,
        ClientLevel level,
        LivingEntity owner,
        int seed,
        ItemDisplayContext displayContext
    ) {
        // The result depends only on the stack, so the same state shows in every display context.
        return BoomerangItem.isInFlight(stack);
    }

    @Override
    public MapCodec<BoomerangInFlightProperty> type() {
        return MAP_CODEC;
    }
}
