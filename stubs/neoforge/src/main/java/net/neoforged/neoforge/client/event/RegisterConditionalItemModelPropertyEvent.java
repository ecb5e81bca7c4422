// Stand-in for NeoForge's RegisterConditionalItemModelPropertyEvent: mod-bus event to register item model conditions by id.
package net.neoforged.neoforge.client.event;

import com.mojang.serialization.MapCodec;

import java.util.function.BiConsumer;

import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterConditionalItemModelPropertyEvent extends Event implements IModBusEvent {
    private final BiConsumer<Identifier, MapCodec<? extends ConditionalItemModelProperty>> registry;

    public RegisterConditionalItemModelPropertyEvent(BiConsumer<Identifier, MapCodec<? extends ConditionalItemModelProperty>> registry) {
        this.registry = registry;
    }

    public void register(Identifier id, MapCodec<? extends ConditionalItemModelProperty> codec) {
        registry.accept(id, codec);
    }
}
