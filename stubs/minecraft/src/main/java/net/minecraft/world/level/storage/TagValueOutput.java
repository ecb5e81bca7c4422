// Stand-in for Minecraft's TagValueOutput: keeps the written values by name.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;

public class TagValueOutput implements ValueOutput {
    /**
     * Values stay in a plain map by key, unlike Minecraft, which writes them into a CompoundTag.
     */
    final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public void putFloat(String key, float value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void store(String key, Object value) {
        values.put(key, value);
    }
}
