// Stand-in for NeoForge's ModConfigSpec: a config spec from its builder (the mod defines no values).
package net.neoforged.neoforge.common;

public final class ModConfigSpec {
    private ModConfigSpec() {
    }

    public static final class Builder {
        public ModConfigSpec build() {
            return new ModConfigSpec();
        }
    }
}
