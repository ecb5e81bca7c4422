/*
 * Client-only entry point that hooks rendering, HUD, sound and item-model pieces into NeoForge.
 * The static @SubscribeEvent methods handle mod-bus setup: an entity renderer, a HUD layer above
 * the crosshair, three conditional item model properties and the client item extensions. The
 * constructor adds game-bus listeners for the charge tick, the start of the flight sound and the
 * block outline filter. The outline filter reads the charge state kept in BoomerangChargeClient
 * and compares it with the distance BoomerangItem allows.
 */
package com.garvania.boomerang;

import com.garvania.boomerang.client.BoomerangChargeClient;
import com.garvania.boomerang.client.BoomerangClientItemExtensions;
import com.garvania.boomerang.client.FlyingBoomerangRenderer;
import com.garvania.boomerang.client.gui.BoomerangBlockTargetIndicator;
import com.garvania.boomerang.client.model.BoomerangChargedProperty;
import com.garvania.boomerang.client.model.BoomerangGuiContextProperty;
import com.garvania.boomerang.client.model.BoomerangInFlightProperty;
import com.garvania.boomerang.client.sound.BoomerangFlightSoundInstance;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ExtractBlockOutlineRenderStateEvent;
import net.neoforged.neoforge.client.event.RegisterConditionalItemModelPropertyEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.extensions.common.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

@Mod(value = boomerang.MODID, dist = Dist.CLIENT)
@EventBusSubscriber(modid = boomerang.MODID, value = Dist.CLIENT)
public class boomerangClient {
    public boomerangClient(ModContainer container) {
        // Exposes the config through NeoForge's generic configuration screen.
        container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
        // These tick and world events come from NeoForge.EVENT_BUS, not the mod bus, so they are
        // registered here by hand.
        NeoForge.EVENT_BUS.addListener(BoomerangChargeClient::clientTick);
        NeoForge.EVENT_BUS.addListener(boomerangClient::startBoomerangFlightSound);
        NeoForge.EVENT_BUS.addListener(boomerangClient::filterBoomerangBlockOutline);
    }

    @SubscribeEvent
    static void onClientSetup(FMLClientSetupEvent event) {
        boomerang.LOGGER.info("HELLO FROM CLIENT SETUP");
        boomerang.LOGGER.info("MINECRAFT NAME >> {}", Minecraft.getInstance().getUser().getName());
    }

    @SubscribeEvent
    static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerEntityRenderer(boomerang.FLYING_BOOMERANG.get(), FlyingBoomerangRenderer::new);
    }

    @SubscribeEvent
    static void registerGuiLayers(RegisterGuiLayersEvent event) {
        // Registering above VanillaGuiLayers.CROSSHAIR draws the indicator on top of the
        // crosshair.
        event.registerAbove(
                VanillaGuiLayers.CROSSHAIR,
                Identifier.fromNamespaceAndPath(boomerang.MODID, "boomerang_block_target_indicator"),
                new BoomerangBlockTargetIndicator()
        );
    }

    @SubscribeEvent
    static void registerConditionalItemProperties(RegisterConditionalItemModelPropertyEvent event) {
        // Item model definitions refer to these property types by id, so renaming an id breaks
        // every model that uses it.
        event.register(
                Identifier.fromNamespaceAndPath(boomerang.MODID, "charged"),
                BoomerangChargedProperty.MAP_CODEC
        );
        event.register(
                Identifier.fromNamespaceAndPath(boomerang.MODID, "in_flight"),
                BoomerangInFlightProperty.MAP_CODEC
        );
        event.register(
                Identifier.fromNamespaceAndPath(boomerang.MODID, "gui_context"),
                BoomerangGuiContextProperty.MAP_CODEC
        );
    }

    @SubscribeEvent
    static void registerClientExtensions(RegisterClientExtensionsEvent event) {
        event.registerItem(new BoomerangClientItemExtensions(), boomerang.BOOMERANG.get());
    }

    static void startBoomerangFlightSound(EntityJoinLevelEvent event) {
        // Runs for every entity that joins any level. Only client-side boomerang entities get a
        // flight sound, and one instance starts each time such an entity appears.
        if (event.getLevel().isClientSide() && event.getEntity() instanceof FlyingBoomerangEntity flyingBoomerang) {
            Minecraft.getInstance().getSoundManager().play(new BoomerangFlightSoundInstance(flyingBoomerang, false));
        }
    }

    // While charging, hide the outline of blocks beyond the current targeting distance
    private static void filterBoomerangBlockOutline(ExtractBlockOutlineRenderStateEvent event) {
        Minecraft minecraft = Minecraft.getInstance();
        // There is nothing to filter when no charge is active or no player exists, for example on
        // the title screen.
        if (!BoomerangChargeClient.isCharging() || minecraft.player == null) {
            return;
        }

        double allowedDistance = BoomerangItem.getBlockTargetingDistance(BoomerangChargeClient.getChargeTicks());
        double targetDistance = minecraft.player.getEyePosition().distanceTo(event.getHitResult().getLocation());
        // Example: if the allowed distance for the current charge ticks is 6.0 and the hit point
        // is 6.3 from the eyes, the outline is cancelled. At 6.00005 the 0.0001 tolerance keeps
        // it, so points right at the limit survive rounding.
        if (targetDistance > allowedDistance + 0.0001) {
            event.setCanceled(true);
        }
    }
}
