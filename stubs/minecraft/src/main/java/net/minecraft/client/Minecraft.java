// Stand-in for Minecraft's client: starts a singleplayer game and runs its tick (client, integrated server, sync back).
package net.minecraft.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.minecraft.LoaderHooks;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.item.ItemModelResolver;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperties;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Minecraft {
    private static Minecraft instance;
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public ClientLevel level;
    public LocalPlayer player;
    private final MinecraftServer server;
    private final SoundManager soundManager = new SoundManager();
    private final DeltaTracker deltaTracker = new DeltaTracker();
    private final User user = new User("Player");
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final ItemModelResolver itemModelResolver = new ItemModelResolver();
    private final ItemInHandRenderer itemInHandRenderer = new ItemInHandRenderer();
    // Server entity -> its client copy; the server player maps to the local player.
    private final Map<Entity, Entity> tracked = new HashMap<>();
    private int entityEventsSeen;

    private Minecraft(MinecraftServer server) {
        this.server = server;
        ServerPlayer serverPlayer = server.getPlayer();
        level = new ClientLevel(server.overworld());
        player = new LocalPlayer(level);
        player.setUUID(serverPlayer.getUUID());
        copyPosition(serverPlayer, player);
        level.players().add(player);
        tracked.put(serverPlayer, player);
        syncFromServer();
    }

    public static Minecraft startGame() {
        instance = new Minecraft(new MinecraftServer());
        ConditionalItemModelProperties.bootstrap();
        return instance;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public DeltaTracker getDeltaTracker() {
        return deltaTracker;
    }

    public User getUser() {
        return user;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public ItemModelResolver getItemModelResolver() {
        return itemModelResolver;
    }

    public ItemInHandRenderer getItemInHandRenderer() {
        return itemInHandRenderer;
    }

    // One game tick: the client, then the integrated server, then what the server sends back.
    public void tick() {
        ServerPlayer serverPlayer = server.getPlayer();
        copyPosition(player, serverPlayer);
        // Here only counted presses start a use, one per press. Minecraft also repeats use while
        // the key stays down and releases the item in use once the key is up; this stub does
        // neither.
        if (options.keyUse.consumeClick()) {
            startUseItem(serverPlayer);
        }
        LoaderHooks.endClientTick.accept(this);
        level.tick();
        soundManager.tick();
        server.tickServer();
        syncFromServer();
    }

    // Main hand first, then the off hand unless the main hand's use succeeded; each use is also sent to the server.
    private void startUseItem(ServerPlayer serverPlayer) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (stack.isEmpty()) {
                continue;
            }
            // On the server side, use is called directly, with no use packet and none of the
            // cooldown, busy-hand or targeted block and entity checks that Minecraft's
            // startUseItem applies.
            server.execute(() -> {
                ItemStack serverStack = serverPlayer.getItemInHand(hand);
                if (!serverStack.isEmpty()) {
                    serverStack.getItem().use(serverPlayer.level(), serverPlayer, hand);
                }
            });
            if (stack.getItem().use(level, player, hand).consumesAction()) {
                return;
            }
        }
    }

    /**
     * Server state is copied straight into the client objects each tick, where Minecraft receives
     * it as packets. Entity events are replayed from entityEventsSeen onward, so each one is
     * delivered once.
     */
    private void syncFromServer() {
        Inventory from = server.getPlayer().getInventory();
        Inventory to = player.getInventory();
        to.selected = from.selected;
        for (int slot = 0; slot < from.getContainerSize(); slot++) {
            to.setItem(slot, from.getItem(slot).copy());
        }
        to.offhand = from.offhand.copy();

        ServerLevel serverLevel = server.overworld();
        for (Entity entity : serverLevel.getEntities()) {
            if (!entity.isRemoved() && !tracked.containsKey(entity)) {
                addCopy(entity);
            }
        }
        tracked.forEach((entity, copy) -> {
            if (copy != player) {
                copyPosition(entity, copy);
            }
        });
        List<Level.EntityEvent> events = serverLevel.entityEvents();
        for (; entityEventsSeen < events.size(); entityEventsSeen++) {
            Entity copy = tracked.get(events.get(entityEventsSeen).entity());
            if (copy != null) {
                copy.handleEntityEvent(events.get(entityEventsSeen).id());
            }
        }
        for (Iterator<Map.Entry<Entity, Entity>> it = tracked.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Entity, Entity> entry = it.next();
            if (entry.getKey().isRemoved() && entry.getValue() != player) {
                entry.getValue().discard();
                level.getEntities().remove(entry.getValue());
                it.remove();
            }
        }
    }

    private void addCopy(Entity entity) {
        Entity copy = entity.getType().create(level);
        if (copy == null) {
            return;
        }
        copy.setUUID(entity.getUUID());
        copyPosition(entity, copy);
        if (entity instanceof Projectile projectile && copy instanceof Projectile copyProjectile && projectile.getOwner() != null) {
            copyProjectile.setOwner(tracked.get(projectile.getOwner()));
        }
        if (entity instanceof ThrowableItemProjectile thrown && copy instanceof ThrowableItemProjectile copyThrown) {
            copyThrown.setItem(thrown.getItem().copy());
        }
        tracked.put(entity, copy);
        level.addFreshEntity(copy);
    }

    private static void copyPosition(Entity from, Entity to) {
        to.setPos(from.position());
        to.setDeltaMovement(from.getDeltaMovement());
        to.setYRot(from.getYRot());
        to.setXRot(from.getXRot());
        to.xo = from.xo;
        to.yo = from.yo;
        to.zo = from.zo;
        to.yRotO = from.yRotO;
        to.xRotO = from.xRotO;
    }
}
