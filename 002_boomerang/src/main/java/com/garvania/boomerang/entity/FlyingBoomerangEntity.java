/*
 * Simulates a thrown boomerang. The flight has three phases: a launch curve laid out by
 * startInitialThrow, straight flight with at most two wall ricochets, and a homing return that
 * ends by giving the item back to its thrower. tick drives every phase each game tick. It steers
 * by setting the velocity, lets the projectile base class move the entity and report block and
 * entity hits through onHit, then runs its own swept entity check, catch test and lifetime limit.
 * A flight id is shared between this entity and the launcher stack in the player's inventory, so
 * finishFlight and dropStoredItem can release that exact stack instead of creating a second item.
 * Bounce counters, damage, curve vectors and return data are written to save data and restored
 * from it.
 */
package com.garvania.boomerang.entity;

import com.garvania.boomerang.boomerang;
import com.garvania.boomerang.item.BoomerangItem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.TrailParticleOption;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.breeze.Breeze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ButtonBlock;
import net.minecraft.world.level.block.DecoratedPotBlock;
import net.minecraft.world.level.block.FlowerPotBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Has no gravity and no drag, so the velocity set in tick is exactly the step the base class
 * applies each tick.
 */
public class FlyingBoomerangEntity extends ThrowableItemProjectile {
    /**
     * Counted by flightTicks across all phases; at 240 ticks, or 12 seconds at the standard 20
     * ticks per second, tick sends the item back through teleportToPlayer.
     */
    private static final int MAX_LIFETIME = 240;

    // If the player does not catch it this long after the boomerang starts
    // returning, the item is teleported back to their inventory.
    private static final int RETURN_TIMEOUT_TICKS = 60;
    /**
     * Two wall bounces in total; registerBounce recomputes bouncesRemaining from this and the
     * return starts when it reaches zero.
     */
    private static final int MAX_BOUNCES = 2;
    /**
     * Ticks during which a damaged entity is skipped by both the swept check and onHitEntity; see
     * tickCooldowns for the exact timing.
     */
    private static final int HIT_COOLDOWN_TICKS = 14;
    /**
     * Window in which another hit on a face with nearly the same normal does not reflect or count
     * as a bounce.
     */
    private static final int BLOCK_BOUNCE_COOLDOWN_TICKS = 4;
    /**
     * Return ticks over which an unbounced return blends from its starting direction toward the
     * player.
     */
    private static final int INITIAL_RETURN_TURN_TICKS = 12;
    /**
     * The curve starts this many blocks ahead of the eye position, along the look direction.
     */
    private static final double INITIAL_VISIBLE_FORWARD_OFFSET = 0.9;
    /**
     * Curve parameter at which forward progress reaches the target; the remaining 0.2 of the curve
     * is sideways drift only.
     */
    private static final double INITIAL_TARGET_REACH_PROGRESS = 0.80;
    /**
     * The side offset stays zero up to this parameter, rises to its peak at
     * INITIAL_SIDE_PEAK_PROGRESS and falls back to zero at INITIAL_TARGET_REACH_PROGRESS.
     */
    private static final double INITIAL_SIDE_START_PROGRESS = 0.16;
    private static final double INITIAL_SIDE_PEAK_PROGRESS = 0.40;
    // This keeps a gentle inward "tail" at the end of the curve.
    private static final double INITIAL_SIDE_INERTIA_RATIO = 0.45;
    /**
     * Range in blocks after any bounce, measured from the last bounce because registerBounce
     * resets traveledDistance.
     */
    private static final double POST_BOUNCE_FLIGHT_DISTANCE = 13.0;
    /**
     * Radius in blocks around the catch target; it is compared squared in isCloseEnoughToCatch.
     */
    private static final double CATCH_DISTANCE = 1.35;
    public static final float HITBOX_SIZE = 1.025F;
    /**
     * Blocks the entity is moved past an entity it damaged, along its travel direction.
     */
    private static final double ENTITY_SEPARATION = 0.65;
    /**
     * Custom entity event id broadcast on each bounce and handled in handleEntityEvent.
     */
    private static final byte EVENT_RICOCHET = 61;

    /**
     * Throw charge, kept in [0, 1]; it scales curve speed, return speed, range and damage.
     */
    private float chargeStrength;
    private float baseDamage;
    /**
     * Damage passed to the enchantment modifiers: twice baseDamage after the first bounce,
     * baseDamage otherwise.
     */
    private float currentDamage;
    private int flightTicks;
    private int bounceCount;
    private int bouncesRemaining;
    /**
     * Counts from the first tick after beginReturn and drives both the return turn and the return
     * timeout.
     */
    private int returnTicks;
    private int blockBounceCooldown;
    private boolean returning;
    private boolean initialThrowActive;
    /**
     * Range of the first flight in blocks, and the forward length of the launch curve.
     */
    private double flightDistance;
    /**
     * Distance flown since launch or since the last bounce; only straight flight adds to it.
     */
    private double traveledDistance;
    /**
     * Curve parameter from 0 to 1; once it reaches 1 the end of tick ends the launch curve.
     */
    private double initialThrowProgress;
    /**
     * Matches the id stamped on the launcher stack; it is null when none was given or save data
     * held none.
     */
    private UUID flightId;
    private InteractionHand returnHand = InteractionHand.MAIN_HAND;
    /**
     * Normal of the last bounced face, kept while blockBounceCooldown runs.
     */
    private Vec3 lastBounceNormal;
    private Vec3 initialThrowStart = Vec3.ZERO;
    private Vec3 initialThrowControlOne = Vec3.ZERO;
    /**
     * Full sideways offset at the curve's peak; the side curve scales it between -0.45 and 1.
     */
    private Vec3 initialThrowControlTwo = Vec3.ZERO;
    private Vec3 initialThrowTarget = Vec3.ZERO;
    /**
     * Direction and length of the velocity when beginReturn ran; they are read only during the
     * first return turn.
     */
    private Vec3 returnStartDirection = Vec3.ZERO;
    private double returnStartSpeed;

    /**
     * Maps a damaged entity's UUID to the ticks left before it can be hit again.
     */
    private final Map<UUID, Integer> hitEntityCooldowns = new HashMap<>();

    /**
     * Constructor without an owner: charge stays 0, flightId stays null, and range and damage take
     * BoomerangItem's base values until readAdditionalSaveData overwrites them.
     */
    public FlyingBoomerangEntity(EntityType<? extends FlyingBoomerangEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.baseDamage = BoomerangItem.BASE_DAMAGE;
        this.currentDamage = baseDamage;
        this.flightDistance = BoomerangItem.MIN_FLIGHT_DISTANCE;
        this.bouncesRemaining = MAX_BOUNCES;
    }

    /**
     * Stores a single-item copy of the thrown stack, clamps the charge and derives range and
     * damage from it; startInitialThrow must still run to lay out the curve and set the first
     * velocity.
     */
    public FlyingBoomerangEntity(Level level, LivingEntity owner, ItemStack stack, float chargeStrength, UUID flightId, InteractionHand returnHand) {
        super(boomerang.FLYING_BOOMERANG.get(), owner, level, stack.copyWithCount(1));
        this.chargeStrength = Mth.clamp(chargeStrength, 0.0F, 1.0F);
        this.flightDistance = BoomerangItem.getFlightDistance(this.chargeStrength);
        this.baseDamage = BoomerangItem.getBaseDamage(this.chargeStrength);
        this.currentDamage = baseDamage;
        this.bouncesRemaining = MAX_BOUNCES;
        this.flightId = flightId;
        this.returnHand = returnHand;
        this.setNoGravity(true);
    }

    /**
     * Square hitbox of HITBOX_SIZE for every pose; checkSweptEntityHit pads candidate boxes by
     * half of the same size.
     */
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(HITBOX_SIZE, HITBOX_SIZE);
    }

    public int getBounceCount() {
        return bounceCount;
    }

    public boolean isReturning() {
        return returning;
    }

    public int getFlightTicks() {
        return flightTicks;
    }

    /**
     * Builds the launch curve from the player's view: it starts 0.9 blocks ahead of the eyes, aims
     * flightDistance ahead of the eyes, and adds a horizontal side offset. It then places the
     * entity at the start and gives it the curve's first velocity, so the first tick continues
     * along the curve.
     */
    public void startInitialThrow(Player player) {
        Vec3 forward = normalizeOr(player.getLookAngle(), new Vec3(0.0, 0.0, 1.0));
        double yawRadians = Math.toRadians(player.getYRot());
        // Horizontal unit vector perpendicular to the yaw heading; at yaw 0, facing +Z, it is (-1,
        // 0, 0).
        Vec3 right = new Vec3(-Mth.cos((float) yawRadians), 0.0, -Mth.sin((float) yawRadians));
        // -1 for the main hand and +1 for the off hand, so the two hands curve to opposite sides.
        double handDirection = getHandDirection();
        double sideDistance = BoomerangItem.getInitialSideDistance(flightDistance);
        Vec3 throwOrigin = player.getEyePosition();
        initialThrowStart = throwOrigin.add(forward.scale(INITIAL_VISIBLE_FORWARD_OFFSET));
        initialThrowControlOne = forward;
        initialThrowControlTwo = right.scale(sideDistance * handDirection);
        initialThrowTarget = throwOrigin.add(forward.scale(flightDistance));
        initialThrowProgress = 0.0;
        initialThrowActive = true;
        this.setPos(initialThrowStart.x, initialThrowStart.y, initialThrowStart.z);
        // At t = 0 the side derivative is zero, so this is just the direction of the forward span;
        // the fallback covers a zero span.
        Vec3 initialDirection = normalizeOr(getInitialThrowDerivative(0.0), forward);
        this.setDeltaMovement(initialDirection.scale(getInitialThrowSpeed(0.0)));
    }

    @Override
    protected Item getDefaultItem() {
        return boomerang.BOOMERANG.get();
    }

    @Override
    protected double getDefaultGravity() {
        // Flight is steered manually, so the projectile has no gravity.
        return 0.0;
    }

    @Override
    protected float getAirDrag() {
        // No drag; the flight logic controls the speed.
        return 1.0F;
    }

    @Override
    public void tick() {
        // Captured before super.tick moves the entity, so the swept entity check after the move
        // covers this tick's whole path.
        Vec3 collisionSweepStart = this.position();
        this.flightTicks++;
        tickCooldowns();
        tickBlockBounceCooldown();

        Entity owner = this.getOwner();
        // On the server, an owner that is missing, not a player, removed or dying ends the flight
        // by releasing or dropping the item.
        if (!this.level().isClientSide() && !(owner instanceof Player player && !player.isRemoved() && !player.isDeadOrDying())) {
            dropStoredItem();
            return;
        }

        if (!this.level().isClientSide() && this.isInLava()) {
            dropStoredItem();
            return;
        }

        // Buoyancy runs before and after the move, only while outbound, and on the client as well.
        if (!returning && this.isInWater()) {
            applyWaterBuoyancy();
        }

        // Steer the flight manually: homing toward the player while returning,
        // the launch curve first, then straight flight until the range is used up.
        if (!this.level().isClientSide() && owner instanceof Player player) {
            if (returning) {
                // Incremented before the catch check, so returnTicks is 1 on the first return
                // tick.
                returnTicks++;

                if (isCloseEnoughToCatch(player)) {
                    returnToPlayer(player);
                    return;
                }

                if (returnTicks >= RETURN_TIMEOUT_TICKS) {
                    teleportToPlayer(player);
                    return;
                }

                updateReturnMovement(player);
            } else if (initialThrowActive) {
                updateInitialThrowMovement();
            } else {
                // Adds the length of the current velocity, which is the step the base class
                // applies on every tick of straight flight.
                traveledDistance += this.getDeltaMovement().length();

                // First throw uses the configured charge distance. Bounced flight
                // uses a fixed range.
                double distanceLimit = bounceCount == 0 ? flightDistance : POST_BOUNCE_FLIGHT_DISTANCE;

                // For example, with a 20-block range and 1.5 blocks per tick, the sum first passes
                // 20 on the fourteenth straight tick.
                if (traveledDistance >= distanceLimit) {
                    beginReturn();
                    // Steering right after beginReturn makes this tick move toward the player
                    // instead of taking one more straight step.
                    updateReturnMovement(player);
                }
            }
        }

        spawnTrailParticles();
        // Applies the velocity and runs the base hit detection, which can call onHit and change
        // the velocity and position.
        super.tick();

        if (!this.level().isClientSide() && !this.isRemoved()) {
            // Catches living entities between the old and new positions that the base detection
            // missed; it is skipped once the entity was removed.
            checkSweptEntityHit(collisionSweepStart, this.position());
        }

        // Checked again because the move may have carried the entity into lava.
        if (!this.level().isClientSide() && this.isInLava()) {
            dropStoredItem();
            return;
        }

        if (!returning && this.isInWater()) {
            applyWaterBuoyancy();
        }

        // Keep the rendered boomerang pointed where it is traveling.
        updateRotationFromMovement(this.getDeltaMovement());

        // Finish the initial arc after the curve ends, then hand control back to
        // the return logic without applying another normal-flight movement step.
        if (!this.level().isClientSide() && initialThrowActive && initialThrowProgress >= 1.0) {
            initialThrowActive = false;
            // beginReturn captures the last curve velocity as returnStartDirection, which then
            // shapes the return turn.
            beginReturn();
        }

        if (!this.level().isClientSide() && owner instanceof Player player) {
            // Second catch test after the move, so a return step that lands within reach is caught
            // on this tick.
            if (returning && isCloseEnoughToCatch(player)) {
                returnToPlayer(player);
                return;
            }

            if (flightTicks >= MAX_LIFETIME) {
                teleportToPlayer(player);
            }
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // onHit receives both block hits and entity hits from the projectile base
        // class, so we split into two cases here.
        if (result.getType() == HitResult.Type.MISS || this.level().isClientSide()) {
            return;
        }

        if (result instanceof EntityHitResult entityHitResult) {
            onHitEntity(entityHitResult);
        } else if (result instanceof BlockHitResult blockHitResult) {
            BlockPos pos = blockHitResult.getBlockPos();
            BlockState state = this.level().getBlockState(pos);

            // Decorated pots need projectile-hit handling, but their first hit can
            // decide whether the pot still exists. If it broke, keep flying without
            // treating it as a wall and playing the bounce sound.
            if (state.getBlock() instanceof DecoratedPotBlock) {
                // Lets the pot react first; the state at pos is then read again to see whether a
                // pot is still there.
                state.onProjectileHit(this.level(), state, blockHitResult, this);

                if (!(this.level().getBlockState(pos).getBlock() instanceof DecoratedPotBlock)) {
                    movePastBrokenBlock(blockHitResult);
                    return;
                }
            }

            onHitBlock(blockHitResult);
        }
    }

    /**
     * Moves the entity out from the struck face, then either reflects its velocity and counts a
     * bounce, or stops it when it is returning or has no bounces left.
     */
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        // A block without a collision shape is nothing to bounce off, so fly on
        // past it.
        BlockState hitState = this.level().getBlockState(hit.getBlockPos());

        if (hitState.getCollisionShape(this.level(), hit.getBlockPos()).isEmpty()) {
            movePastBrokenBlock(hit);

            return;
        }

        // Buttons get pressed and the boomerang still bounces; flower pots are
        // broken and the hit ends there.
        if (handleInteractiveBlock(hit)) {
            return;
        }

        Vec3 normal = hit.getDirection().getUnitVec3();
        // With HITBOX_SIZE 1.025 this is 0.5125 + 0.08 = 0.5925 blocks off the face, which clears
        // the box from the face.
        double separation = Math.max(this.getBbWidth(), this.getBbHeight()) * 0.5 + 0.08;
        this.setPos(hit.getLocation().add(normal.scale(separation)));

        if (!returning && bouncesRemaining > 0) {
            // The same face again within the cooldown, with a dot product above 0.95, keeps the
            // separation but skips the reflection and the bounce count.
            if (blockBounceCooldown > 0 && lastBounceNormal != null && normal.dot(lastBounceNormal) > 0.95) {
                return;
            }

            Vec3 movement = this.getDeltaMovement();
            // Mirror formula v - 2(v·n)n: for v = (1, 0, 0) against n = (-1, 0, 0), v·n = -1, so
            // the result is (-1, 0, 0).
            Vec3 reflected = movement.subtract(normal.scale(2.0 * movement.dot(normal)));

            // Guards against a zero reflection, which could not be normalized.
            if (reflected.lengthSqr() <= 1.0E-7) {
                reflected = normal;
            }

            // Keeps 82 percent of the speed with a floor of 0.45: 2.0 becomes 1.64 and 0.5 becomes
            // 0.45.
            double speed = Math.max(0.45, movement.length() * 0.82);
            this.setDeltaMovement(reflected.normalize().scale(speed));
            lastBounceNormal = normal;
            blockBounceCooldown = BLOCK_BOUNCE_COOLDOWN_TICKS;
            registerBounce();

            // After the second bounce bouncesRemaining is 0, so the return starts from the
            // reflected velocity.
            if (bouncesRemaining <= 0) {
                beginReturn();
            }
        } else {
            // A hit while returning stops the entity here; the next tick's updateReturnMovement
            // sets a new velocity toward the player.
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Returns true only when the hit is used up and no bounce should follow.
     */
    private boolean handleInteractiveBlock(BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = this.level().getBlockState(pos);
        Entity owner = this.getOwner();
        // The owner is passed as the presser when it is a player, and null otherwise.
        Player player = owner instanceof Player ownerPlayer ? ownerPlayer : null;

        if (state.getBlock() instanceof ButtonBlock buttonBlock) {
            // Only an unpowered button is pressed; a powered one is left as it is.
            if (!state.getValue(ButtonBlock.POWERED)) {
                buttonBlock.press(state, this.level(), pos, player);
            }

            // Pressing a button does not stop the normal bounce.
            return false;
        }

        if (state.getBlock() instanceof FlowerPotBlock) {
            // Break the pot with drops and fly on through it. The hit is consumed
            // even if the block could not be destroyed.
            if (this.level().destroyBlock(pos, true, owner)) {
                movePastBrokenBlock(hit);
            }

            return true;
        }

        return false;
    }

    private void movePastBrokenBlock(BlockHitResult hit) {
        // Once the boomerang breaks a non-solid projectile target, place it just
        // past the block in its current travel direction so it does not touch the
        // same position again and become stuck.
        Vec3 direction = normalizeOr(this.getDeltaMovement(), hit.getDirection().getUnitVec3().reverse());
        // 0.20 blocks beyond the hit point along the velocity, or into the block face when the
        // entity is not moving.
        this.setPos(hit.getLocation().add(direction.scale(0.20)));
    }

    @Override
    protected void onHitEntity(EntityHitResult hit) {
        // Only living entities other than the thrower can be damaged.
        Entity target = hit.getEntity();
        Entity owner = this.getOwner();

        // Breezes are ignored and let the boomerang pass through.
        if (target == owner || target instanceof Breeze || !(target instanceof LivingEntity livingTarget)) {
            return;
        }

        // Skip targets that were hit within the last few ticks.
        if (isEntityOnCooldown(livingTarget)) {
            return;
        }

        // Damage is applied only in a ServerLevel, so the cooldown and the repositioning happen
        // only there too.
        if (this.level() instanceof ServerLevel serverLevel) {
            ItemStack weaponStack = this.getItem();
            DamageSource damageSource = this.damageSources().thrown(this, owner);
            // Enchantments on the carried stack adjust currentDamage; for example, a base of 4
            // becomes 8 after the first bounce before enchantments apply.
            float damage = EnchantmentHelper.modifyDamage(serverLevel, weaponStack, livingTarget, damageSource, currentDamage);

            // Post-attack enchantment effects run only when hurtServer reports that the damage
            // landed.
            if (livingTarget.hurtServer(serverLevel, damageSource, damage)) {
                EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, livingTarget, damageSource, weaponStack);
            }

            // The cooldown is set whether or not the damage landed, so the same target is not
            // tried again on every tick.
            hitEntityCooldowns.put(livingTarget.getUUID(), HIT_COOLDOWN_TICKS);
            // When the entity is not moving, the fallback points away from the target.
            Vec3 direction = normalizeOr(this.getDeltaMovement(), this.position().subtract(livingTarget.position()));
            this.setPos(hit.getLocation().add(direction.scale(ENTITY_SEPARATION)));
        }
    }

    /**
     * Tests the segment from start to end against each candidate's box, padded by half the hitbox,
     * and hits only the candidate whose entry point is nearest start, so this check damages at
     * most one entity per tick.
     */
    private void checkSweptEntityHit(Vec3 start, Vec3 end) {
        // Skipped when the entity did not move.
        if (start.distanceToSqr(end) <= 1.0E-7) {
            return;
        }

        double radius = HITBOX_SIZE * 0.5;
        AABB sweptBounds = new AABB(start, end).inflate(radius);
        LivingEntity closestTarget = null;
        Vec3 closestHitLocation = null;
        double closestDistance = Double.MAX_VALUE;

        Entity owner = this.getOwner();

        for (LivingEntity candidate : this.level().getEntitiesOfClass(LivingEntity.class, sweptBounds,
            entity -> entity != owner && !(entity instanceof Breeze) && entity.isAlive() && !isEntityOnCooldown(entity))) {
            // clip gives the point where the segment enters the padded box, or empty when the
            // segment misses the box.
            Optional<Vec3> intersection = candidate.getBoundingBox().inflate(radius).clip(start, end);

            if (intersection.isEmpty()) {
                continue;
            }

            // Squared distances are enough to compare which entry point is nearest.
            double distance = start.distanceToSqr(intersection.get());

            if (distance < closestDistance) {
                closestDistance = distance;
                closestTarget = candidate;
                closestHitLocation = intersection.get();
            }
        }

        if (closestTarget != null) {
            onHitEntity(new EntityHitResult(closestTarget, closestHitLocation));
        }
    }

    private void registerBounce() {
        // A wall bounce leaves the initial curved path and becomes physical
        // flight until the remaining bounce/distance rules begin the return.
        initialThrowActive = false;
        bounceCount++;
        // The first bounce leaves 1 and the second leaves 0.
        bouncesRemaining = Math.max(0, MAX_BOUNCES - bounceCount);
        traveledDistance = 0.0;

        // The first bounce doubles the damage; later bounces go back to base damage.
        currentDamage = bounceCount == 1 ? baseDamage * 2.0F : baseDamage;
        // Clients run handleEntityEvent with EVENT_RICOCHET when they receive this.
        this.level().broadcastEntityEvent(this, EVENT_RICOCHET);

        // With a null player argument, no nearby player is excluded from hearing the sound.
        this.level().playSound(
            null,
            this.blockPosition(),
            boomerang.BOOMERANG_RICOCHET.get(),
            SoundSource.PLAYERS,
            0.9F,
            1.1F
        );

        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.GUST, this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    private void beginReturn() {
        // Idempotent: later calls keep the first captured direction and reset no counters.
        if (returning) {
            return;
        }

        // Store the final normal-flight direction once. The return curve then
        // starts from that real path instead of following the player too early.
        returnStartDirection = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
        // This speed seeds the first return speed in updateReturnMovement.
        returnStartSpeed = this.getDeltaMovement().length();
        initialThrowActive = false;
        returning = true;
        returnTicks = 0;
    }

    private void updateInitialThrowMovement() {
        // Advance along the fixed launch curve, stepping the progress by the
        // desired speed for this point of the curve.
        double currentProgress = Mth.clamp(initialThrowProgress, 0.0, 1.0);
        Vec3 derivative = getInitialThrowDerivative(currentProgress);
        double derivativeLength = derivative.length();
        double speed = getInitialThrowSpeed(currentProgress);
        // Converts blocks per tick into curve parameter: with a 20-block span the forward
        // derivative is 20 / 0.8 = 25, so a speed of 0.45 advances t by 0.018. The 0.05 floor
        // avoids dividing by a near-zero derivative, and 0.22 caps a single step.
        double progressStep = speed / Math.max(derivativeLength, 0.05);
        double nextProgress = Math.min(1.0, currentProgress + Math.min(progressStep, 0.22));
        Vec3 nextPosition = getInitialThrowPoint(nextProgress);
        // The step is measured from the actual position to the next curve point, so any offset
        // from the curve is taken back on this step.
        Vec3 movement = nextPosition.subtract(this.position());

        // If the next point is where the entity already is, the curve is marked complete and the
        // end of tick starts the return.
        if (movement.lengthSqr() <= 1.0E-7) {
            initialThrowProgress = 1.0;
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        initialThrowProgress = nextProgress;
        this.setDeltaMovement(movement);
    }

    /**
     * At full charge the speed is 0.80 at the start, 2.30 at the end and 1.55 at progress 0.5.
     */
    private double getInitialThrowSpeed(double progress) {
        // Speed eases from a slower start to a faster finish, both scaled by charge.
        double startSpeed = Mth.lerp(chargeStrength, 0.45, 0.80);
        double finalSpeed = Mth.lerp(chargeStrength, 0.95, 2.30);
        double easedProgress = smoothStep(progress);
        return Mth.lerp(easedProgress, startSpeed, finalSpeed);
    }

    /**
     * Position = start + forward span × forward factor + side offset × side factor; at t = 0.4 the
     * factors are 0.5 and 1, so the point is halfway forward with the full side offset.
     */
    private Vec3 getInitialThrowPoint(double progress) {
        double t = Mth.clamp(progress, 0.0, 1.0);
        double forwardProgress = getInitialForwardProgress(t);
        double sideProgress = getInitialSideCurve(t);
        Vec3 forwardSpan = initialThrowTarget.subtract(initialThrowStart);
        return initialThrowStart.add(forwardSpan.scale(forwardProgress)).add(initialThrowControlTwo.scale(sideProgress));
    }

    /**
     * Derivative of that point with respect to t, built from the two piecewise derivatives; it
     * converts speed into a progress step.
     */
    private Vec3 getInitialThrowDerivative(double progress) {
        double t = Mth.clamp(progress, 0.0, 1.0);
        double forwardDerivative = getInitialForwardProgressDerivative(t);
        double sideDerivative = getInitialSideCurveDerivative(t);
        Vec3 forwardSpan = initialThrowTarget.subtract(initialThrowStart);
        return forwardSpan.scale(forwardDerivative).add(initialThrowControlTwo.scale(sideDerivative));
    }

    /**
     * Linear until it reaches 1 at t = 0.8, then stays at 1; t = 0.4 gives 0.5.
     */
    private static double getInitialForwardProgress(double progress) {
        return Math.min(progress / INITIAL_TARGET_REACH_PROGRESS, 1.0);
    }

    private static double getInitialForwardProgressDerivative(double progress) {
        return progress < INITIAL_TARGET_REACH_PROGRESS ? 1.0 / INITIAL_TARGET_REACH_PROGRESS : 0.0;
    }

    /**
     * Piecewise side factor: 0 up to 0.16, a smooth rise to 1 at 0.40, a smooth fall to 0 at 0.80,
     * then a smooth drift to -0.45 at 1.0 on the opposite side.
     */
    private static double getInitialSideCurve(double progress) {
        if (progress <= INITIAL_SIDE_START_PROGRESS) {
            return 0.0;
        }

        if (progress <= INITIAL_SIDE_PEAK_PROGRESS) {
            double outwardProgress = (progress - INITIAL_SIDE_START_PROGRESS) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
            return smoothStep(outwardProgress);
        }

        if (progress <= INITIAL_TARGET_REACH_PROGRESS) {
            double returnProgress = (progress - INITIAL_SIDE_PEAK_PROGRESS) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
            return 1.0 - smoothStep(returnProgress);
        }

        double inertiaProgress = (progress - INITIAL_TARGET_REACH_PROGRESS) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
        return -INITIAL_SIDE_INERTIA_RATIO * smoothStep(inertiaProgress);
    }

    /**
     * Chain rule: the smoothstep derivative divided by each segment's length, with zero before
     * 0.16 and at 1.0.
     */
    private static double getInitialSideCurveDerivative(double progress) {
        if (progress <= INITIAL_SIDE_START_PROGRESS || progress >= 1.0) {
            return 0.0;
        }

        if (progress < INITIAL_SIDE_PEAK_PROGRESS) {
            double outwardProgress = (progress - INITIAL_SIDE_START_PROGRESS) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
            return smoothStepDerivative(outwardProgress) / (INITIAL_SIDE_PEAK_PROGRESS - INITIAL_SIDE_START_PROGRESS);
        }

        if (progress < INITIAL_TARGET_REACH_PROGRESS) {
            double returnProgress = (progress - INITIAL_SIDE_PEAK_PROGRESS) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
            return -smoothStepDerivative(returnProgress) / (INITIAL_TARGET_REACH_PROGRESS - INITIAL_SIDE_PEAK_PROGRESS);
        }

        double inertiaProgress = (progress - INITIAL_TARGET_REACH_PROGRESS) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
        return -INITIAL_SIDE_INERTIA_RATIO * smoothStepDerivative(inertiaProgress) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
    }

    /**
     * Homes on the chest-height catch target, with a speed from 0.72 at no charge to 1.45 at full
     * charge. An unbounced return first bends out of its starting direction over twelve ticks.
     */
    private void updateReturnMovement(Player player) {
        Vec3 target = getCatchTarget(player);
        Vec3 toTarget = target.subtract(this.position());
        double distance = toTarget.length();

        if (distance <= 1.0E-7) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        Vec3 targetDirection = toTarget.scale(1.0 / distance);
        double targetReturnSpeed = Mth.lerp(chargeStrength, 0.72, 1.45);
        Vec3 returnDirection = targetDirection;
        double returnSpeed = targetReturnSpeed;

        // Only the unbounced return gets this short turn. After bounces, or past
        // the initial turn window, the direct homing behavior remains.
        if (bounceCount == 0 && returnTicks <= INITIAL_RETURN_TURN_TICKS) {
            double turnProgress = Mth.clamp(returnTicks / (double) INITIAL_RETURN_TURN_TICKS, 0.0, 1.0);
            double easedTurn = smoothStep(turnProgress);
            // Horizontal perpendicular to the starting direction, signed by getHandDirection.
            Vec3 sideDirection = new Vec3(-returnStartDirection.z, 0.0, returnStartDirection.x);
            sideDirection = normalizeOr(sideDirection, new Vec3(1.0, 0.0, 0.0)).scale(getHandDirection());
            // The sideways push is zero at returnTicks 0 and 12 and peaks at 0.70 at returnTicks
            // 6.
            double arcStrength = Math.sin(Math.PI * turnProgress) * 0.70;
            returnDirection = normalizeOr(
                returnStartDirection.scale(1.0 - easedTurn)
                    .add(targetDirection.scale(easedTurn))
                    .add(sideDirection.scale(arcStrength)),
                targetDirection
            );

            // At full charge with returnStartSpeed 2.3: 2.3 × 0.72 = 1.656, clamped down to 1.45.
            double initialReturnSpeed = Mth.clamp(returnStartSpeed * 0.72, 0.45, targetReturnSpeed);
            returnSpeed = Mth.lerp(easedTurn, initialReturnSpeed, targetReturnSpeed);
        }

        // Never steps further than the remaining distance, so the entity does not overshoot the
        // target.
        double step = Math.min(returnSpeed, distance);
        this.setDeltaMovement(returnDirection.scale(step));
    }

    private double getHandDirection() {
        return returnHand == InteractionHand.MAIN_HAND ? -1.0 : 1.0;
    }

    /**
     * 3x² - 2x³ on the clamped input: it goes from 0 to 1 with zero slope at both ends, and 0.5
     * maps to 0.5.
     */
    private static double smoothStep(double value) {
        double clamped = Mth.clamp(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * 6x(1 - x), which is zero at both ends and peaks at 1.5 when x is 0.5.
     */
    private static double smoothStepDerivative(double value) {
        double clamped = Mth.clamp(value, 0.0, 1.0);
        return 6.0 * clamped * (1.0 - clamped);
    }

    private void spawnTrailParticles() {
        if (!(this.level() instanceof ServerLevel serverLevel)) {
            return;
        }

        // Use trail particles for normal flight. While the damage is boosted
        // after the first bounce, switch to flame.
        if (currentDamage > baseDamage) {
            serverLevel.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
            return;
        }

        Vec3 direction = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
        // The trail target sits 1.25 blocks behind the entity along its direction of travel.
        Vec3 target = this.position().subtract(direction.scale(1.25));
        serverLevel.sendParticles(
            new TrailParticleOption(target, 0xFFFFFF, 8),
            this.getX(),
            this.getY(),
            this.getZ(),
            1,
            0.02,
            0.02,
            0.02,
            0.0
        );
    }

    private void applyWaterBuoyancy() {
        Vec3 movement = this.getDeltaMovement();
        // Horizontal speed loses 8 percent per call and vertical speed gains 0.04 with a floor of
        // 0.08, so in water the entity rises.
        this.setDeltaMovement(movement.x * 0.92, Math.max(movement.y + 0.04, 0.08), movement.z * 0.92);
    }

    private void updateRotationFromMovement(Vec3 movement) {
        // Ignore brief zero-motion frames such as wall contact so the item-entity
        // rotation interpolation does not spend a tick rotating back to pitch 0.
        if (movement.lengthSqr() <= 1.0E-7) {
            return;
        }

        // Yaw comes from atan2(x, z) in degrees, so (0, 0, 1) gives 0 and (1, 0, 0) gives 90;
        // pitch is positive when moving up.
        double horizontalDistance = movement.horizontalDistance();
        float yaw = (float) (Mth.atan2(movement.x, movement.z) * (180.0F / Mth.PI));
        float pitch = (float) (Mth.atan2(movement.y, horizontalDistance) * (180.0F / Mth.PI));

        this.setYRot(yaw);
        this.setXRot(pitch);
    }

    private Vec3 getCatchTarget(Entity owner) {
        // Aim at roughly chest height rather than the owner's feet.
        return owner.position().add(0.0, owner.getBbHeight() * 0.62, 0.0);
    }

    private boolean isCloseEnoughToCatch(Player player) {
        // Compares squared distances: 1.35² = 1.8225.
        return this.position().distanceToSqr(getCatchTarget(player)) <= CATCH_DISTANCE * CATCH_DISTANCE;
    }

    /**
     * Does the same as teleportToPlayer; both end in finishFlight.
     */
    private void returnToPlayer(Player player) {
        finishFlight(player);
    }

    private void teleportToPlayer(Player player) {
        finishFlight(player);
    }

    /**
     * If the reserved stack is found, the player already holds the item, so clearing its flight id
     * is the whole return and this entity is discarded; otherwise a fresh copy is delivered.
     */
    private void finishFlight(Player player) {
        if (!clearReservedStack(player)) {
            // No stack in the inventory carries this flight's id any more, so
            // hand back a fresh copy of the thrown item.
            ItemStack returned = getItem().copyWithCount(1);
            BoomerangItem.clearFlightId(returned);
            giveBackToPlayer(player, returned);
            return;
        }

        this.level().playSound(
            null,
            player.blockPosition(),
            boomerang.BOOMERANG_CATCH.get(),
            SoundSource.PLAYERS,
            0.85F,
            1.0F
        );

        this.discard();
    }

    private void giveBackToPlayer(Player player, ItemStack returned) {
        boolean delivered = false;

        // Prefer the hand that originally launched the boomerang.
        ItemStack handStack = player.getItemInHand(returnHand);
        if (handStack.isEmpty()) {
            player.setItemInHand(returnHand, returned);
            delivered = true;
        } else {
            // Inventory.add shrinks the stack it is given by the amount it stored, so a copy is
            // passed and its leftover is what gets dropped.
            ItemStack remaining = returned.copy();
            player.getInventory().add(remaining);
            if (remaining.isEmpty()) {
                delivered = true;
            } else if (this.level() instanceof ServerLevel serverLevel) {
                // Inventory is full, so drop the rest at the player's feet.
                ItemEntity dropped = new ItemEntity(
                    serverLevel,
                    player.getX(),
                    player.getY() + 0.25,
                    player.getZ(),
                    remaining
                );
                dropped.setDefaultPickUpDelay();
                // delivered follows whether the world accepted the dropped entity.
                delivered = serverLevel.addFreshEntity(dropped);
            }
        }

        // The entity stays; on later ticks the catch or timeout path in tick calls finishFlight
        // again.
        if (!delivered) {
            // Keep the entity if the item could be neither handed back nor dropped.
            return;
        }

        this.level().playSound(
            null,
            player.blockPosition(),
            boomerang.BOOMERANG_CATCH.get(),
            SoundSource.PLAYERS,
            0.8F,
            1.4F
        );

        this.discard();
    }

    /**
     * Used for lava and for a lost owner.
     */
    private void dropStoredItem() {
        // If the owner still holds the reserved stack, just release it;
        // otherwise drop the item where the boomerang is.
        Entity owner = this.getOwner();
        if (owner instanceof Player player && clearReservedStack(player)) {
            this.discard();
            return;
        }

        ItemStack dropped = this.getItem().copyWithCount(1);
        BoomerangItem.clearFlightId(dropped);

        if (this.level() instanceof ServerLevel serverLevel) {
            this.spawnAtLocation(serverLevel, dropped);
        }

        this.discard();
    }

    /**
     * Scans every inventory slot and then the offhand stack, clears the id from the first match,
     * and returns true; it returns false when no stack matches.
     */
    private boolean clearReservedStack(Player player) {
        // The flight id lives on both the launcher stack and this entity. We use
        // it here to find the exact stack to restore, not a similar boomerang.
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);

            if (BoomerangItem.hasFlightId(stack, flightId)) {
                BoomerangItem.clearFlightId(stack);
                return true;
            }
        }

        ItemStack offhand = player.getOffhandItem();

        if (BoomerangItem.hasFlightId(offhand, flightId)) {
            BoomerangItem.clearFlightId(offhand);
            return true;
        }

        return false;
    }

    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == EVENT_RICOCHET) {
            // Each event adds one to the client-side count, and the max keeps the count at least
            // 1.
            this.bounceCount = Math.max(1, this.bounceCount + 1);
            return;
        }

        super.handleEntityEvent(eventId);
    }

    /**
     * The remembered face is cleared on the first tick after the cooldown has run out.
     */
    private void tickBlockBounceCooldown() {
        if (blockBounceCooldown <= 0) {
            lastBounceNormal = null;

            return;
        }

        blockBounceCooldown--;
    }

    private boolean isEntityOnCooldown(LivingEntity entity) {
        return hitEntityCooldowns.getOrDefault(entity.getUUID(), 0) > 0;
    }

    /**
     * Decrements, then removes entries at zero: a target hit on tick T holds 14 and can be hit
     * again during tick T + 14, once its entry reaches 0 and is removed.
     */
    private void tickCooldowns() {
        hitEntityCooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        hitEntityCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);
    }

    /**
     * Hit cooldowns, blockBounceCooldown and lastBounceNormal are not written, so they start empty
     * after loading.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("ChargeStrength", chargeStrength);
        output.putFloat("BaseDamage", baseDamage);
        output.putFloat("CurrentDamage", currentDamage);
        output.putInt("FlightTicks", flightTicks);
        output.putInt("BounceCount", bounceCount);
        output.putInt("BouncesRemaining", bouncesRemaining);
        output.putInt("ReturnTicks", returnTicks);
        output.putBoolean("Returning", returning);
        output.putBoolean("InitialThrowActive", initialThrowActive);
        output.putDouble("FlightDistance", flightDistance);
        output.putDouble("TraveledDistance", traveledDistance);
        output.putDouble("InitialThrowProgress", initialThrowProgress);
        output.putDouble("InitialThrowStartX", initialThrowStart.x);
        output.putDouble("InitialThrowStartY", initialThrowStart.y);
        output.putDouble("InitialThrowStartZ", initialThrowStart.z);
        output.putDouble("InitialThrowControlOneX", initialThrowControlOne.x);
        output.putDouble("InitialThrowControlOneY", initialThrowControlOne.y);
        output.putDouble("InitialThrowControlOneZ", initialThrowControlOne.z);
        output.putDouble("InitialThrowControlTwoX", initialThrowControlTwo.x);
        output.putDouble("InitialThrowControlTwoY", initialThrowControlTwo.y);
        output.putDouble("InitialThrowControlTwoZ", initialThrowControlTwo.z);
        output.putDouble("InitialThrowTargetX", initialThrowTarget.x);
        output.putDouble("InitialThrowTargetY", initialThrowTarget.y);
        output.putDouble("InitialThrowTargetZ", initialThrowTarget.z);
        output.putDouble("ReturnStartDirectionX", returnStartDirection.x);
        output.putDouble("ReturnStartDirectionY", returnStartDirection.y);
        output.putDouble("ReturnStartDirectionZ", returnStartDirection.z);
        output.putDouble("ReturnStartSpeed", returnStartSpeed);
        output.putString("ReturnHand", returnHand.name());
        // FlightId is written only when it is set.
        if (flightId != null) {
            output.putString("FlightId", flightId.toString());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Read first so that the defaults for range and damage can be derived from it.
        chargeStrength = Mth.clamp(input.getFloatOr("ChargeStrength", 0.0F), 0.0F, 1.0F);
        flightDistance = input.getDoubleOr("FlightDistance", BoomerangItem.getFlightDistance(chargeStrength));
        baseDamage = input.getFloatOr("BaseDamage", BoomerangItem.getBaseDamage(chargeStrength));
        currentDamage = input.getFloatOr("CurrentDamage", baseDamage);
        flightTicks = input.getIntOr("FlightTicks", 0);
        bounceCount = input.getIntOr("BounceCount", 0);
        // The default is derived from the bounce count that was just read.
        bouncesRemaining = input.getIntOr("BouncesRemaining", Math.max(0, MAX_BOUNCES - bounceCount));
        returnTicks = input.getIntOr("ReturnTicks", 0);
        returning = input.getBooleanOr("Returning", false);
        initialThrowActive = input.getBooleanOr("InitialThrowActive", false);
        traveledDistance = input.getDoubleOr("TraveledDistance", 0.0);
        initialThrowProgress = input.getDoubleOr("InitialThrowProgress", 0.0);
        // Missing curve vectors fall back to the entity's current position.
        initialThrowStart = new Vec3(
            input.getDoubleOr("InitialThrowStartX", this.getX()),
            input.getDoubleOr("InitialThrowStartY", this.getY()),
            input.getDoubleOr("InitialThrowStartZ", this.getZ())
        );
        initialThrowControlOne = new Vec3(
            input.getDoubleOr("InitialThrowControlOneX", this.getX()),
            input.getDoubleOr("InitialThrowControlOneY", this.getY()),
            input.getDoubleOr("InitialThrowControlOneZ", this.getZ())
        );
        initialThrowControlTwo = new Vec3(
            input.getDoubleOr("InitialThrowControlTwoX", this.getX()),
            input.getDoubleOr("InitialThrowControlTwoY", this.getY()),
            input.getDoubleOr("InitialThrowControlTwoZ", this.getZ())
        );
        initialThrowTarget = new Vec3(
            input.getDoubleOr("InitialThrowTargetX", this.getX()),
            input.getDoubleOr("InitialThrowTargetY", this.getY()),
            input.getDoubleOr("InitialThrowTargetZ", this.getZ())
        );
        // A missing return direction defaults to zero.
        returnStartDirection = new Vec3(
            input.getDoubleOr("ReturnStartDirectionX", 0.0),
            input.getDoubleOr("ReturnStartDirectionY", 0.0),
            input.getDoubleOr("ReturnStartDirectionZ", 0.0)
        );
        returnStartSpeed = input.getDoubleOr("ReturnStartSpeed", 0.0);
        String handName = input.getStringOr("ReturnHand", InteractionHand.MAIN_HAND.name());
        // An unknown hand name falls back to MAIN_HAND.
        try {
            returnHand = InteractionHand.valueOf(handName);
        } catch (IllegalArgumentException ignored) {
            returnHand = InteractionHand.MAIN_HAND;
        }
        String id = input.getStringOr("FlightId", "");
        // An absent or empty id leaves flightId null.
        flightId = id.isEmpty() ? null : UUID.fromString(id);
    }

    /**
     * Returns a unit vector: the input if it is longer than the 1.0E-7 squared-length threshold,
     * else the fallback, else +Z.
     */
    private static Vec3 normalizeOr(Vec3 vector, Vec3 fallback) {
        if (vector.lengthSqr() > 1.0E-7) {
            return vector.normalize();
        }

        if (fallback.lengthSqr() > 1.0E-7) {
            return fallback.normalize();
        }

        return new Vec3(0.0, 0.0, 1.0);
    }
}
