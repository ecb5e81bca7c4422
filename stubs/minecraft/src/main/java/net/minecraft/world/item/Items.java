// Stand-in for Minecraft's Items: the vanilla items the mod, its blocks and tabs use.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item AIR = register("air", new Item.Properties());
    /**
     * Plain items here; in Minecraft, stone, the button, the pots and the crafting table are block
     * items tied to their blocks.
     */
    public static final Item STONE = register("stone", new Item.Properties());
    public static final Item STONE_BUTTON = register("stone_button", new Item.Properties());
    public static final Item FLOWER_POT = register("flower_pot", new Item.Properties());
    public static final Item DECORATED_POT = register("decorated_pot", new Item.Properties().stacksTo(1));
    public static final Item CRAFTING_TABLE = register("crafting_table", new Item.Properties());
    public static final Item WIND_CHARGE = register("wind_charge", new Item.Properties());

    private Items() {
    }

    private static Item register(String name, Item.Properties properties) {
        Identifier id = Identifier.withDefaultNamespace(name);
        return Registry.register(BuiltInRegistries.ITEM, id, new Item(properties.setId(ResourceKey.create(Registries.ITEM, id))));
    }
}
