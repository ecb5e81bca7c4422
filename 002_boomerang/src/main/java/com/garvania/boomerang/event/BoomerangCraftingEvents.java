/*
 * Runs after a crafting result is taken and adjusts the grid for a recharge craft. It acts only
 * when the output is a boomerang and the grid holds both a boomerang and wind charges. The number
 * of wind charges needed comes from the first boomerang found. That many are drawn from the wind
 * charge stacks in slot order, and any stack left untouched is marked through
 * BoomerangRechargeRecipe to be kept.
 */
package com.garvania.boomerang.event;

import com.garvania.boomerang.boomerang;
import com.garvania.boomerang.item.BoomerangItem;
import com.garvania.boomerang.item.BoomerangRechargeRecipe;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

@EventBusSubscriber(modid = "boomerang")
public final class BoomerangCraftingEvents {
    private BoomerangCraftingEvents() {
    }

    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!event.getCrafting().is(boomerang.BOOMERANG.get())) {
            return;
        }

        Container craftingGrid = event.getInventory();
        boolean containsBoomerang = false;
        boolean containsWindCharge = false;
        for (int slot = 0; slot < craftingGrid.getContainerSize(); slot++) {
            ItemStack stack = craftingGrid.getItem(slot);
            containsBoomerang |= stack.is(boomerang.BOOMERANG.get());
            containsWindCharge |= stack.is(Items.WIND_CHARGE);
        }

        if (!containsBoomerang || !containsWindCharge) {
            return;
        }

        // The first boomerang in slot order decides the charges.
        ItemStack boomerangStack = ItemStack.EMPTY;
        for (int slot = 0; slot < craftingGrid.getContainerSize(); slot++) {
            ItemStack stack = craftingGrid.getItem(slot);
            if (stack.is(boomerang.BOOMERANG.get())) {
                boomerangStack = stack;
                break;
            }
        }

        int missingCharges = BoomerangItem.MAX_CHARGES - BoomerangItem.getCharges(boomerangStack);
        // Ceiling division; for example, 75 charges leave 15 missing, so (15 + 9) / 10 = 2 wind
        // charges. A full boomerang needs 0, so every wind charge stack is marked to be kept.
        int windChargesToUse = (missingCharges + BoomerangItem.RECHARGE_AMOUNT - 1) / BoomerangItem.RECHARGE_AMOUNT;

        // One item per slot is still removed by the craft itself, so only the rest of each used stack is taken
        // here; wind charges that are not needed are marked to be kept.
        for (int slot = 0; slot < craftingGrid.getContainerSize(); slot++) {
            ItemStack stack = craftingGrid.getItem(slot);
            if (stack.is(Items.WIND_CHARGE)) {
                // For example, needing 2 from a stack of 5 uses 2 and shrinks by 1 here; the craft
                // takes the other, leaving 3. Stacks of 1 and 5 each give 1, shrink by 0 here, and
                // lose their single item to the craft.
                int usedFromStack = Math.min(stack.getCount(), windChargesToUse);
                if (usedFromStack > 0) {
                    stack.shrink(usedFromStack - 1);
                    windChargesToUse -= usedFromStack;
                } else {
                    BoomerangRechargeRecipe.markPreserveAfterCraft(stack);
                }
            }
        }
    }
}
