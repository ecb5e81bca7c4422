/*
 * Mixin accessor that exposes the static ID_MAPPER of ConditionalItemModelProperties, the
 * late-bound mapping from identifiers to conditional item model property codecs.
 */
package com.garvania.boomerang.client.mixin;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ConditionalItemModelProperties.class)
public interface ConditionalItemModelPropertiesAccessor {
    @Accessor("ID_MAPPER")
    static ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> boomerang$getIdMapper() {
        // When the accessor is applied, Mixin replaces this body with a read of the field, so the
        // throw runs only if the mixin was not applied.
        throw new AssertionError();
    }
}
