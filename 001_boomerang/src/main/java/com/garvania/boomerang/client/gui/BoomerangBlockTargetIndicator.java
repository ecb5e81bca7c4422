/*
 * Draws a small attack-indicator sprite just below the screen centre while the local player is
 * charging a boomerang and the look ray would reach a target. render stops early unless a player
 * and level exist, a charge is active, and the charging hand holds a BoomerangItem. It then gets
 * separate block and entity reach limits from the current charge ticks. One block ray cast decides
 * whether a block is targeted, and it also caps how far the entity search in hasEntityTarget may
 * go, so a living entity behind a wall does not light the indicator.
 */
package com.garvania.boomerang.client.gui;

import com.garvania.boomerang.client.BoomerangChargeClient;
import com.garvania.boomerang.item.BoomerangItem;

import java.util.Optional;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class BoomerangBlockTargetIndicator {

    /**
     * Vanilla full attack-indicator sprite, drawn at 16x16 under the crosshair.
     */
    private static final Identifier INDICATOR_SPRITE = Identifier.fromNamespaceAndPath(
        "minecraft", "hud/crosshair_attack_indicator_full"
    );

    public static void render(GuiGraphicsExtractor guiGraphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        ClientLevel level = minecraft.level;

        if (player == null || level == null || !BoomerangChargeClient.isCharging()) {
            return;
        }

        ItemStack stack = player.getItemInHand(BoomerangChargeClient.getChargingHand());
        if (!(stack.getItem() instanceof BoomerangItem)) {
            return;
        }

        double blockDistanceLimit = BoomerangItem.getBlockTargetingDistance(
            BoomerangChargeClient.getChargeTicks()
        );
        double entityDistanceLimit = BoomerangItem.getEntityTargetingDistance(
            BoomerangChargeClient.getChargeTicks()
        );
        // One ray cast is made to the longer of the two limits so it serves both checks. For
        // example, with block reach 10 and entity reach 16, the ray is 16 long. A block hit at 12
        // is not a block target because 12 > 10, but it shortens the entity search to min(16, 12)
        // = 12.
        double rayDistanceLimit = Math.max(blockDistanceLimit, entityDistanceLimit);

        Vec3 start = player.getEyePosition();
        Vec3 direction = player.getLookAngle();
        Vec3 end = start.add(direction.scale(rayDistanceLimit));

        // COLLIDER with Fluid.NONE stops at blocks that have collision and passes through fluids.
        // The player is passed as the context entity.
        BlockHitResult blockHitResult = level.clip(new ClipContext(
            start,
            end,
            ClipContext.Block.COLLIDER,
            ClipContext.Fluid.NONE,
            player
        ));
        boolean hitBlock = blockHitResult.getType() == HitResult.Type.BLOCK;
        // With no block hit, the blocking distance is the full ray length, so it does not shorten
        // the entity search.
        double blockingDistance = hitBlock
            ? start.distanceTo(blockHitResult.getLocation())
            : rayDistanceLimit;
        // A block counts only when it lies within block reach and its collision shape at the hit
        // position is not empty.
        boolean hasBlockTarget = hitBlock
            && blockingDistance <= blockDistanceLimit
            && !level.getBlockState(blockHitResult.getBlockPos())
                .getCollisionShape(level, blockHitResult.getBlockPos())
                .isEmpty();
        boolean hasEntityTarget = hasEntityTarget(
            level,
            player,
            start,
            direction,
            Math.min(entityDistanceLimit, blockingDistance)
        );

        if (!hasBlockTarget && !hasEntityTarget) {
            return;
        }

        // Subtracting 8 centres the 16-pixel sprite horizontally; it sits 9 pixels below the
        // screen centre.
        int x = guiGraphics.guiWidth() / 2 - 8;
        int y = guiGraphics.guiHeight() / 2 + 9;
        guiGraphics.blitSprite(RenderPipelines.GUI_TEXTURED, INDICATOR_SPRITE, x, y, 16, 16);
    }

    /**
     * Returns true when an eligible entity's hitbox, grown by 0.3, contains the eye or is crossed
     * by the look segment within distanceLimit.
     */
    private static boolean hasEntityTarget(
        ClientLevel level,
        LocalPlayer player,
        Vec3 start,
        Vec3 direction,
        double distanceLimit
    ) {
        // A zero limit, such as a block hit right at the eye, means nothing can be in front, so no
        // search is done.
        if (distanceLimit <= 0.0) {
            return false;
        }

        Vec3 end = start.add(direction.scale(distanceLimit));
        // The player's box is stretched along the ray and grown by 1, so entities near the segment
        // become candidates.
        AABB searchBox = player.getBoundingBox()
            .expandTowards(direction.scale(distanceLimit))
            .inflate(1.0);
        double closestDistanceSquared = distanceLimit * distanceLimit;
        boolean found = false;

        // Candidates exclude the player, non-living or dead entities, unpickable ones and Breezes.
        for (Entity candidate : level.getEntities(
            player,
            searchBox,
            entity -> entity instanceof LivingEntity
                && entity.isAlive()
                && entity.isPickable()
                && !(entity instanceof Breeze)
        )) {
            AABB hitbox = candidate.getBoundingBox().inflate(0.3);
            Optional<Vec3> intersection = hitbox.clip(start, end);

            // An eye already inside the grown hitbox counts as a target, whatever clip returned.
            if (hitbox.contains(start)) {
                return true;
            }

            if (intersection.isPresent()) {
                double distanceSquared = start.distanceToSqr(intersection.get());
                // The bound starts at limit squared and the segment ends at the limit, so any
                // entry point passes. Only whether one was found is returned, not which entity.
                if (distanceSquared <= closestDistanceSquared) {
                    closestDistanceSquared = distanceSquared;
                    found = true;
                }
            }
        }

        return found;
    }
}
