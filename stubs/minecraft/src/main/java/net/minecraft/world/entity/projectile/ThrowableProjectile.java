// Stand-in for Minecraft's ThrowableProjectile: drag, gravity, and the first block or living entity on each move.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class ThrowableProjectile extends Projectile {
    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, Level level) {
        super(type, level);
    }

    protected ThrowableProjectile(EntityType<? extends ThrowableProjectile> type, LivingEntity owner, Level level) {
        this(type, level);
        setPos(owner.getX(), owner.getEyePosition().y - 0.1, owner.getZ());
        setOwner(owner);
    }

    @Override
    protected double getDefaultGravity() {
        return 0.03;
    }

    protected float getAirDrag() {
        return 0.99F;
    }

    @Override
    public void tick() {
        // Drag ignores water here, where Minecraft slows such projectiles more.
        Vec3 motion = getDeltaMovement().scale(getAirDrag());
        if (!isNoGravity()) {
            motion = motion.add(0.0, -getDefaultGravity(), 0.0);
        }
        setDeltaMovement(motion);
        Vec3 from = position();
        Vec3 to = from.add(motion);
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() != HitResult.Type.MISS) {
            to = hit.getLocation();
        }
        EntityHitResult entityHit = findHitEntity(from, to);
        if (entityHit != null) {
            hit = entityHit;
        }
        setPos(hit.getType() == HitResult.Type.MISS ? from.add(motion) : hit.getLocation());
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
        }
    }

    private EntityHitResult findHitEntity(Vec3 from, Vec3 to) {
        Entity owner = getOwner();
        EntityHitResult nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        AABB reach = getBoundingBox().expandTowards(to.subtract(from)).inflate(1.0);
        // Only living entities other than the owner count here; Minecraft also lets such
        // projectiles hit other entities that accept hits, and the owner once left behind.
        for (LivingEntity entity : level().getEntitiesOfClass(LivingEntity.class, reach, e -> e != owner && e.isAlive() && e.isPickable())) {
            Vec3 point = entity.getBoundingBox().inflate(0.3).clip(from, to).orElse(null);
            if (point != null && from.distanceToSqr(point) < nearestDistance) {
                nearestDistance = from.distanceToSqr(point);
                nearest = new EntityHitResult(entity, point);
            }
        }
        return nearest;
    }
}
