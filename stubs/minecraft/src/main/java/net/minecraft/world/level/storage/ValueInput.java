// Stand-in for Minecraft's ValueInput: reads saved values back by name.
package net.minecraft.world.level.storage;

import java.util.Optional;

public interface ValueInput {
    float getFloatOr(String key, float fallback);

    double getDoubleOr(String key, double fallback);

    int getIntOr(String key, int fallback);

    boolean getBooleanOr(String key, boolean fallback);

    String getStringOr(String key, String fallback);

    <T> Optional<T> read(String key, Class<T> type);
}
