// Stand-in for Minecraft's RecipeManager: recipes read from data/*/recipe/*.json on the class path through their serializers.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.Level;

public class RecipeManager {
    private final Map<Identifier, Recipe<?>> recipes = new LinkedHashMap<>();

    public RecipeManager(Map<Identifier, JsonObject> files) {
        files.forEach((id, json) -> {
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.getValue(Identifier.parse(json.get("type").getAsString()));
            // An unknown type stops all loading here, where Minecraft logs the bad recipe and
            // skips it.
            if (serializer == null) {
                throw new IllegalStateException("Recipe " + id + " has unknown type " + json.get("type"));
            }
            recipes.put(id, serializer.codec().decode(json));
        });
    }

    public Optional<CraftingRecipe> getRecipeFor(CraftingInput input, Level level) {
        return recipes.values().stream().filter(recipe -> recipe instanceof CraftingRecipe).map(recipe -> (CraftingRecipe) recipe)
                .filter(recipe -> recipe.matches(input, level)).findFirst();
    }
}
