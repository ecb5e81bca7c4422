// Stand-in for Minecraft's LivingEntity: health, damage, death and attributes.
package net.minecraft.world.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private float health;
    private int deathTime;

    protected LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        health = getMaxHealth();
    }

    /**
     * Always 20 here; the game reads the max health attribute.
     */
    public float getMaxHealth() {
        return 20.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
    }

    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        // Unlike the game, there are no armor, invulnerability ticks or death handling; damage
        // only lowers health, clamped at 0 by setHealth.
        setHealth(health - amount);
        return true;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && !isDeadOrDying();
    }

    @Override
    public boolean isPickable() {
        return !isRemoved();
    }

    // Dead entities stay 20 ticks, as the death animation does, then go.
    @Override
    public void tick() {
        if (isDeadOrDying() && ++deathTime >= 20) {
            discard();
        }
    }

    protected void addAttribute(Holder<Attribute> attribute) {
        attributes.put(attribute, new AttributeInstance(attribute));
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.get(attribute);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return ItemStack.EMPTY;
    }

    public boolean isUsingItem() {
        return false;
    }

    public InteractionHand getUsedItemHand() {
        return InteractionHand.MAIN_HAND;
    }
}
