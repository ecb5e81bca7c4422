/*
 * Holds a NeoForge config spec that is built with no entries.
 */
package com.garvania.boomerang;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class Config {
    public static final ModConfigSpec SPEC = new ModConfigSpec.Builder().build();

    private Config() {
    }
}
