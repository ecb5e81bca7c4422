// Stand-in for Minecraft's ItemModelResolver: walks an item's model definition (assets/<ns>/items/<id>.json) down to a model id.
package net.minecraft.client.renderer.item;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.MapCodec;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

public class ItemModelResolver {
    /**
     * Unlike the game, which fills a render state from baked models, this reads the JSON
     * definition from the class path on every call and gives back just a model id.
     */
    public Identifier resolve(ItemStack stack, ItemDisplayContext displayContext, ClientLevel level, LivingEntity owner) {
        JsonObject node = readDefinition(BuiltInRegistries.ITEM.getKey(stack.getItem())).getAsJsonObject("model");
        while (true) {
            String type = Identifier.parse(node.get("type").getAsString()).toString();
            if (type.equals("minecraft:model")) {
                return Identifier.parse(node.get("model").getAsString());
            }
            // Only model and condition nodes are followed; the game's select, range_dispatch,
            // composite and other types throw here.
            if (!type.equals("minecraft:condition")) {
                throw new IllegalStateException("Unknown item model type " + type);
            }
            Identifier propertyId = Identifier.parse(node.get("property").getAsString());
            MapCodec<? extends ConditionalItemModelProperty> codec = ConditionalItemModelProperties.byId(propertyId);
            if (codec == null) {
                throw new IllegalStateException("Unknown conditional item model property " + propertyId);
            }
            ConditionalItemModelProperty property = codec.decode(node);
            node = node.getAsJsonObject(property.get(stack, level, owner, 0, displayContext) ? "on_true" : "on_false");
        }
    }

    private static JsonObject readDefinition(Identifier item) {
        String path = "assets/" + item.getNamespace() + "/items/" + item.getPath() + ".json";
        try (InputStream in = ItemModelResolver.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("No item model definition " + path);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
