// Stand-in for Minecraft's ValueOutput: where an entity writes its saved values by name.
package net.minecraft.world.level.storage;

public interface ValueOutput {
    void putFloat(String key, float value);

    void putDouble(String key, double value);

    void putInt(String key, int value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    // Any other value (the stand-in of store(key, codec, value)).
    void store(String key, Object value);
}
