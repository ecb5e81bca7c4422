// Stand-in for Minecraft's ItemCombinerMenu: two input slots and a result slot; the result is remade when an input changes.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class ItemCombinerMenu {
    protected final Container inputSlots = new SimpleContainer(2);
    protected final ResultContainer resultSlots = new ResultContainer();
    protected final Player player;

    protected ItemCombinerMenu(Player player) {
        this.player = player;
    }

    public abstract void createResult();

    public void setInput(int slot, ItemStack stack) {
        inputSlots.setItem(slot, stack);
        createResult();
    }

    public ItemStack getInput(int slot) {
        return inputSlots.getItem(slot);
    }

    public ItemStack getResultItem() {
        return resultSlots.getItem(0);
    }
}
