// Stand-in for Minecraft's integrated server: one level, one player, recipes, loot tables and the server tick.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.LoaderHooks;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

public class MinecraftServer {
    private static final ClassLoader RESOURCES = MinecraftServer.class.getClassLoader();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final ServerLevel overworld;
    private final ServerPlayer player;
    private final RecipeManager recipeManager;

    /**
     * Unlike the game, which has several levels and no player until one joins, this builds one
     * level and one player standing at (0.5, 64, 0.5).
     */
    public MinecraftServer() {
        overworld = new ServerLevel(this);
        player = new ServerPlayer(overworld);
        player.setPos(0.5, 64.0, 0.5);
        player.setOldPosAndRot();
        overworld.players().add(player);
        recipeManager = new RecipeManager(listJson("recipe"));
    }

    public ServerLevel overworld() {
        return overworld;
    }

    public ServerPlayer getPlayer() {
        return player;
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void tickServer() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        overworld.tick();
    }

    public LootTable getLootTable(ResourceKey<LootTable> key) {
        LootTable.Builder builder = LootTable.lootTable();
        Identifier id = key.identifier();
        JsonObject json = readJson(RESOURCES.getResource("data/" + id.getNamespace() + "/loot_table/" + id.getPath() + ".json"));
        if (json != null && json.has("pools")) {
            for (JsonElement poolJson : json.getAsJsonArray("pools")) {
                LootPool.Builder pool = LootPool.lootPool();
                for (JsonElement element : poolJson.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject entry = element.getAsJsonObject();
                    // Only item and nested loot_table entries are read, with no rolls, weights,
                    // conditions or functions; the game's loot tables support all of these and
                    // more entry types.
                    switch (entry.get("type").getAsString()) {
                        case "minecraft:item" -> pool.add(LootItem.lootTableItem(BuiltInRegistries.ITEM.getValue(Identifier.parse(entry.get("name").getAsString()))));
                        case "minecraft:loot_table" -> pool.add(NestedLootTable.lootTableReference(ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(entry.get("value").getAsString()))));
                        default -> throw new IllegalStateException("Unknown loot entry type in " + id + ": " + entry.get("type"));
                    }
                }
                builder.withPool(pool);
            }
        }
        LoaderHooks.modifyLootTable.accept(key, builder);
        return builder.build(this);
    }

    private static JsonObject readJson(URL url) {
        if (url == null) {
            return null;
        }
        try (InputStream in = url.openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    // Every data/<namespace>/<folder>/<path>.json on the class path (directories and jars), by namespace:path.
    private static Map<Identifier, JsonObject> listJson(String folder) {
        Pattern pattern = Pattern.compile("data/([^/]+)/" + folder + "/(.+)\\.json");
        Map<Identifier, JsonObject> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try {
            for (URL root : Collections.list(RESOURCES.getResources("data"))) {
                if (root.getProtocol().equals("jar")) {
                    JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        Matcher matcher = pattern.matcher(entries.nextElement().getName());
                        if (matcher.matches()) {
                            found.put(Identifier.fromNamespaceAndPath(matcher.group(1), matcher.group(2)), readJson(RESOURCES.getResource(matcher.group())));
                        }
                    }
                } else {
                    Path base = Path.of(root.toURI()).getParent();
                    try (Stream<Path> files = Files.walk(base.resolve("data"))) {
                        for (Path file : (Iterable<Path>) files::iterator) {
                            Matcher matcher = pattern.matcher(base.relativize(file).toString().replace('\\', '/'));
                            if (matcher.matches()) {
                                found.put(Identifier.fromNamespaceAndPath(matcher.group(1), matcher.group(2)), readJson(file.toUri().toURL()));
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }
}
