// Stand-in for DataFixerUpper's MapCodec: unit codecs that decode a value from a JSON object.
package com.mojang.serialization;

import com.google.gson.JsonObject;

import java.util.function.Function;
import java.util.function.Supplier;

public final class MapCodec<A> {
    private final Function<JsonObject, A> decoder;

    private MapCodec(Function<JsonObject, A> decoder) {
        this.decoder = decoder;
    }

    public static <A> MapCodec<A> unit(A value) {
        return new MapCodec<>(json -> value);
    }

    public static <A> MapCodec<A> unit(Supplier<A> factory) {
        return new MapCodec<>(json -> factory.get());
    }

    public A decode(JsonObject json) {
        return decoder.apply(json);
    }
}
