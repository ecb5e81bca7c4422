/*
 * Plays one boomerang throw on a started game. It puts the boomerang in the server player's main
 * hand, holds use for a number of ticks and releases it. It then ticks until the held stack is no
 * longer in flight or 1000 ticks pass. Each tick it records, from the live FlyingBoomerangEntity
 * instances, the farthest distance from the eyes, the highest bounce count and where the boomerang
 * first turned back, and at the end it prints these.
 */
package com.garvania.boomerang.example;

import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

// The host's part of one throw, for both builds' examples: the player gets the boomerang, holds use, releases, and waits for the catch.
public final class ThrowScenario {
    private ThrowScenario() {
    }

    public static void play(Minecraft minecraft, String[] args) {
        // The hold length in ticks comes from the first argument, or is 30 if there is none; an
        // argument that is not a number throws NumberFormatException.
        int hold = args.length > 0 ? Integer.parseInt(args[0]) : 30;
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayer();
        ItemStack boomerang = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath("boomerang", "boomerang")));
        player.setItemInHand(InteractionHand.MAIN_HAND, boomerang);
        // One tick before pressing lets the item set on the server player reach the client copy of
        // the player.
        minecraft.tick();

        // The press counts as one click, which the next tick turns into a single use; the key then
        // stays down for the hold ticks.
        minecraft.options.keyUse.setDown(true);
        for (int tick = 0; tick < hold; tick++) {
            minecraft.tick();
        }
        minecraft.options.keyUse.setDown(false);

        int ticks = 0;
        int bounces = 0;
        double farthest = 0.0;
        double turned = 0.0;
        // This is a do-while, so at least one tick runs even if the stack is already out of
        // flight; the 1000-tick cap ends a throw that is never caught.
        do {
            minecraft.tick();
            ticks++;
            for (Entity entity : player.level().getEntities()) {
                if (entity instanceof FlyingBoomerangEntity flying && !flying.isRemoved()) {
                    farthest = Math.max(farthest, flying.position().distanceTo(player.getEyePosition()));
                    bounces = Math.max(bounces, flying.getBounceCount());
                    // turned stays 0.0 until the first tick on which the entity reports returning,
                    // so only that first distance is kept.
                    if (turned == 0.0 && flying.isReturning()) {
                        turned = flying.position().distanceTo(player.getEyePosition());
                    }
                }
            }
        } while (BoomerangItem.isInFlight(player.getItemInHand(InteractionHand.MAIN_HAND)) && ticks < 1000);

        ItemStack held = player.getItemInHand(InteractionHand.MAIN_HAND);
        System.out.printf("Held use for %d ticks, then released.%n", hold);
        System.out.printf("Back in the hand after %d ticks (%s)%n", ticks, held.is(boomerang.getItem()) && !BoomerangItem.isInFlight(held) ? "caught" : "not caught");
        System.out.printf("Turned back at %.2f blocks, farthest distance: %.2f blocks%n", turned, farthest);
        System.out.printf("Bounces: %d, charges left: %d%n", bounces, BoomerangItem.getCharges(held));
    }
}
