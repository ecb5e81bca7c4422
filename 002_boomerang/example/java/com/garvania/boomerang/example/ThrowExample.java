package com.garvania.boomerang.example;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.ModLoader;

// One throw in the NeoForge build: the FML stand-in loads the mod (its @Mod classes and subscribers), then the game starts.
public final class ThrowExample {
    private ThrowExample() {
    }

    public static void main(String[] args) {
        ModLoader.start();
        ThrowScenario.play(Minecraft.startGame(), args);
    }
}
