// Stand-in for Minecraft's Breeze: a mob the boomerang leaves alone.
package net.minecraft.world.entity.monster.breeze;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Breeze extends LivingEntity {
    public Breeze(EntityType<? extends Breeze> type, Level level) {
        super(type, level);
    }

    @Override
    public float getMaxHealth() {
        return 30.0F;
    }
}
