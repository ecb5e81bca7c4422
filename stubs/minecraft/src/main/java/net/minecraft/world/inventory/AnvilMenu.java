// Stand-in for Minecraft's AnvilMenu: the result comes from the loader's anvil hook (vanilla repairs are not modelled); taking it pays material and levels.
package net.minecraft.world.inventory;

import net.minecraft.LoaderHooks;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class AnvilMenu extends ItemCombinerMenu {
    private int repairItemCountCost;
    private final DataSlot cost = DataSlot.standalone();

    public AnvilMenu(Player player) {
        super(player);
    }

    @Override
    public void createResult() {
        ItemStack left = inputSlots.getItem(0);
        LoaderHooks.AnvilResult result = left.isEmpty() ? null : LoaderHooks.anvilUpdate.apply(left, inputSlots.getItem(1), player);
        boolean found = result != null && !result.output().isEmpty();
        resultSlots.setItem(0, found ? result.output() : ItemStack.EMPTY);
        repairItemCountCost = found ? result.materialCost() : 0;
        cost.set(found ? result.levelCost() : 0);
    }

    public int getCost() {
        return cost.get();
    }

    public ItemStack takeResult() {
        ItemStack result = getResultItem();
        // Creative players get no exemption from the level check here, unlike Minecraft, and
        // taking the result neither wears the anvil nor plays a sound.
        if (result.isEmpty() || cost.get() <= 0 || player.experienceLevel < cost.get()) {
            return ItemStack.EMPTY;
        }
        player.experienceLevel -= cost.get();
        inputSlots.setItem(0, ItemStack.EMPTY);
        ItemStack right = inputSlots.getItem(1);
        if (repairItemCountCost > 0 && right.getCount() > repairItemCountCost) {
            right.shrink(repairItemCountCost);
        } else {
            inputSlots.setItem(1, ItemStack.EMPTY);
        }
        resultSlots.setItem(0, ItemStack.EMPTY);
        player.giveOrDrop(result.copy());
        createResult();
        return result;
    }
}
