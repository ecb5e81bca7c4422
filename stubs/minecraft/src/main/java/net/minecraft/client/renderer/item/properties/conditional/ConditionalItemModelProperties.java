// Stand-in for Minecraft's ConditionalItemModelProperties: the id -> codec table of conditional properties.
package net.minecraft.client.renderer.item.properties.conditional;

import com.mojang.serialization.MapCodec;

import net.minecraft.LoaderHooks;
import net.minecraft.resources.Identifier;
import net.minecraft.util.ExtraCodecs;

public final class ConditionalItemModelProperties {
    private static final ExtraCodecs.LateBoundIdMapper<Identifier, MapCodec<? extends ConditionalItemModelProperty>> ID_MAPPER =
            new ExtraCodecs.LateBoundIdMapper<>();
    private static boolean bootstrapped;

    private ConditionalItemModelProperties() {
    }

    public static synchronized void bootstrap() {
        if (!bootstrapped) {
            bootstrapped = true;
            // Only the hook's properties are registered; the game's bootstrap also registers the
            // vanilla ones.
            LoaderHooks.conditionalItemModelProperties.accept(ID_MAPPER::put);
        }
    }

    public static MapCodec<? extends ConditionalItemModelProperty> byId(Identifier id) {
        return ID_MAPPER.getValue(id);
    }
}
