// Stand-in for Minecraft's Player: inventory, hands, interaction ranges, stats and experience levels.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory();
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    public int experienceLevel;

    protected Player(Level level) {
        super(EntityType.PLAYER, level);
        // Only these four attributes exist here, so getAttribute gives null for any other, such as
        // max health, that the game's player has.
        addAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        addAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        addAttribute(Attributes.ATTACK_DAMAGE);
        addAttribute(Attributes.ATTACK_SPEED);
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return super.getDimensions(pose).withEyeHeight(1.62F);
    }

    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelectedItem() : inventory.offhand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            inventory.offhand = stack;
        }
    }

    public ItemStack getMainHandItem() {
        return getItemInHand(InteractionHand.MAIN_HAND);
    }

    public ItemStack getOffhandItem() {
        return getItemInHand(InteractionHand.OFF_HAND);
    }

    public HumanoidArm getMainArm() {
        // Always the right arm here; in the game the player may choose the left, which swaps the
        // arm poses.
        return HumanoidArm.RIGHT;
    }

    // Into the inventory; what does not fit is dropped at the player's feet.
    public void giveOrDrop(ItemStack stack) {
        inventory.add(stack);
        if (!stack.isEmpty() && level() instanceof ServerLevel serverLevel) {
            spawnAtLocation(serverLevel, stack);
        }
    }

    public double blockInteractionRange() {
        return getAttribute(Attributes.BLOCK_INTERACTION_RANGE).getValue();
    }

    public BlockHitResult pick(double range) {
        Vec3 eye = getEyePosition();
        return level().clip(new ClipContext(eye, eye.add(getLookAngle().scale(range)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, this));
    }

    public void awardStat(Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }
}
