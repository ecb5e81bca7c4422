// Stand-in for Minecraft's TagValueInput: reads back what a TagValueOutput kept; a missing or other-typed value gives the fallback.
package net.minecraft.world.level.storage;

import java.util.Map;
import java.util.Optional;

public class TagValueInput implements ValueInput {
    private final Map<String, Object> values;

    public TagValueInput(TagValueOutput output) {
        this.values = Map.copyOf(output.values);
    }

    private <T> T get(String key, Class<T> type, T fallback) {
        return read(key, type).orElse(fallback);
    }

    @Override
    public float getFloatOr(String key, float fallback) {
        // An int or double kept under the key gives the fallback here; Minecraft converts any
        // stored number.
        return get(key, Float.class, fallback);
    }

    @Override
    public double getDoubleOr(String key, double fallback) {
        return get(key, Double.class, fallback);
    }

    @Override
    public int getIntOr(String key, int fallback) {
        return get(key, Integer.class, fallback);
    }

    @Override
    public boolean getBooleanOr(String key, boolean fallback) {
        return get(key, Boolean.class, fallback);
    }

    @Override
    public String getStringOr(String key, String fallback) {
        return get(key, String.class, fallback);
    }

    @Override
    public <T> Optional<T> read(String key, Class<T> type) {
        Object value = values.get(key);
        return type.isInstance(value) ? Optional.of(type.cast(value)) : Optional.empty();
    }
}
