/*
 * Runs the BoomerangJobs scenarios against the NeoForge build and adds checks that only this build
 * has. start loads the mod through ModLoader before starting the game, so the mod's registrations
 * exist when the server and player come up. modLoads checks the registrations.
 * throwingArmPoseAndHand checks the added arm pose, the arm rotation and the first-person hand
 * offset during a charge and after release. configAndConfigScreen checks the mod's COMMON config
 * and the screen factory registered on its container.
 */
package com.garvania.boomerang;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garvania.boomerang.client.BoomerangChargeClient;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;

// The shared tests on the NeoForge build, loaded through the FML stand-in, plus what only this build has.
class NeoForgeJobsTest extends BoomerangJobs {
    @Override
    protected Minecraft start() {
        // Must come before startGame; the game is started only after the mod has been loaded.
        ModLoader.start();
        return Minecraft.startGame();
    }

    @Test
    void modLoads() {
        Item item = boomerang();
        assertInstanceOf(BoomerangItem.class, item);
        assertEquals(Rarity.RARE, item.components().get(DataComponents.RARITY));
        assertEquals(1, item.getDefaultMaxStackSize());
        // A real entity is created in the test level, so width and height come from its live
        // bounding box rather than from the type.
        Entity entity = BuiltInRegistries.ENTITY_TYPE.getValue(id("flying_boomerang")).create(level);
        assertInstanceOf(FlyingBoomerangEntity.class, entity);
        assertEquals(1.025F, entity.getBbWidth());
        assertEquals(1.025F, entity.getBbHeight());
        assertTrue(BuiltInRegistries.RECIPE_SERIALIZER.containsKey(id("boomerang_recharge")));
        for (String sound : List.of("throw", "flight", "ricochet", "post_ricochet_flight", "catch", "full_charge")) {
            assertTrue(BuiltInRegistries.SOUND_EVENT.containsKey(id("boomerang_" + sound)), sound);
        }
        // The charge payload must be registered with protocol version "1".
        assertEquals("1", PayloadRegistrar.serverbound(new CustomPacketPayload.Type<>(id("charge"))).version());
        // Unlike the Fabric check, the boomerang may sit anywhere in the combat tab.
        assertTrue(CreativeModeTabs.buildContents(CreativeModeTabs.COMBAT).stream().anyMatch(stack -> stack.is(item)));
    }

    @Test
    void throwingArmPoseAndHand() {
        give(90);
        charge(20);
        // The progress is read from the client at partial tick 0, so the expected values below
        // follow whatever the client reports after 20 ticks of charging.
        float progress = BoomerangChargeClient.getProgress(0.0F);
        HumanoidRenderState state = new HumanoidRenderState();
        // Fills the render state's arm poses from the client player and the stack it holds.
        AvatarRenderer.extractArmPoses(mc.player, state);
        // Enum valueOf throws IllegalArgumentException if ArmPose has no constant named
        // BOOMERANG_THROWING, so the lookup itself checks that the build added it.
        assertSame(HumanoidModel.ArmPose.valueOf("BOOMERANG_THROWING"), state.rightArmPose);
        HumanoidModel<HumanoidRenderState> model = new HumanoidModel<>();
        model.setupAnim(state);
        // At progress 0.5 the expected right-arm pitch is -2.85 - 0.21 = -3.06 radians.
        assertEquals(-2.85F - 0.42F * progress, model.rightArm.xRot, 1e-6);
        assertEquals(0.46F + 0.08F * progress, handX(), 1e-6);
        release();
        // The same state object is reused; extractArmPoses overwrites rightArmPose with the pose
        // after release.
        AvatarRenderer.extractArmPoses(mc.player, state);
        assertSame(HumanoidModel.ArmPose.ITEM, state.rightArmPose);
        assertEquals(0.56F, handX(), 1e-6);
    }

    /**
     * Submits only the main-hand arm with swing and equip progress at 0 and returns m30, the x
     * translation of the first submitted item's pose matrix.
     */
    private float handX() {
        SubmitNodeCollector collector = new SubmitNodeCollector();
        mc.getItemInHandRenderer().submitArmWithItem(mc.player, 0.0F, InteractionHand.MAIN_HAND, 0.0F,
                mc.player.getMainHandItem(), 0.0F, new PoseStack(), collector);
        return collector.items().get(0).pose().m30();
    }

    @Test
    void configAndConfigScreen() {
        // orElseThrow fails the test if no container is loaded under the id boomerang.
        ModContainer container = ModList.get().getModContainerById("boomerang").orElseThrow();
        // The first config registered must be COMMON and must carry the very same Config.SPEC
        // instance.
        ModConfig config = container.getConfigs().get(0);
        assertEquals(ModConfig.Type.COMMON, config.type());
        assertSame(Config.SPEC, config.spec());
        // An empty anonymous screen acts as the parent, so the test can check that the factory
        // passes it through unchanged.
        Screen modList = new Screen() {
        };
        // The factory comes from the container's custom extension; the screen it builds must be a
        // ConfigurationScreen tied to this container and this parent.
        Screen screen = container.getCustomExtension(IConfigScreenFactory.class).orElseThrow().createScreen(container, modList);
        ConfigurationScreen configScreen = assertInstanceOf(ConfigurationScreen.class, screen);
        assertSame(container, configScreen.getMod());
        assertSame(modList, configScreen.getParent());
    }
}
