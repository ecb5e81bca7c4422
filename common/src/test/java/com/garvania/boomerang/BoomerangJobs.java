/*
 * Player scenarios for the boomerang, run by each build's subclass, which only supplies start.
 * Before each test, startGame takes the Minecraft from start and stores the integrated server, its
 * overworld and the server's player in fields that every helper reads. Tests drive the game
 * through the client. give puts a charged boomerang in the main hand, charge holds the use key for
 * a number of client ticks, release lets it go for one tick, and flyBack ticks until no live
 * FlyingBoomerangEntity is left. Assertions then read server state (entities, stats, played
 * sounds, sent particles, blocks, menus) or client output (GUI blits, submitted geometry, resolved
 * models, playing sounds).
 */
package com.garvania.boomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.storage.TagValueInput;
import net.minecraft.world.level.storage.TagValueOutput;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// What a player does with the boomerang, shared by both builds; each build starts the game through its loader.
public abstract class BoomerangJobs {
    /**
     * All four are reassigned before every test; player is the server's player, separate from the
     * client's mc.player that some tests move directly.
     */
    protected Minecraft mc;
    protected MinecraftServer server;
    protected ServerLevel level;
    protected ServerPlayer player;

    // Loads the mod through the build's loader stand-in (once per JVM) and starts a new game.
    protected abstract Minecraft start();

    @BeforeEach
    void startGame() {
        mc = start();
        server = mc.getSingleplayerServer();
        level = server.overworld();
        player = server.getPlayer();
    }

    /**
     * Every item, entity, sound, recipe serializer and loot table of the mod is looked up under
     * the boomerang namespace.
     */
    protected static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("boomerang", path);
    }

    protected static Item boomerang() {
        return BuiltInRegistries.ITEM.getValue(id("boomerang"));
    }

    /**
     * A new stack each call, with its charge count set through BoomerangItem.setCharges.
     */
    protected static ItemStack boomerang(int charges) {
        ItemStack stack = new ItemStack(boomerang());
        BoomerangItem.setCharges(stack, charges);
        return stack;
    }

    protected ItemStack held() {
        return player.getItemInHand(InteractionHand.MAIN_HAND);
    }

    /**
     * Replaces whatever the main hand held and runs one tick so the new stack is in place before
     * any key is pressed.
     */
    protected void give(int charges) {
        player.setItemInHand(InteractionHand.MAIN_HAND, boomerang(charges));
        tick(1);
    }

    /**
     * Each step is one client tick through mc.tick(); every tick count in the tests means this
     * many calls.
     */
    protected void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            mc.tick();
        }
    }

    /**
     * The use key stays down after this returns, until release clears it.
     */
    protected void charge(int ticks) {
        mc.options.keyUse.setDown(true);
        tick(ticks);
    }

    /**
     * The throw happens on this single tick with the key up; tests expect the flying entity to
     * exist right after it.
     */
    protected void release() {
        mc.options.keyUse.setDown(false);
        tick(1);
    }

    protected void throwBoomerang(int chargeTicks) {
        charge(chargeTicks);
        release();
    }

    /**
     * Returns the first live FlyingBoomerangEntity, or null; it works on the server level and on
     * mc.level, where tests read the client's copy.
     */
    protected static FlyingBoomerangEntity flying(Level level) {
        return level.getEntities().stream().filter(e -> e instanceof FlyingBoomerangEntity && !e.isRemoved())
                .map(FlyingBoomerangEntity.class::cast).findFirst().orElse(null);
    }

    protected FlyingBoomerangEntity flying() {
        return flying(level);
    }

    // Ticks until the boomerang is gone; returns how far from the eyes it was when it turned back.
    protected double flyBack() {
        // Stays 0 until the first tick on which the boomerang reports isReturning; a flight never
        // seen returning also yields 0.
        double turned = 0;
        // Capped at 300 ticks so a stuck flight ends the loop; the assertion after it then fails
        // the test.
        for (int t = 0; t < 300 && flying() != null; t++) {
            if (turned == 0 && flying().isReturning()) {
                turned = flying().position().distanceTo(player.getEyePosition());
            }
            tick(1);
        }
        assertNull(flying(), "boomerang still flying");
        return turned;
    }

    // Boomerangs in the inventory that are not marked as in flight.
    protected long boomerangsInInventory() {
        // Checks every container slot; stacks still marked as in flight are skipped, so only
        // caught boomerangs are counted.
        return IntStream.range(0, player.getInventory().getContainerSize()).mapToObj(player.getInventory()::getItem)
                .filter(stack -> stack.is(boomerang()) && !BoomerangItem.isInFlight(stack)).count();
    }

    protected void set(int x, int y, int z, Block block) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
    }

    /**
     * Builds a stone wall 17 blocks wide (x -8 to 8) and 11 high (y 60 to 70) at the given z,
     * across the straight throw path.
     */
    protected void wall(int z) {
        for (int x = -8; x <= 8; x++) {
            for (int y = 60; y <= 70; y++) {
                set(x, y, z, Blocks.STONE);
            }
        }
    }

    /**
     * Compares by identity with the registered SoundEvent against the sounds the server level
     * recorded as played.
     */
    protected boolean played(String sound) {
        SoundEvent event = BuiltInRegistries.SOUND_EVENT.getValue(id(sound));
        return level.playedSounds().stream().anyMatch(s -> s.sound() == event);
    }

    protected <T extends LivingEntity> T spawn(EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        entity.setPos(x, y, z);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void chargeAndThrow() {
        give(90);
        charge(20);
        // While charging, the client's block reach must exceed the default 4.5.
        assertTrue(mc.player.blockInteractionRange() > 4.5, "reach widened while charging");
        release();
        assertNotNull(flying());
        assertTrue(BoomerangItem.isInFlight(held()));
        // One throw spends one charge: 90 becomes 89.
        assertEquals(89, BoomerangItem.getCharges(held()));
        assertTrue(played("boomerang_throw"));
        // The full_charge sound is absent here; in lastChargeAndEmpty it plays when the last
        // charge goes, 1 to 0.
        assertFalse(played("boomerang_full_charge"));
        assertEquals(1, player.getStat(Stats.ITEM_USED.get(boomerang())));
        assertEquals(4.5, mc.player.blockInteractionRange(), 1e-9);
        // A second throw while the first is still in flight spawns nothing and spends no charge.
        throwBoomerang(15);
        assertEquals(1, level.getEntities().stream().filter(FlyingBoomerangEntity.class::isInstance).count(), "no throw while in flight");
        assertEquals(89, BoomerangItem.getCharges(held()));
    }

    @Test
    void lastChargeAndEmpty() {
        give(1);
        throwBoomerang(15);
        assertEquals(0, BoomerangItem.getCharges(held()));
        assertTrue(played("boomerang_full_charge"));
        flyBack();
        tick(1);
        throwBoomerang(15);
        // With 0 charges a full throw creates no flying boomerang.
        assertNull(flying(), "no throw at 0 charges");
    }

    @Test
    void flightDistanceAndReturn() {
        give(90);
        throwBoomerang(10);
        double shortThrow = flyBack();
        tick(1);
        throwBoomerang(40);
        double longThrow = flyBack();
        // The turn-back distance is measured from the eyes: a 10-tick charge turns between 2.5 and
        // 4 blocks out, a 40-tick charge between 23 and 27.
        assertTrue(shortThrow > 2.5 && shortThrow < 4, "10-tick throw reached " + shortThrow);
        assertTrue(longThrow > 23 && longThrow < 27, "40-tick throw reached " + longThrow);
        assertTrue(held().is(boomerang()));
        assertFalse(BoomerangItem.isInFlight(held()));
        // Two throws: 90 - 2 = 88.
        assertEquals(88, BoomerangItem.getCharges(held()));
        assertTrue(played("boomerang_catch"));
    }

    @Test
    void returnsToTheOffHand() {
        player.setItemInHand(InteractionHand.OFF_HAND, boomerang(90));
        tick(1);
        throwBoomerang(20);
        assertTrue(BoomerangItem.isInFlight(player.getOffhandItem()));
        flyBack();
        assertFalse(BoomerangItem.isInFlight(player.getOffhandItem()));
        // The off-hand stack is thrown when the main hand is empty, and the catch goes back to the
        // off hand, leaving the main hand empty.
        assertTrue(held().isEmpty());
    }

    @Test
    void catchGoesToInventoryWhenTheHandIsTaken() {
        give(90);
        throwBoomerang(20);
        // The main hand is taken while the boomerang is away, so the catch must land in another
        // inventory slot.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.STONE));
        flyBack();
        assertTrue(held().is(Items.STONE));
        assertEquals(1, boomerangsInInventory());
    }

    @Test
    void catchIsDroppedWhenTheInventoryIsFull() {
        give(90);
        throwBoomerang(20);
        // Every slot counted by getContainerSize is filled with 64 stone, so no slot can take the
        // catch.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.STONE, 64));
        }
        flyBack();
        assertEquals(0, boomerangsInInventory());
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity item && !item.isRemoved() && item.getItem().is(boomerang())));
    }

    @Test
    void returnTimeoutBringsItBack() {
        give(90);
        throwBoomerang(40);
        // Waits up to 60 ticks for the return to begin.
        for (int t = 0; t < 60 && !flying().isReturning(); t++) {
            tick(1);
        }
        // Moves the client player 500 blocks down the z axis, far beyond the flight; within 62
        // ticks the flight must still end with the stack back in hand and unmarked.
        mc.player.setPos(0.5, 64.0, 500.5);
        tick(62);
        assertNull(flying());
        assertTrue(held().is(boomerang()));
        assertFalse(BoomerangItem.isInFlight(held()));
    }

    @Test
    void flightEndsWhenOwnerIsGone() {
        give(90);
        throwBoomerang(40);
        tick(3);
        // Removing the owner three ticks into the flight must end it on the next tick and drop the
        // boomerang as an unmarked item.
        player.discard();
        tick(1);
        assertNull(flying());
        assertTrue(level.getEntities().stream().anyMatch(e -> e instanceof ItemEntity item && !item.isRemoved()
                && item.getItem().is(boomerang()) && !BoomerangItem.isInFlight(item.getItem())), "boomerang dropped");
    }

    @Test
    void flightEndsInLava() {
        // A row of lava at y 65, z 6 across the throw path; the flight must end within 10 ticks
        // and release the held stack.
        for (int x = -8; x <= 8; x++) {
            set(x, 65, 6, Blocks.LAVA);
        }
        give(90);
        throwBoomerang(40);
        tick(10);
        assertNull(flying());
        assertFalse(BoomerangItem.isInFlight(held()));
    }

    @Test
    void ricochetsOffWalls() {
        wall(10);
        give(90);
        throwBoomerang(40);
        int bounces = 0;
        for (int t = 0; t < 300 && flying() != null; t++) {
            // The highest bounce count is kept while flying, because the count is gone once the
            // entity is removed.
            bounces = Math.max(bounces, flying().getBounceCount());
            tick(1);
        }
        assertTrue(bounces >= 1);
        assertTrue(played("boomerang_ricochet"));
        assertTrue(level.sentParticles().stream().anyMatch(p -> p.type() == ParticleTypes.GUST));
        assertNull(flying());
        assertFalse(BoomerangItem.isInFlight(held()));
    }

    @Test
    void hitsMobs() {
        // The zombie stands in the path at z 5 and the breeze behind it at z 8.
        LivingEntity zombie = spawn(EntityType.ZOMBIE, 0.5, 64.0, 5.0);
        LivingEntity breeze = spawn(EntityType.BREEZE, 0.5, 64.0, 8.0);
        give(90);
        throwBoomerang(40);
        // Stops on the first tick the zombie's health drops below its starting 20.
        for (int t = 0; t < 40 && zombie.getHealth() == 20.0F; t++) {
            tick(1);
        }
        // A 40-tick throw deals 6 + 2.5 = 8.5, leaving the zombie at 11.5.
        assertEquals(20.0F - (6.0F + 25.0F / 10.0F), zombie.getHealth(), 1e-4);
        flyBack();
        // The breeze and the thrower must both come out unharmed.
        assertEquals(breeze.getMaxHealth(), breeze.getHealth());
        assertEquals(player.getMaxHealth(), player.getHealth());
        // A short throw turns back through this mob a few ticks after hitting it: no second hit within 14 ticks.
        zombie.discard();
        LivingEntity near = spawn(EntityType.ZOMBIE, 2.5, 64.0, 2.6);
        tick(1);
        throwBoomerang(10);
        for (int t = 0; t < 10 && near.getHealth() == 20.0F; t++) {
            tick(1);
        }
        for (int t = 0; t < 13; t++) {
            // A 10-tick throw deals 6 + 0.3 = 6.3, so health must hold at 13.7 on each of the 13
            // following ticks.
            assertEquals(20.0F - (6.0F + 3.0F / 10.0F), near.getHealth(), 1e-4, "tick " + t);
            tick(1);
        }
    }

    @Test
    void breaksPotsAndPressesButtons() {
        // Standing eye height is 1.62, so this puts the eyes at y 65.0625, level with the three
        // blocks placed at y 65.
        mc.player.setPos(0.5, 65.0625 - 1.62, 0.5);
        set(0, 65, 2, Blocks.FLOWER_POT);
        set(0, 65, 4, Blocks.DECORATED_POT);
        set(0, 65, 6, Blocks.STONE_BUTTON);
        give(90);
        throwBoomerang(40);
        flyBack();
        assertTrue(level.getBlockState(new BlockPos(0, 65, 2)).getBlock() == Blocks.AIR, "flower pot broken");
        assertTrue(level.getBlockState(new BlockPos(0, 65, 4)).getBlock() == Blocks.AIR, "decorated pot broken");
        assertTrue(level.getBlockState(new BlockPos(0, 65, 6)).getValue(ButtonBlock.POWERED), "button pressed");
    }

    @Test
    void rechargeByCrafting() {
        CraftingMenu menu = new CraftingMenu(player);
        // 50 charges plus two wind charges gives 70, so each wind charge adds 10 in this recipe.
        grid(menu, boomerang(50), new ItemStack(Items.WIND_CHARGE), new ItemStack(Items.WIND_CHARGE));
        assertEquals(70, BoomerangItem.getCharges(menu.getResultItem()));
        assertEquals(70, BoomerangItem.getCharges(menu.takeResult()));
        // Taking the result must leave all nine grid slots empty.
        for (int slot = 0; slot < 9; slot++) {
            assertTrue(menu.craftSlots.getItem(slot).isEmpty());
        }
        // A full boomerang, two boomerangs, a stray extra item or a boomerang marked with a flight
        // id must each give no result.
        grid(menu, boomerang(90), new ItemStack(Items.WIND_CHARGE));
        assertTrue(menu.getResultItem().isEmpty());
        grid(menu, boomerang(50), boomerang(50), new ItemStack(Items.WIND_CHARGE));
        assertTrue(menu.getResultItem().isEmpty());
        grid(menu, boomerang(50), new ItemStack(Items.WIND_CHARGE), new ItemStack(Items.STONE));
        assertTrue(menu.getResultItem().isEmpty());
        ItemStack inFlight = boomerang(50);
        BoomerangItem.setFlightId(inFlight, UUID.randomUUID());
        grid(menu, inFlight, new ItemStack(Items.WIND_CHARGE));
        assertTrue(menu.getResultItem().isEmpty(), "in flight");
    }

    // 001 uses only the needed wind charges through its ResultSlotMixin, 002 through ItemCraftedEvent.
    @Test
    void keepsTheWindChargesNotNeeded() {
        CraftingMenu menu = new CraftingMenu(player);
        // 85 needs only one wind charge to reach the cap of 90; the second one must stay in slot 2
        // as a plain, unchanged wind charge.
        grid(menu, boomerang(85), new ItemStack(Items.WIND_CHARGE), new ItemStack(Items.WIND_CHARGE));
        assertEquals(90, BoomerangItem.getCharges(menu.takeResult()));
        assertTrue(menu.craftSlots.getItem(0).isEmpty());
        assertTrue(menu.craftSlots.getItem(1).isEmpty());
        ItemStack kept = menu.craftSlots.getItem(2);
        assertEquals(1, kept.getCount());
        assertTrue(ItemStack.isSameItemSameComponents(new ItemStack(Items.WIND_CHARGE), kept), "kept and unmarked");
        // From 0 charges a stack of 9 wind charges gives 9 x 10 = 90 and is used up entirely.
        grid(menu, boomerang(0), new ItemStack(Items.WIND_CHARGE, 9));
        assertEquals(90, BoomerangItem.getCharges(menu.takeResult()));
        assertTrue(menu.craftSlots.getItem(1).isEmpty(), "the stack is used up");
    }

    /**
     * Slots past the given stacks are set empty, so nothing left from an earlier grid stays in the
     * menu.
     */
    private static void grid(CraftingMenu menu, ItemStack... stacks) {
        for (int slot = 0; slot < 9; slot++) {
            menu.craftSlots.setItem(slot, slot < stacks.length ? stacks[slot] : ItemStack.EMPTY);
        }
    }

    // 001 recharges through its AnvilMenuMixin, 002 through AnvilUpdateEvent.
    @Test
    void rechargeOnTheAnvil() {
        // Three levels are enough for the cost; the test expects exactly one to be taken.
        player.experienceLevel = 3;
        AnvilMenu anvil = new AnvilMenu(player);
        anvil.setInput(0, boomerang(55));
        anvil.setInput(1, new ItemStack(Items.WIND_CHARGE, 10));
        assertEquals(90, BoomerangItem.getCharges(anvil.getResultItem()));
        assertEquals(1, anvil.getCost());
        assertEquals(90, BoomerangItem.getCharges(anvil.takeResult()));
        // 55 needs 35 more; three wind charges would reach only 85, so four are used and 10 - 4 =
        // 6 remain.
        assertEquals(6, anvil.getInput(1).getCount());
        assertEquals(2, player.experienceLevel);
        anvil.setInput(0, boomerang(90));
        assertTrue(anvil.getResultItem().isEmpty(), "full");
        ItemStack inFlight = boomerang(50);
        BoomerangItem.setFlightId(inFlight, UUID.randomUUID());
        anvil.setInput(0, inFlight);
        assertTrue(anvil.getResultItem().isEmpty(), "in flight");
    }

    @Test
    void chargesBar() {
        Item item = boomerang();
        assertFalse(item.isBarVisible(boomerang(90)));
        assertTrue(item.isBarVisible(boomerang(89)));
        assertEquals(1, item.getBarWidth(boomerang(1)));
        assertEquals(13, item.getBarWidth(boomerang(89)));
        assertEquals(0, item.getBarWidth(boomerang(0)));
        // Only the RGB part of the color is compared at 45 charges.
        assertEquals(0x26FFFF, item.getBarColor(boomerang(45)) & 0xFFFFFF);
    }

    @Test
    void saveAndLoadInFlight() {
        wall(10);
        give(90);
        throwBoomerang(40);
        // Waits up to 40 ticks for the first ricochet off the wall, so the saved state carries a
        // bounce.
        for (int t = 0; t < 40 && flying().getBounceCount() == 0; t++) {
            tick(1);
        }
        FlyingBoomerangEntity saved = flying();
        assertEquals(1, saved.getBounceCount());
        TagValueOutput output = new TagValueOutput();
        // Saves the flying boomerang without its type id and loads the data into a fresh entity of
        // the same type.
        saved.saveWithoutId(output);
        FlyingBoomerangEntity loaded = (FlyingBoomerangEntity) saved.getType().create(level);
        loaded.load(new TagValueInput(output));
        assertEquals(saved.getBounceCount(), loaded.getBounceCount());
        assertEquals(saved.isReturning(), loaded.isReturning());
        assertEquals(0.0, saved.position().distanceTo(loaded.position()), 1e-9);
        // The original is removed before the loaded copy is added, so only the loaded copy can
        // finish the flight and release the held stack.
        saved.discard();
        level.addFreshEntity(loaded);
        flyBack();
        assertFalse(BoomerangItem.isInFlight(held()), "the loaded flight id released the held stack");
        assertEquals(1, boomerangsInInventory());
    }

    private boolean indicatorDrawn() {
        // Renders the GUI into a 320 by 240 extractor and looks for the full attack indicator
        // sprite, 16 wide at x 152, which centers it horizontally.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(320, 240);
        mc.gui.render(graphics, mc.getDeltaTracker());
        return graphics.blits().stream().anyMatch(b -> b.sprite().equals(Identifier.withDefaultNamespace("hud/crosshair_attack_indicator_full"))
                && b.x() == 152 && b.y() == 129 && b.width() == 16);
    }

    @Test
    void targetIndicator() {
        give(90);
        // Charges for 5 ticks, which is enough for the indicator checks below.
        charge(5);
        assertFalse(indicatorDrawn(), "nothing in reach");
        set(0, 65, 8, Blocks.STONE);
        // The stone at z 8 is out of reach; moving it to z 3 brings it within reach.
        assertFalse(indicatorDrawn(), "block beyond reach");
        set(0, 65, 3, Blocks.STONE);
        assertTrue(indicatorDrawn(), "block in reach");
        set(0, 65, 3, Blocks.AIR);
        spawn(EntityType.ZOMBIE, 0.5, 64.0, 3.0);
        // One tick lets the newly spawned zombie be seen before the GUI is rendered.
        tick(1);
        assertTrue(indicatorDrawn(), "mob in reach");
        release();
        assertFalse(indicatorDrawn(), "not charging");
    }

    @Test
    void blockOutline() {
        mc.player.setPos(0.5, 64.0, 0.0);
        give(90);
        set(0, 65, 4, Blocks.STONE);
        // Without charging, a stone 4 blocks ahead keeps its outline.
        assertNotNull(mc.levelRenderer.extractBlockOutline().blockOutlineRenderState, "not charging: kept");
        charge(2);
        // After 2 ticks of charging the same stone at z 4 loses its outline, while one at z 3
        // keeps it.
        assertNull(mc.levelRenderer.extractBlockOutline().blockOutlineRenderState, "beyond the current reach: hidden");
        set(0, 65, 4, Blocks.AIR);
        set(0, 65, 3, Blocks.STONE);
        assertNotNull(mc.levelRenderer.extractBlockOutline().blockOutlineRenderState, "near: kept");
        // Releases the use key, which throws the boomerang, so the key is not left down.
        release();
    }

    @Test
    void itemModel() {
        ItemStack inFlight = boomerang(90);
        BoomerangItem.setFlightId(inFlight, UUID.randomUUID());
        Set<Identifier> models = Set.of(
                model(boomerang(90), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND),
                model(boomerang(0), ItemDisplayContext.FIRST_PERSON_RIGHT_HAND),
                model(inFlight, ItemDisplayContext.FIRST_PERSON_RIGHT_HAND),
                model(boomerang(90), ItemDisplayContext.GUI));
        // Full, empty, in-flight in hand and full in the GUI must resolve to four different model
        // ids.
        assertEquals(4, models.size());
    }

    private Identifier model(ItemStack stack, ItemDisplayContext context) {
        return mc.getItemModelResolver().resolve(stack, context, mc.level, mc.player);
    }

    private List<SoundEvent> playing() {
        return mc.getSoundManager().getPlaying().stream().map(SoundInstance::getSound).toList();
    }

    @Test
    void flightSound() {
        SoundEvent flight = BuiltInRegistries.SOUND_EVENT.getValue(id("boomerang_flight"));
        SoundEvent postRicochet = BuiltInRegistries.SOUND_EVENT.getValue(id("boomerang_post_ricochet_flight"));
        wall(10);
        give(90);
        throwBoomerang(40);
        tick(1);
        // One tick after the throw the client must be playing the flight sound as a loop.
        SoundInstance sound = mc.getSoundManager().getPlaying().stream().filter(s -> s.getSound() == flight).findFirst().orElseThrow();
        assertTrue(sound.isLooping());
        FlyingBoomerangEntity copy = flying(mc.level);
        // The sound's z must lie within 3 blocks of the client's copy of the boomerang and past z
        // 1, so it moves with the boomerang.
        assertTrue(Math.abs(sound.getZ() - copy.getZ()) < 3 && sound.getZ() > 1.0, "sound follows the boomerang");
        for (int t = 0; t < 40 && copy.getBounceCount() == 0; t++) {
            tick(1);
        }
        // Two ticks after the first bounce, the post-ricochet loop must have replaced the plain
        // flight loop.
        tick(2);
        assertTrue(playing().contains(postRicochet));
        assertFalse(playing().contains(flight));
        flyBack();
        tick(1);
        // Once caught, both loops must have stopped.
        assertFalse(playing().contains(postRicochet));
        assertFalse(playing().contains(flight));
    }

    @Test
    void flyingRenderer() {
        give(90);
        throwBoomerang(40);
        FlyingBoomerangEntity copy = flying(mc.level);
        Set<Float> frames = new java.util.HashSet<>();
        // Renders the client's copy on four successive ticks and collects one frame per render.
        for (int t = 0; t < 4; t++) {
            SubmitNodeCollector collector = new SubmitNodeCollector();
            mc.getEntityRenderDispatcher().submit(copy, 0.0F, new PoseStack(), collector, new CameraRenderState());
            SubmitNodeCollector.Geometry geometry = collector.geometry().get(0);
            assertEquals(id("textures/entity/boomerang_spin.png"), geometry.renderType().texture());
            List<VertexConsumer.Vertex> vertices = geometry.buffer().vertices();
            // Each render submits 72 vertices using the spin texture.
            assertEquals(9 * 2 * 4, vertices.size());
            float minV = (float) vertices.stream().mapToDouble(v -> v.v).min().orElseThrow();
            // The v range covers one quarter of the texture, picked by tickCount % 4; for example
            // tick 6 gives frame 2, v from 0.5 to 0.75.
            assertEquals((copy.tickCount % 4) * 0.25F, minV, 1e-6);
            assertEquals(minV + 0.25F, (float) vertices.stream().mapToDouble(v -> v.v).max().orElseThrow(), 1e-6);
            frames.add(minV);
            tick(1);
        }
        // Four successive ticks must show all four frames.
        assertEquals(4, frames.size());
    }
}
