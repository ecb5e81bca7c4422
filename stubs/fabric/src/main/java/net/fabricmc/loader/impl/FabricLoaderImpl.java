// Stand-in for Fabric Loader: reads every fabric.mod.json on the class path, hooks Fabric API into the game, runs the entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.LoaderHooks;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

public final class FabricLoaderImpl {
    private static boolean started;

    private FabricLoaderImpl() {
    }

    // Launches a new game as Fabric's launcher does: the mods are loaded first (once per JVM), then the game starts.
    public static Minecraft launch() {
        start();
        return Minecraft.startGame();
    }

    // Loads the mods once per JVM: main entrypoints of every mod, then the client ones.
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        hookGame();
        List<JsonObject> mods = mods();
        for (Object main : entrypoints(mods, "main")) {
            ((ModInitializer) main).onInitialize();
        }
        for (Object client : entrypoints(mods, "client")) {
            ((ClientModInitializer) client).onInitializeClient();
        }
    }

    // What Fabric API's own mixins do: fire its events from the game's call points.
    private static void hookGame() {
        LoaderHooks.endClientTick = client -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        LoaderHooks.entityJoinLevel = (entity, level) -> {
            if (level instanceof ClientLevel clientLevel) {
                ClientEntityEvents.ENTITY_LOAD.invoker().onLoad(entity, clientLevel);
            }
        };
        LoaderHooks.buildTabContents = CreativeModeTabEvents::buildContents;
        LoaderHooks.modifyLootTable = (key, builder) -> LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder,
                key.identifier().getNamespace().equals("minecraft") ? LootTableSource.VANILLA : LootTableSource.MOD, null);
        LoaderHooks.blockOutline = (state, hit) -> LevelExtractionEvents.AFTER_BLOCK_OUTLINE_EXTRACTION.invoker()
                .afterBlockOutlineExtraction(new LevelExtractionContext(state), hit);
    }

    static List<JsonObject> mods() {
        List<JsonObject> mods = new ArrayList<>();
        try {
            // Every fabric.mod.json on the class path counts as a mod here, with none of the
            // dependency or environment checks that Fabric Loader makes.
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(reader).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read fabric.mod.json", e);
        }
        return mods;
    }

    static List<String> names(JsonObject owner, String key) {
        List<String> names = new ArrayList<>();
        if (owner != null && owner.has(key)) {
            // Only plain string entries are read. Fabric Loader also accepts objects with a value
            // and an adapter, and getAsString throws on those here.
            owner.getAsJsonArray(key).forEach(name -> names.add(name.getAsString()));
        }
        return names;
    }

    private static List<Object> entrypoints(List<JsonObject> mods, String kind) {
        List<Object> entrypoints = new ArrayList<>();
        for (JsonObject mod : mods) {
            for (String name : names(mod.getAsJsonObject("entrypoints"), kind)) {
                try {
                    // Only a public no-argument constructor is used here; Fabric Loader also
                    // resolves Class::member references.
                    entrypoints.add(Class.forName(name, true, ClassLoader.getSystemClassLoader()).getConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return entrypoints;
    }
}
