// Stand-in for FML's loading of client mods (mod discovery, RuntimeEnumExtender, mod construction, AutomaticEventSubscriber,
// the loading events) and for NeoForge's patches that fire its events from the game.
package net.neoforged.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.LoaderHooks;
import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.common.asm.enumextension.EnumProxy;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AnvilUpdateEvent;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.Type;

public final class ModLoader {
    private static final Dist DIST = Dist.CLIENT;
    private static final Pattern TOML_STRING = Pattern.compile("\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"\\s*(#.*)?");
    private static boolean started;

    private ModLoader() {
    }

    // Loads the client mods once per JVM, as the game's start does: every mod found by its META-INF/neoforge.mods.toml.
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // the event bus logs through log4j-api, which has no implementation here: use its simple logger, quietly
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            for (URL toml : Collections.list(ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
                load(toml);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        hookGame();
        for (Identifier id : BuiltInRegistries.REGISTRY.keySet()) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.getValue(id);
            postEvent(new RegisterEvent(registry.key(), registry));
        }
        postEvent(new RegisterPayloadHandlersEvent());
        postEvent(new EntityRenderersEvent.RegisterRenderers());
        postEvent(new RegisterGuiLayersEvent());
        postEvent(new RegisterClientExtensionsEvent());
        if (Minecraft.getInstance() == null) {
            Minecraft.startGame();
        }
        postEvent(new FMLClientSetupEvent());
    }

    // Posts a mod-bus event to every mod, in load order.
    public static <T extends Event & IModBusEvent> T postEvent(T event) {
        ModList.get().mods.values().forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    private static void load(URL toml) throws Exception {
        Map<String, String> keys = new HashMap<>();
        try (Stream<String> lines = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8).lines()) {
            lines.map(TOML_STRING::matcher).filter(Matcher::matches).forEach(m -> keys.putIfAbsent(m.group(1), m.group(2)));
        }
        String modId = keys.get("modId");
        ClassLoader loader = ModLoader.class.getClassLoader();
        if (keys.containsKey("enumExtensions")) {
            extendEnums(modId, loader.getResource(keys.get("enumExtensions")), loader);
        }
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(modId, bus);
        ModList.get().mods.put(modId, container);
        List<Class<?>> classes = classes(toml, loader);
        List<Class<?>> mods = new ArrayList<>();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId) && onDist(mod.dist())) {
                mods.add(type);
            }
        }
        // common mod classes first, then the dist-only ones
        mods.sort(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length));
        for (Class<?> type : mods) {
            Constructor<?>[] constructors = type.getConstructors();
            if (constructors.length != 1) {
                throw new IllegalStateException(type + " needs exactly one public constructor");
            }
            Class<?>[] parameters = constructors[0].getParameterTypes();
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < args.length; i++) {
                args[i] = parameters[i] == IEventBus.class ? bus : parameters[i] == ModContainer.class ? container
                        : parameters[i] == Dist.class ? DIST : null;
                if (args[i] == null) {
                    throw new IllegalStateException(type + " asks for " + parameters[i] + ", which FML does not inject");
                }
            }
            construct(constructors[0], args);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(modId)) && onDist(subscriber.value())) {
                subscribe(type, bus);
            }
        }
    }

    // Adds each constant of the extension file through the target class's constructor (name first), with the arguments
    // held by the EnumProxy field the entry names.
    private static void extendEnums(String modId, URL file, ClassLoader loader) throws Exception {
        JsonObject json;
        try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement element : json.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            String name = entry.get("name").getAsString();
            Class<?> target = Class.forName(entry.get("enum").getAsString().replace('/', '.'), false, loader);
            JsonObject source = entry.getAsJsonObject("parameters");
            Class<?> holder = Class.forName(source.get("class").getAsString().replace('/', '.'), true, loader);
            EnumProxy<?> proxy = (EnumProxy<?>) holder.getField(source.get("field").getAsString()).get(null);
            int arity = Type.getArgumentTypes(entry.get("constructor").getAsString()).length;
            if (!name.startsWith(modId.toUpperCase() + "_") || proxy.getEnumClass() != target || proxy.getParameters().size() != arity) {
                throw new IllegalStateException("Bad enum extension " + name + " of " + target.getName());
            }
            List<Object> args = new ArrayList<>(List.of(name));
            args.addAll(proxy.getParameters());
            Constructor<?> constructor = Arrays.stream(target.getConstructors())
                    .filter(c -> c.getParameterCount() == arity + 1 && c.getParameterTypes()[0] == String.class)
                    .findFirst().orElseThrow(() -> new IllegalStateException("No constructor for " + name));
            construct(constructor, args.toArray());
        }
    }

    // The classes beside the mod's neoforge.mods.toml (its directory or jar), loaded without initialising them.
    private static List<Class<?>> classes(URL toml, ClassLoader loader) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                // already open
            }
        }
        Path root = Path.of(uri).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                }
            }
        }
        return classes;
    }

    // Each static @SubscribeEvent method goes to the mod bus for mod-bus events and to the game bus otherwise.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null) {
                continue;
            }
            Class<?>[] parameters = method.getParameterTypes();
            if (!Modifier.isStatic(method.getModifiers()) || parameters.length != 1 || !Event.class.isAssignableFrom(parameters[0])) {
                throw new IllegalStateException(method + " must be static and take one event");
            }
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(parameters[0]) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), (Class) parameters[0], (Consumer<Event>) event -> {
                try {
                    method.invoke(null, event);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            });
        }
    }

    private static void construct(Constructor<?> constructor, Object... args) throws Exception {
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    private static boolean onDist(Dist[] dists) {
        return Arrays.asList(dists).contains(DIST);
    }

    // What NeoForge's patches do: fire its events from the game's call points.
    private static void hookGame() {
        LoaderHooks.endClientTick = minecraft -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        LoaderHooks.entityJoinLevel = (entity, level) -> NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, level));
        LoaderHooks.buildTabContents = (key, contents) -> postEvent(new BuildCreativeModeTabContentsEvent(key, contents));
        LoaderHooks.anvilUpdate = (left, right, player) -> {
            AnvilUpdateEvent event = NeoForge.EVENT_BUS.post(new AnvilUpdateEvent(left, right, player));
            return event.getOutput().isEmpty() ? null
                    : new LoaderHooks.AnvilResult(event.getOutput(), event.getMaterialCost(), event.getXpCost());
        };
        LoaderHooks.itemCrafted = (player, crafted, grid) -> NeoForge.EVENT_BUS.post(new PlayerEvent.ItemCraftedEvent(player, crafted, grid));
        LoaderHooks.blockOutline = (state, hit) -> {
            if (state.blockOutlineRenderState != null && NeoForge.EVENT_BUS.post(new ExtractBlockOutlineRenderStateEvent(state, hit)).isCanceled()) {
                state.blockOutlineRenderState = null;
            }
        };
        LoaderHooks.conditionalItemModelProperties = registry -> postEvent(new RegisterConditionalItemModelPropertyEvent(registry));
        LoaderHooks.handTransform = (poseStack, player, arm, stack, partialTick, equipProgress, swingProgress) ->
                IClientItemExtensions.of(stack).applyForgeHandTransform(poseStack, player, arm, stack, partialTick, equipProgress, swingProgress);
        LoaderHooks.armPose = (entity, hand, stack) -> IClientItemExtensions.of(stack).getArmPose(entity, hand, stack);
    }
}
