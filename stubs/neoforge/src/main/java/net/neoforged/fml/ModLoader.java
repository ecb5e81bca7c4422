// Stand-in for FML's client mod loading and for NeoForge's patches that post its events from the game.
package net.neoforged.fml;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.LoaderHooks;
import net.minecraft.client.Minecraft;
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

public final class ModLoader {
    private static final ClassLoader LOADER = ModLoader.class.getClassLoader();
    private static boolean started;

    private ModLoader() {
    }

    // Once per JVM: loads each mod with a META-INF/neoforge.mods.toml on the class path, and starts the client.
    public static synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        // log4j-api (the bus's logger) has no implementation here: use its simple one, without a warning
        System.getProperties().putIfAbsent("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        try {
            for (URL toml : Collections.list(LOADER.getResources("META-INF/neoforge.mods.toml"))) {
                load(toml);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Mod loading failed", e);
        }
        hookGame();
        for (Identifier id : BuiltInRegistries.REGISTRY.keySet()) {
            postEvent(new RegisterEvent(BuiltInRegistries.REGISTRY.getValue(id)));
        }
        postEvent(new RegisterPayloadHandlersEvent());
        postEvent(new EntityRenderersEvent.RegisterRenderers());
        postEvent(new RegisterGuiLayersEvent());
        // the game's start posts RegisterConditionalItemModelPropertyEvent
        if (Minecraft.getInstance() == null) {
            Minecraft.startGame();
        }
        postEvent(new RegisterClientExtensionsEvent());
        // No FMLCommonSetupEvent or other lifecycle events are posted here, unlike FML.
        postEvent(new FMLClientSetupEvent());
    }

    public static <T extends Event & IModBusEvent> T postEvent(T event) {
        ModList.get().mods.values().forEach(mod -> mod.getEventBus().post(event));
        return event;
    }

    private static void load(URL toml) throws Exception {
        // The file is read as key=value properties with quotes stripped, not parsed as TOML as FML
        // does, so section headers are ignored and, if modId appears more than once, the last one
        // wins, giving one mod per file.
        Properties keys = new Properties();
        try (InputStream in = toml.openStream()) {
            keys.load(in);
        }
        String modId = keys.getProperty("modId").replace("\"", "");
        if (keys.containsKey("enumExtensions")) {
            extendEnums(keys.getProperty("enumExtensions").replace("\"", ""));
        }
        IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(bus);
        ModList.get().mods.put(modId, container);
        // the mod's classes: those beside its META-INF folder
        Path root = Path.of(toml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                if (name.endsWith(".class") && !name.endsWith("-info.class")) {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, LOADER));
                }
            }
        }
        // @Mod classes, common ones first; constructor parameters injected by type
        Map<Class<?>, Object> injected = Map.of(IEventBus.class, bus, ModContainer.class, container, Dist.class, Dist.CLIENT);
        for (Class<?> type : classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)
                && type.getAnnotation(Mod.class).value().equals(modId) && onClient(type.getAnnotation(Mod.class).dist()))
                .sorted(Comparator.comparingInt(type -> -type.getAnnotation(Mod.class).dist().length)).toList()) {
            Constructor<?> constructor = type.getConstructors()[0];
            construct(constructor, Stream.of(constructor.getParameterTypes()).map(parameter -> Optional.ofNullable(injected.get(parameter))
                    .orElseThrow(() -> new IllegalStateException(type + ": cannot inject " + parameter))).toArray());
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && List.of("", modId).contains(subscriber.modid()) && onClient(subscriber.value())) {
                subscribe(type, bus);
            }
        }
    }

    // Each entry adds a constant through the target's constructor: its name, then the named EnumProxy's arguments.
    private static void extendEnums(String file) throws Exception {
        JsonObject json = JsonParser.parseReader(new InputStreamReader(LOADER.getResourceAsStream(file))).getAsJsonObject();
        for (JsonElement element : json.getAsJsonArray("entries")) {
            JsonObject entry = element.getAsJsonObject();
            // Only the class-and-field EnumProxy form of parameters is read here; FML also accepts
            // an inline list of values or a factory method.
            JsonObject source = entry.getAsJsonObject("parameters");
            String name = entry.get("name").getAsString();
            Class<?> target = Class.forName(entry.get("enum").getAsString().replace('/', '.'), false, LOADER);
            Class<?> holder = Class.forName(source.get("class").getAsString().replace('/', '.'), true, LOADER);
            EnumProxy<?> proxy = (EnumProxy<?>) holder.getField(source.get("field").getAsString()).get(null);
            List<Object> args = new ArrayList<>(List.of(name));
            args.addAll(proxy.getParameters());
            for (Constructor<?> constructor : target.getConstructors()) {
                if (constructor.getParameterCount() == args.size() && constructor.getParameterTypes()[0] == String.class) {
                    construct(constructor, args.toArray());
                }
            }
        }
    }

    // Static @SubscribeEvent methods: mod-bus events (IModBusEvent) to the mod's bus, the others to the game bus.
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> type, IEventBus modBus) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null) {
                Class event = method.getParameterTypes()[0];
                method.setAccessible(true);
                (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS).addListener(subscribe.priority(),
                        subscribe.receiveCanceled(), event, (Consumer<Event>) e -> {
                            try {
                                method.invoke(null, e);
                            } catch (ReflectiveOperationException ex) {
                                throw new IllegalStateException(method.toString(), ex.getCause());
                            }
                        });
            }
        }
    }

    private static void construct(Constructor<?> constructor, Object[] args) throws Exception {
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception cause ? cause : e;
        }
    }

    private static boolean onClient(Dist[] dists) {
        return List.of(dists).contains(Dist.CLIENT);
    }

    // What NeoForge's patches do: post its events from the game's call points.
    private static void hookGame() {
        IEventBus game = NeoForge.EVENT_BUS;
        // Only the end-of-tick event is posted; NeoForge also posts ClientTickEvent.Pre at the
        // start of each client tick.
        LoaderHooks.endClientTick = minecraft -> game.post(new ClientTickEvent.Post());
        LoaderHooks.entityJoinLevel = (entity, level) -> game.post(new EntityJoinLevelEvent(entity, level));
        LoaderHooks.buildTabContents = (key, contents) -> postEvent(new BuildCreativeModeTabContentsEvent(key, contents));
        LoaderHooks.anvilUpdate = (left, right, player) -> {
            AnvilUpdateEvent event = game.post(new AnvilUpdateEvent(left, right));
            return event.getOutput().isEmpty() ? null : new LoaderHooks.AnvilResult(event.getOutput(), event.getMaterialCost(), event.getXpCost());
        };
        LoaderHooks.itemCrafted = (player, crafted, grid) -> game.post(new PlayerEvent.ItemCraftedEvent(crafted, grid));
        LoaderHooks.blockOutline = (state, hit) -> {
            if (state.blockOutlineRenderState != null && game.post(new ExtractBlockOutlineRenderStateEvent(hit)).isCanceled()) {
                state.blockOutlineRenderState = null;
            }
        };
        LoaderHooks.conditionalItemModelProperties = registry -> postEvent(new RegisterConditionalItemModelPropertyEvent(registry));
        LoaderHooks.handTransform = (poseStack, player, arm, stack, partialTick, equip, swing) ->
                IClientItemExtensions.of(stack).applyForgeHandTransform(poseStack, player, arm, stack, partialTick, equip, swing);
        LoaderHooks.armPose = (entity, hand, stack) -> IClientItemExtensions.of(stack).getArmPose(entity, hand, stack);
    }
}
