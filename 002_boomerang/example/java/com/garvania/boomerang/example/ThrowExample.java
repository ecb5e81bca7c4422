// One throw in the NeoForge build, doing only the host's part: the game starts through the FML stand-in, which runs the
// mod's own @Mod classes; the player gets the boomerang, holds use, releases, and we wait for the catch.
package com.garvania.boomerang.example;

import com.garvania.boomerang.boomerang;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;

import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;

public final class ThrowExample {
    private static final int MAX_FLIGHT_TICKS = 1200;

    private ThrowExample() {
    }

    public static void main(String[] args) {
        int holdTicks = args.length > 0 ? Integer.parseInt(args[0]) : 30;
        ModLoader.start();
        Minecraft minecraft = Minecraft.startGame();
        ServerPlayer player = minecraft.getSingleplayerServer().getPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(boomerang.BOOMERANG.get()));
        minecraft.tick();

        minecraft.options.keyUse.setDown(true);
        for (int tick = 0; tick < holdTicks; tick++) {
            minecraft.tick();
        }
        minecraft.options.keyUse.setDown(false);

        int ticks = 0;
        boolean thrown = false;
        double farthest = 0.0;
        double turnedAt = 0.0;
        int bounces = 0;
        while (ticks < MAX_FLIGHT_TICKS) {
            minecraft.tick();
            ticks++;
            for (Entity entity : player.level().getEntities()) {
                if (entity instanceof FlyingBoomerangEntity flying) {
                    thrown = true;
                    double distance = flying.position().distanceTo(player.getEyePosition());
                    farthest = Math.max(farthest, distance);
                    turnedAt = turnedAt == 0.0 && flying.isReturning() ? distance : turnedAt;
                    bounces = flying.getBounceCount();
                }
            }
            ItemStack held = player.getMainHandItem();
            if (!thrown && ticks > 2) {
                break;
            }
            if (thrown && held.is(boomerang.BOOMERANG.get()) && !BoomerangItem.isInFlight(held)) {
                break;
            }
        }

        ItemStack held = player.getMainHandItem();
        System.out.println("Held use for " + holdTicks + " ticks");
        if (!thrown) {
            System.out.println("Nothing was thrown; charges left: " + BoomerangItem.getCharges(held));
            return;
        }
        boolean caught = held.is(boomerang.BOOMERANG.get()) && !BoomerangItem.isInFlight(held);
        System.out.println((caught ? "Back in the hand after " : "Still not back after ") + ticks + " ticks");
        System.out.printf("Turned back at %.2f blocks, farthest distance %.2f blocks%n", turnedAt, farthest);
        System.out.println("Bounces: " + bounces);
        System.out.println("Charges left: " + BoomerangItem.getCharges(held));
    }
}
