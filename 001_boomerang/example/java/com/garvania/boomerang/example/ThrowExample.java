package com.garvania.boomerang.example;

import net.fabricmc.loader.impl.FabricLoaderImpl;

// One throw in the Fabric build: the Fabric loader stand-in loads the mod (main, then client entrypoints) and starts the game.
public final class ThrowExample {
    private ThrowExample() {
    }

    public static void main(String[] args) {
        ThrowScenario.play(FabricLoaderImpl.launch(), args);
    }
}
