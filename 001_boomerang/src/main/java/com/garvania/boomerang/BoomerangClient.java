/*
 * Registers the client side of the boomerang: the flying-entity renderer, a per-tick charge
 * update, a HUD element drawn right after the crosshair, and three item-model condition codecs.
 * When a flying boomerang entity loads on the client, a flight sound instance bound to that entity
 * starts playing. While a charge is held, the block outline is hidden for any looked-at block
 * farther from the eyes than the current charge allows, so the outline only marks blocks within
 * throw range.
 */
package com.garvania.boomerang;

import com.garvania.boomerang.client.BoomerangChargeClient;
import com.garvania.boomerang.client.FlyingBoomerangRenderer;
import com.garvania.boomerang.client.gui.BoomerangBlockTargetIndicator;
import com.garvania.boomerang.client.mixin.ConditionalItemModelPropertiesAccessor;
import com.garvania.boomerang.client.model.BoomerangChargedProperty;
import com.garvania.boomerang.client.model.BoomerangGuiContextProperty;
import com.garvania.boomerang.client.model.BoomerangInFlightProperty;
import com.garvania.boomerang.client.sound.BoomerangFlightSoundInstance;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientEntityEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.HitResult;

public final class BoomerangClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        EntityRendererRegistry.register(BoomerangMod.FLYING_BOOMERANG, FlyingBoomerangRenderer::new);
        ClientTickEvents.END_CLIENT_TICK.register(BoomerangChargeClient::clientTick);
        HudElementRegistry.attachElementAfter(VanillaHudElements.CROSSHAIR, BoomerangMod.id("boomerang_block_target_indicator"), BoomerangBlockTargetIndicator::render);
        // Putting each codec into the conditional-property id mapper under a mod identifier lets
        // item model files name these conditions, e.g. boomerang:charged.
        ConditionalItemModelPropertiesAccessor.boomerang$getIdMapper().put(BoomerangMod.id("charged"), BoomerangChargedProperty.MAP_CODEC);
        ConditionalItemModelPropertiesAccessor.boomerang$getIdMapper().put(BoomerangMod.id("in_flight"), BoomerangInFlightProperty.MAP_CODEC);
        ConditionalItemModelPropertiesAccessor.boomerang$getIdMapper().put(BoomerangMod.id("gui_context"), BoomerangGuiContextProperty.MAP_CODEC);

        ClientEntityEvents.ENTITY_LOAD.register((entity, level) -> {
            if (entity instanceof FlyingBoomerangEntity flyingBoomerang) {
                Minecraft.getInstance().getSoundManager().play(new BoomerangFlightSoundInstance(flyingBoomerang, false));
            }
        });
        LevelExtractionEvents.AFTER_BLOCK_OUTLINE_EXTRACTION.register((context, hit) -> {
            Minecraft minecraft = Minecraft.getInstance();
            // Leaves the outline untouched when no charge is active, there is no player, or the
            // hit is not a block.
            if (!BoomerangChargeClient.isCharging() || minecraft.player == null || hit == null || hit.getType() != HitResult.Type.BLOCK) {
                return;
            }

            double allowedDistance = BoomerangItem.getBlockTargetingDistance(BoomerangChargeClient.getChargeTicks());
            double targetDistance = minecraft.player.getEyePosition().distanceTo(hit.getLocation());
            // The 0.0001 slack keeps the outline for a hit lying exactly at the allowed distance
            // despite floating-point rounding. Clearing the render state hides only this frame's
            // outline.
            if (targetDistance > allowedDistance + 0.0001) {
                context.levelState().blockOutlineRenderState = null;
            }
        });
    }
}
