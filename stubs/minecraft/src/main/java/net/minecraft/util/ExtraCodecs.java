// Stand-in for Minecraft's ExtraCodecs: only the late-bound id mapper (id -> codec table filled at start).
package net.minecraft.util;

import java.util.HashMap;
import java.util.Map;

public final class ExtraCodecs {
    private ExtraCodecs() {
    }

    public static class LateBoundIdMapper<I, V> {
        private final Map<I, V> idToValue = new HashMap<>();

        public LateBoundIdMapper<I, V> put(I id, V value) {
            idToValue.put(id, value);
            return this;
        }

        public V getValue(I id) {
            return idToValue.get(id);
        }
    }
}
