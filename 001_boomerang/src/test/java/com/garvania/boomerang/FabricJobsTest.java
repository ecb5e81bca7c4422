/*
 * Runs the shared player scenarios from BoomerangJobs against the Fabric build and adds checks on
 * what that build registers and patches. start hands each test the game returned by
 * FabricLoaderImpl.launch, and the base class reads the server, overworld and player from it.
 * modLoads reads the registries and the serverbound payload registry.
 * firstPersonHandThroughTheMixin compares the rendered main-hand translation before, during and
 * after a charge. ominousVaultLoot reads the server's loot tables.
 */
package com.garvania.boomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.boomerang.item.BoomerangItem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

// The Fabric build, loaded by the Fabric loader stand-in with its mixins woven by the agent.
class FabricJobsTest extends BoomerangJobs {
    @Override
    protected Minecraft start() {
        return FabricLoaderImpl.launch();
    }

    @Test
    void modLoads() {
        assertInstanceOf(BoomerangItem.class, boomerang());
        assertEquals(Rarity.RARE, boomerang().components().get(DataComponents.RARITY));
        assertEquals(1, boomerang().getDefaultMaxStackSize());
        // Only the registered type's dimensions are read here; no entity is created.
        EntityType<?> flying = BuiltInRegistries.ENTITY_TYPE.getValue(id("flying_boomerang"));
        assertEquals(1.025F, flying.getDimensions().width());
        assertEquals(1.025F, flying.getDimensions().height());
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("boomerang_recharge")));
        // Each suffix becomes boomerang_<suffix>, and the suffix is passed as the failure message
        // so a missing sound is named.
        for (String sound : new String[] {"throw", "flight", "ricochet", "post_ricochet_flight", "catch", "full_charge"}) {
            assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("boomerang_" + sound)), sound);
        }
        // The lookup uses a freshly built Type with the id boomerang:charge; a null result means
        // no serverbound play payload was registered under that id.
        assertNotNull(PayloadTypeRegistry.serverboundPlay().get(new CustomPacketPayload.Type<>(id("charge"))));
        // The boomerang must be the very first stack of the combat tab, not merely somewhere in
        // it.
        assertTrue(CreativeModeTabs.buildContents(CreativeModeTabs.COMBAT).get(0).is(boomerang()));
    }

    /**
     * Renders both hands at partial tick 0 into a fresh collector and returns the translation of
     * the first submitted item pose, which the test takes to be the held boomerang.
     */
    private Vector3f handPosition() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        mc.getItemInHandRenderer().renderHandsWithItems(0.0F, new PoseStack(), collector, mc.player);
        return collector.items().get(0).pose().getTranslation(new Vector3f());
    }

    @Test
    void firstPersonHandThroughTheMixin() {
        give(90);
        Vector3f vanilla = handPosition();
        // With no charge in progress, the hand sits at the plain x offset of 0.56.
        assertEquals(0.56F, vanilla.x, 1e-5);
        charge(20);
        Vector3f charging = handPosition();
        // 20 of 40 ticks gives progress 0.5, so the expected position is x 0.46 + 0.04 = 0.50, y
        // -0.52 + 0.08 = -0.44 and z -0.72 + 0.18 = -0.54.
        float progress = 20 / 40.0F;
        assertEquals(0.46F + 0.08F * progress, charging.x, 1e-5);
        assertEquals(-0.52F + 0.16F * progress, charging.y, 1e-5);
        assertEquals(-0.72F + 0.36F * progress, charging.z, 1e-5);
        release();
        // After the release tick the whole vector must equal the uncharged one exactly, so no
        // charge offset is left behind.
        assertEquals(vanilla, handPosition());
    }

    @Test
    void ominousVaultLoot() {
        // The ominous reward table must reference the mod's own table through a NestedLootTable
        // entry, rather than list the boomerang directly.
        LootTable reward = server.getLootTable(lootKey(Identifier.withDefaultNamespace("chests/trial_chambers/reward_ominous")));
        assertTrue(reward.pools().stream().flatMap(pool -> pool.entries().stream()).anyMatch(entry -> entry instanceof NestedLootTable nested
                && nested.key().identifier().equals(id("chests/ominous_vault_boomerang"))));
        // A single draw from the reward table must already contain a boomerang.
        assertTrue(reward.getRandomItems().stream().anyMatch(stack -> stack.is(boomerang())));
        assertTrue(server.getLootTable(lootKey(id("chests/ominous_vault_boomerang"))).getRandomItems().get(0).is(boomerang()));
        // The test expects simple_dungeon to have no pools at all, so no boomerang entry may
        // appear there.
        assertTrue(server.getLootTable(lootKey(Identifier.withDefaultNamespace("chests/simple_dungeon"))).pools().isEmpty());
    }

    private static ResourceKey<LootTable> lootKey(Identifier id) {
        return ResourceKey.create(Registries.LOOT_TABLE, id);
    }
}
