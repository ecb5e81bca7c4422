// Stand-in for Minecraft's RecipeSerializer: the codec that reads a recipe from its JSON file, and its network codec.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;

public record RecipeSerializer<T extends Recipe<?>>(MapCodec<T> codec, StreamCodec<ByteBuf, T> streamCodec) {
}
