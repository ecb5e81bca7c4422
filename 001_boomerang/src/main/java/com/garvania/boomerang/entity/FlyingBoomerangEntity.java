/*
 * Simulates a thrown boomerang that curves outward, may ricochet off blocks, then flies back to
 * the player who threw it. The server drives all movement in tick, which picks one of three phases
 * before the inherited tick moves the entity. The phases are the outward curve
 * (initialThrowActive), straight flight after a bounce (limited by traveledDistance), and homing
 * back to the owner. Block hits reflect velocity up to two times, and the first bounce doubles
 * damage. Entity hits deal damage with a per-target cooldown, backed by a swept segment check.
 * Ending a flight clears the flightId mark on the matching stack in the player's inventory, or
 * else hands back or drops a single unmarked copy.
 */
package com.garvania.boomerang.entity;

import com.garvania.boomerang.BoomerangMod;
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
 * Gravity is disabled in both constructors and reported as 0.0, so all motion comes from the
 * velocity that tick sets each server tick.
 */
public class FlyingBoomerangEntity extends ThrowableItemProjectile {
    /**
     * Once flightTicks reaches 240, tick ends the flight through teleportToPlayer, whatever phase
     * the boomerang is in.
     */
    private static final int MAX_LIFETIME = 240;
    /**
     * Counts returnTicks, which only advance while returning; at 60 the flight ends even if the
     * boomerang is not yet in catch range.
     */
    private static final int RETURN_TIMEOUT_TICKS = 60;
    /**
     * registerBounce sets bouncesRemaining to 2 minus bounceCount, so the second ricochet starts
     * the return.
     */
    private static final int MAX_BOUNCES = 2;
    /**
     * A struck entity is put on cooldown for 14 ticks. Because tickCooldowns runs at the start of
     * each tick, the entry reaches 0 and is removed on the 14th tick after the hit.
     */
    private static final int HIT_COOLDOWN_TICKS = 14;
    /**
     * For 4 ticks after a bounce, another hit on a face with almost the same normal is not counted
     * as a new bounce.
     */
    private static final int BLOCK_BOUNCE_COOLDOWN_TICKS = 4;
    /**
     * Only on a return with no bounces, the first 12 return ticks blend from the outgoing
     * direction toward the player, with a sideways arc.
     */
    private static final int INITIAL_RETURN_TURN_TICKS = 12;
    /**
     * Values in [0,1] along the outward curve parameter. Forward travel finishes at 0.8, the
     * sideways swing rises from 0.16 to a peak at 0.40, and the last 0.2 swings past the centre
     * line by 45% of the side distance.
     */
    private static final double INITIAL_VISIBLE_FORWARD_OFFSET = 0.9;
    private static final double INITIAL_TARGET_REACH_PROGRESS = 0.8;
    private static final double INITIAL_SIDE_START_PROGRESS = 0.16;
    private static final double INITIAL_SIDE_PEAK_PROGRESS = 0.40;
    private static final double INITIAL_SIDE_INERTIA_RATIO = 0.45;
    /**
     * After any bounce, traveledDistance is reset and compared to this fixed limit instead of
     * flightDistance.
     */
    private static final double POST_BOUNCE_FLIGHT_DISTANCE = 13.0;
    /**
     * Compared squared against the distance to getCatchTarget, so the threshold is 1.8225.
     */
    private static final double CATCH_DISTANCE = 1.35;
    /**
     * Used for the entity size and, halved, as the radius of the swept hit test.
     */
    public static final float HITBOX_SIZE = 1.025f;
    /**
     * After an entity hit, the boomerang is placed this far past the hit point so it keeps flying
     * through the target.
     */
    private static final double ENTITY_SEPARATION = 0.65;
    /**
     * Broadcast by registerBounce and recognised in handleEntityEvent to mirror the bounce count
     * on clients.
     */
    private static final byte EVENT_RICOCHET = 61;

    /**
     * Clamped to [0,1] and used as the interpolation weight for flight distance, damage and every
     * speed range.
     */
    private float chargeStrength;
    private float baseDamage;
    /**
     * Equals baseDamage except after exactly one bounce, when it is doubled. spawnTrailParticles
     * switches to flames while it is higher.
     */
    private float currentDamage;
    private int flightTicks;
    private int bounceCount;
    /**
     * Derived as max(0, 2 - bounceCount). Block bounces only happen while it is above zero and the
     * boomerang is not returning.
     */
    private int bouncesRemaining;
    private int returnTicks;
    private int blockBounceCooldown;

    private boolean returning;
    private boolean initialThrowActive;
    /**
     * Forward reach of the outward curve, measured from the eyes, and the free-flight limit before
     * the first bounce.
     */
    private double flightDistance;
    /**
     * Accumulates per-tick speed only during straight flight, not on the curve or on the return.
     */
    private double traveledDistance;
    /**
     * Curve parameter advanced by updateInitialThrowMovement. Reaching 1.0 makes tick start the
     * return.
     */
    private double initialThrowProgress;
    /**
     * Identifies the stack in the player's inventory reserved for this flight. clearReservedStack
     * matches it with BoomerangItem.hasFlightId.
     */
    private UUID flightId;
    /**
     * Slot the boomerang is handed back into. Through getHandDirection it also picks which side
     * the curve and return arc bend toward.
     */
    private InteractionHand returnHand = InteractionHand.MAIN_HAND;
    private Vec3 lastBounceNormal;
    private Vec3 initialThrowStart = Vec3.ZERO;
    /**
     * The side control is the full sideways offset vector; the side curve scales it between -0.45
     * and 1.
     */
    private Vec3 initialThrowControlOne = Vec3.ZERO;
    private Vec3 initialThrowControlTwo = Vec3.ZERO;
    private Vec3 initialThrowTarget = Vec3.ZERO;
    /**
     * Snapshot of velocity taken once by beginReturn, used to shape the first 12 return ticks.
     */
    private Vec3 returnStartDirection = Vec3.ZERO;
    private double returnStartSpeed;

    /**
     * Maps entity UUIDs to remaining cooldown ticks. Entries are removed once they count down to
     * zero.
     */
    private final Map<UUID, Integer> hitEntityCooldowns = new HashMap<>();

    /**
     * Leaves chargeStrength at 0 and flightId null; readAdditionalSaveData replaces these when
     * saved values exist.
     */
    public FlyingBoomerangEntity(EntityType<? extends FlyingBoomerangEntity> type, Level level) {
        super(type, level);
        this.setNoGravity(true);
        this.baseDamage = BoomerangItem.BASE_DAMAGE;
        this.currentDamage = this.baseDamage;
        this.flightDistance = BoomerangItem.MIN_FLIGHT_DISTANCE;
        this.bouncesRemaining = MAX_BOUNCES;
    }

    /**
     * The held item is stored as a one-item copy. Charge is clamped before distance and damage are
     * derived from it.
     */
    public FlyingBoomerangEntity(
            Level level,
            LivingEntity owner,
            ItemStack stack,
            float chargeStrength,
            UUID flightId,
            InteractionHand returnHand
    ) {
        super(BoomerangMod.FLYING_BOOMERANG, owner, level, stack.copyWithCount(1));
        this.chargeStrength = Mth.clamp(chargeStrength, 0.0f, 1.0f);
        this.flightDistance = BoomerangItem.getFlightDistance(this.chargeStrength);
        this.baseDamage = BoomerangItem.getBaseDamage(this.chargeStrength);
        this.currentDamage = this.baseDamage;
        this.bouncesRemaining = MAX_BOUNCES;
        this.flightId = flightId;
        this.returnHand = returnHand;
        this.setNoGravity(true);
    }

    /**
     * The hitbox is the same square box in every pose.
     */
    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return EntityDimensions.scalable(HITBOX_SIZE, HITBOX_SIZE);
    }

    public int getBounceCount() {
        return this.bounceCount;
    }

    public boolean isReturning() {
        return this.returning;
    }

    public int getFlightTicks() {
        return this.flightTicks;
    }

    /**
     * Builds the outward curve from the player's eyes. The start point sits 0.9 ahead of the eyes,
     * the target lies flightDistance ahead of the eyes, and the side vector is perpendicular to
     * yaw. At t=0 the side derivative is zero, so the launch velocity points straight along the
     * forward span at the charge's start speed.
     */
    public void startInitialThrow(Player player) {
        Vec3 forward = normalizeOr(player.getLookAngle(), new Vec3(0.0, 0.0, 1.0));
        double radians = Math.toRadians(player.getYRot());
        // Horizontal vector perpendicular to yaw. At yaw 0 it is (-1,0,0), since forward is +Z.
        // getHandDirection flips it to +X for the main hand.
        Vec3 right = new Vec3(-Mth.cos((float) radians), 0.0, -Mth.sin((float) radians));
        double side = this.getHandDirection();
        double sideDistance = BoomerangItem.getInitialSideDistance(this.flightDistance);

        Vec3 origin = player.getEyePosition();
        this.initialThrowStart = origin.add(forward.scale(INITIAL_VISIBLE_FORWARD_OFFSET));
        this.initialThrowControlOne = forward;
        this.initialThrowControlTwo = right.scale(sideDistance * side);
        this.initialThrowTarget = origin.add(forward.scale(this.flightDistance));
        this.initialThrowProgress = 0.0;
        this.initialThrowActive = true;

        this.setPos(this.initialThrowStart.x, this.initialThrowStart.y, this.initialThrowStart.z);
        Vec3 derivative = this.getInitialThrowDerivative(0.0);
        Vec3 direction = normalizeOr(derivative, forward);
        this.setDeltaMovement(direction.scale(this.getInitialThrowSpeed(0.0)));
    }

    @Override
    protected Item getDefaultItem() {
        return BoomerangMod.BOOMERANG;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }

    protected float getAirDrag() {
        return 1.0f;
    }

    /**
     * Order matters here. Cooldowns age first, so this tick's hit checks see fresh values. The
     * phase logic then sets velocity before the inherited tick moves the entity. Swept hits, lava,
     * curve completion, catch and lifetime are checked again afterwards, because the move may have
     * changed them. Only the server changes flight state; clients just move, rotate and forward
     * events.
     */
    @Override
    public void tick() {
        // Captured before any movement so the swept hit test covers the whole path travelled this
        // tick.
        Vec3 startPosition = this.position();
        this.flightTicks++;
        this.tickCooldowns();
        this.tickBlockBounceCooldown();

        Entity owner = this.getOwner();
        // A missing, non-player, removed or dying owner ends the flight and returns or drops the
        // item.
        if (!this.level().isClientSide() && (!(owner instanceof Player player) || player.isRemoved() || player.isDeadOrDying())) {
            this.dropStoredItem();
            return;
        }

        if (!this.level().isClientSide() && this.isInLava()) {
            this.dropStoredItem();
            return;
        }

        // Buoyancy is applied both before and after the move, and only on the outward path;
        // returning movement ignores water.
        if (!this.returning && this.isInWater()) {
            this.applyWaterBuoyancy();
        }

        if (!this.level().isClientSide() && owner instanceof Player player) {
            if (this.returning) {
                this.returnTicks++;
                // Checked before steering so a boomerang already in range ends without another
                // step.
                if (this.isCloseEnoughToCatch(player)) {
                    this.returnToPlayer(player);
                    return;
                }
                if (this.returnTicks >= RETURN_TIMEOUT_TICKS) {
                    this.teleportToPlayer(player);
                    return;
                }
                this.updateReturnMovement(player);
            } else if (this.initialThrowActive) {
                this.updateInitialThrowMovement();
            } else {
                // Example: with 13 as the post-bounce limit and a steady speed of 1.0 per tick,
                // the return starts 13 ticks after the bounce.
                this.traveledDistance += this.getDeltaMovement().length();
                double distanceLimit = this.bounceCount == 0 ? this.flightDistance : POST_BOUNCE_FLIGHT_DISTANCE;
                if (this.traveledDistance >= distanceLimit) {
                    this.beginReturn();
                    // Steering in the same tick keeps the boomerang from travelling one more tick
                    // past the limit.
                    this.updateReturnMovement(player);
                }
            }
        }

        this.spawnTrailParticles();

        // The inherited tick applies deltaMovement and reports collisions through onHit, which may
        // reposition or redirect the boomerang.
        super.tick();

        if (!this.level().isClientSide() && !this.isRemoved()) {
            // Catches entities the boomerang passed through between positions that the per-tick
            // collision test could miss.
            this.checkSweptEntityHit(startPosition, this.position());
        }

        if (!this.level().isClientSide() && this.isInLava()) {
            this.dropStoredItem();
            return;
        }

        if (!this.returning && this.isInWater()) {
            this.applyWaterBuoyancy();
        }

        this.updateRotationFromMovement(this.getDeltaMovement());

        // The return direction is taken from the last curve step's velocity, so the turn-back
        // continues the curve's motion.
        if (!this.level().isClientSide() && this.initialThrowActive && this.initialThrowProgress >= 1.0) {
            this.initialThrowActive = false;
            this.beginReturn();
        }

        if (!this.level().isClientSide() && owner instanceof Player player) {
            if (this.returning && this.isCloseEnoughToCatch(player)) {
                this.returnToPlayer(player);
                return;
            }
            // Not guarded by returning, so this caps the total flight in every phase.
            if (this.flightTicks >= MAX_LIFETIME) {
                this.teleportToPlayer(player);
            }
        }
    }

    /**
     * Decorated pots get the projectile reaction first. If that breaks the pot, the boomerang
     * flies on through its space instead of bouncing.
     */
    @Override
    protected void onHit(HitResult result) {
        if (result.getType() == HitResult.Type.MISS || this.level().isClientSide()) {
            return;
        }

        if (result instanceof EntityHitResult entityHitResult) {
            this.onHitEntity(entityHitResult);
        } else if (result instanceof BlockHitResult blockHitResult) {
            BlockPos blockPos = blockHitResult.getBlockPos();
            BlockState state = this.level().getBlockState(blockPos);
            if (state.getBlock() instanceof DecoratedPotBlock) {
                state.onProjectileHit(this.level(), state, blockHitResult, this);
                if (!(this.level().getBlockState(blockPos).getBlock() instanceof DecoratedPotBlock)) {
                    this.movePastBrokenBlock(blockHitResult);
                    return;
                }
            }
            this.onHitBlock(blockHitResult);
        }
    }

    /**
     * Blocks with no collision shape are passed through. A flower pot ends handling here, while
     * buttons are pressed and still bounce. Before reflecting, the boomerang is pushed off the
     * face by half its largest size plus 0.08, which is 0.5925 for a 1.025 box.
     */
    @Override
    protected void onHitBlock(BlockHitResult hit) {
        BlockState hitState = this.level().getBlockState(hit.getBlockPos());
        if (hitState.getCollisionShape(this.level(), hit.getBlockPos()).isEmpty()) {
            this.movePastBrokenBlock(hit);
            return;
        }

        if (this.handleInteractiveBlock(hit)) {
            return;
        }

        Vec3 normal = hit.getDirection().getUnitVec3();
        double separation = Math.max(this.getBbWidth(), this.getBbHeight()) * 0.5 + 0.08;
        this.setPos(hit.getLocation().add(normal.scale(separation)));

        if (!this.returning && this.bouncesRemaining > 0) {
            // Hitting the same face again within the cooldown only repositions the boomerang and
            // keeps its velocity, so one wall contact cannot use up both bounces.
            if (this.blockBounceCooldown > 0 && this.lastBounceNormal != null && normal.dot(this.lastBounceNormal) > 0.95) {
                return;
            }
            Vec3 movement = this.getDeltaMovement();
            // Mirror formula v - 2(v·n)n. Example: v=(1,0,0) against normal (-1,0,0) gives v·n=-1,
            // and the result is (1,0,0)-(2,0,0)=(-1,0,0).
            Vec3 reflected = movement.subtract(normal.scale(2.0 * movement.dot(normal)));
            // A head-on hit at near-zero speed reflects to almost nothing, so it falls back to
            // flying straight out of the face.
            if (reflected.lengthSqr() <= 1.0E-7) {
                reflected = normal;
            }
            // Keeps 82% of speed with a floor of 0.45. Speed 1.0 becomes 0.82, and 0.5 becomes
            // 0.45.
            double speed = Math.max(0.45, movement.length() * 0.82);
            this.setDeltaMovement(reflected.normalize().scale(speed));
            this.lastBounceNormal = normal;
            this.blockBounceCooldown = BLOCK_BOUNCE_COOLDOWN_TICKS;
            this.registerBounce();
            if (this.bouncesRemaining <= 0) {
                this.beginReturn();
            }
        } else {
            // When returning or out of bounces, the wall only stops the boomerang; on the server,
            // updateReturnMovement sets a new velocity on the next tick.
            this.setDeltaMovement(Vec3.ZERO);
        }
    }

    /**
     * Returns true only for flower pots, whether or not they break, which ends onHitBlock. An
     * unpowered button is pressed but false is returned, so the boomerang still bounces off it.
     * The pressing player is null when the owner is not a player.
     */
    private boolean handleInteractiveBlock(BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        BlockState state = this.level().getBlockState(pos);
        Entity owner = this.getOwner();
        Player player = owner instanceof Player ownerPlayer ? ownerPlayer : null;

        if (state.getBlock() instanceof ButtonBlock buttonBlock) {
            if (!state.getValue(ButtonBlock.POWERED)) {
                buttonBlock.press(state, this.level(), pos, player);
            }
            return false;
        }

        if (state.getBlock() instanceof FlowerPotBlock) {
            // Breaks the pot with drops, crediting the owner. Only a successful break lets the
            // boomerang continue past it.
            if (this.level().destroyBlock(pos, true, owner)) {
                this.movePastBrokenBlock(hit);
            }
            return true;
        }

        return false;
    }

    /**
     * Moves 0.2 beyond the hit point along current motion, or into the hit face if nearly stopped.
     * Velocity is left unchanged, so flight continues through the cleared space.
     */
    private void movePastBrokenBlock(BlockHitResult hit) {
        Vec3 direction = normalizeOr(this.getDeltaMovement(), hit.getDirection().getUnitVec3().reverse());
        this.setPos(hit.getLocation().add(direction.scale(0.2)));
    }

    /**
     * Ignores the owner, Breeze, non-living targets and targets on cooldown. Damage is the current
     * damage adjusted by the item's enchantments, and post-attack effects only run if the hurt
     * call succeeded. The cooldown is set even when the damage was rejected. The boomerang is then
     * moved past the target with its velocity unchanged.
     */
    @Override
    protected void onHitEntity(EntityHitResult hit) {
        Entity target = hit.getEntity();
        Entity owner = this.getOwner();

        if (target == owner || target instanceof Breeze || !(target instanceof LivingEntity livingTarget) || this.isEntityOnCooldown(livingTarget)) {
            return;
        }

        if (this.level() instanceof ServerLevel serverLevel) {
            ItemStack weaponStack = this.getItem();
            DamageSource damageSource = this.damageSources().thrown(this, owner);
            float damage = EnchantmentHelper.modifyDamage(serverLevel, weaponStack, livingTarget, damageSource, this.currentDamage);
            if (livingTarget.hurtServer(serverLevel, damageSource, damage)) {
                EnchantmentHelper.doPostAttackEffectsWithItemSource(serverLevel, livingTarget, damageSource, weaponStack);
            }
            this.hitEntityCooldowns.put(livingTarget.getUUID(), HIT_COOLDOWN_TICKS);
            // If the boomerang is nearly stationary, it is pushed directly away from the target's
            // position instead.
            Vec3 direction = normalizeOr(this.getDeltaMovement(), this.position().subtract(livingTarget.position()));
            this.setPos(hit.getLocation().add(direction.scale(ENTITY_SEPARATION)));
        }
    }

    /**
     * Treats the boomerang as a cube swept from start to end. Each candidate box is widened by the
     * half-size and clipped against the segment, and only the hit nearest the start is applied, so
     * at most one entity is struck per call. Movements shorter than about 0.0003 blocks are
     * skipped.
     */
    private void checkSweptEntityHit(Vec3 start, Vec3 end) {
        if (start.distanceToSqr(end) <= 1.0E-7) {
            return;
        }

        double radius = HITBOX_SIZE * 0.5;
        AABB sweptBounds = new AABB(start, end).inflate(radius);
        LivingEntity closestTarget = null;
        Vec3 closestHitLocation = null;
        double closestDistance = Double.MAX_VALUE;
        Entity owner = this.getOwner();

        for (LivingEntity candidate : this.level().getEntitiesOfClass(
                LivingEntity.class,
                sweptBounds,
                entity -> entity != owner && !(entity instanceof Breeze) && entity.isAlive() && !this.isEntityOnCooldown(entity)
        )) {
            Optional<Vec3> intersection = candidate.getBoundingBox().inflate(radius).clip(start, end);
            if (intersection.isEmpty()) {
                continue;
            }
            double distance = start.distanceToSqr(intersection.get());
            if (distance < closestDistance) {
                closestDistance = distance;
                closestTarget = candidate;
                closestHitLocation = intersection.get();
            }
        }

        if (closestTarget != null) {
            this.onHitEntity(new EntityHitResult(closestTarget, closestHitLocation));
        }
    }

    /**
     * Also ends the outward curve and resets traveledDistance, so the post-bounce limit counts
     * from the wall. Damage is doubled only when bounceCount is exactly 1. For example, base 4
     * becomes 8 after the first bounce and 4 again after the second.
     */
    private void registerBounce() {
        this.initialThrowActive = false;
        this.bounceCount++;
        this.bouncesRemaining = Math.max(0, MAX_BOUNCES - this.bounceCount);
        this.traveledDistance = 0.0;
        this.currentDamage = this.bounceCount == 1 ? this.baseDamage * 2.0f : this.baseDamage;
        this.level().broadcastEntityEvent(this, EVENT_RICOCHET);
        this.level().playSound(
                null,
                this.blockPosition(),
                BoomerangMod.BOOMERANG_RICOCHET,
                SoundSource.PLAYERS,
                0.9f,
                1.1f
        );
        if (this.level() instanceof ServerLevel serverLevel) {
            serverLevel.sendParticles(ParticleTypes.GUST, this.getX(), this.getY(), this.getZ(), 1, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Only the first call has an effect, so a later call cannot overwrite the recorded start
     * direction and speed or reset returnTicks.
     */
    private void beginReturn() {
        if (!this.returning) {
            this.returnStartDirection = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
            this.returnStartSpeed = this.getDeltaMovement().length();
            this.initialThrowActive = false;
            this.returning = true;
            this.returnTicks = 0;
        }
    }

    /**
     * Advances the curve parameter so the distance moved along the curve roughly equals the target
     * speed: step = speed / |derivative|. The derivative length is floored at 0.05, and the step
     * is capped at 0.22. Velocity is the gap from the actual position to the next curve point, so
     * a displaced boomerang steers back onto the curve. Example: a 10-block forward span gives a
     * derivative of 12.5 at t=0, and with speed 0.45 the step is 0.036.
     */
    private void updateInitialThrowMovement() {
        double currentProgress = Mth.clamp(this.initialThrowProgress, 0.0, 1.0);
        Vec3 derivative = this.getInitialThrowDerivative(currentProgress);
        double derivativeLength = derivative.length();
        double speed = this.getInitialThrowSpeed(currentProgress);
        double progressStep = speed / Math.max(derivativeLength, 0.05);
        double nextProgress = Math.min(1.0, currentProgress + Math.min(progressStep, 0.22));
        Vec3 nextPosition = this.getInitialThrowPoint(nextProgress);
        Vec3 movement = nextPosition.subtract(this.position());

        // A step this small means the curve has stalled, so it is marked finished and tick starts
        // the return.
        if (movement.lengthSqr() <= 1.0E-7) {
            this.initialThrowProgress = 1.0;
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        this.initialThrowProgress = nextProgress;
        this.setDeltaMovement(movement);
    }

    /**
     * Eases from a start to a final speed with smoothStep. At charge 0 the range is 0.45 to 0.95,
     * at charge 1 it is 0.80 to 2.30. At t=0.5 and charge 1 the speed is 1.55.
     */
    private double getInitialThrowSpeed(double progress) {
        double startSpeed = Mth.lerp(this.chargeStrength, 0.45, 0.80);
        double finalSpeed = Mth.lerp(this.chargeStrength, 0.95, 2.30);
        double easedProgress = smoothStep(progress);
        return Mth.lerp(easedProgress, startSpeed, finalSpeed);
    }

    /**
     * Point = start + forwardSpan·forward(t) + sideVector·side(t).
     */
    private Vec3 getInitialThrowPoint(double progress) {
        double t = Mth.clamp(progress, 0.0, 1.0);
        double forwardProgress = getInitialForwardProgress(t);
        double sideProgress = getInitialSideCurve(t);
        Vec3 forwardSpan = this.initialThrowTarget.subtract(this.initialThrowStart);
        return this.initialThrowStart.add(forwardSpan.scale(forwardProgress)).add(this.initialThrowControlTwo.scale(sideProgress));
    }

    /**
     * Exact derivative of getInitialThrowPoint with respect to t, used both for the launch
     * direction and to size parameter steps.
     */
    private Vec3 getInitialThrowDerivative(double progress) {
        double t = Mth.clamp(progress, 0.0, 1.0);
        double forwardDerivative = getInitialForwardProgressDerivative(t);
        double sideDerivative = getInitialSideCurveDerivative(t);
        Vec3 forwardSpan = this.initialThrowTarget.subtract(this.initialThrowStart);
        return forwardSpan.scale(forwardDerivative).add(this.initialThrowControlTwo.scale(sideDerivative));
    }

    /**
     * Linear, so t=0.4 gives 0.5. It holds at 1.0 from t=0.8 on.
     */
    private static double getInitialForwardProgress(double progress) {
        return Math.min(progress / INITIAL_TARGET_REACH_PROGRESS, 1.0);
    }

    /**
     * Constant 1.25 before t=0.8, then zero because forward motion has finished.
     */
    private static double getInitialForwardProgressDerivative(double progress) {
        return progress < INITIAL_TARGET_REACH_PROGRESS ? 1.0 / INITIAL_TARGET_REACH_PROGRESS : 0.0;
    }

    /**
     * Piecewise profile: 0 up to t=0.16, a smoothStep rise to 1 at t=0.40, a smoothStep fall to 0
     * at t=0.8, then down to -0.45 at t=1. Example: t=0.28 is halfway up the rise, giving 0.5.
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
     * The chain rule divides each smoothStep slope by its segment length. The midpoint of the rise
     * gives 1.5/0.24 = 6.25. Slopes are zero at every segment boundary, so the curve's velocity
     * has no jumps.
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
        return (-INITIAL_SIDE_INERTIA_RATIO * smoothStepDerivative(inertiaProgress)) / (1.0 - INITIAL_TARGET_REACH_PROGRESS);
    }

    /**
     * Homes toward the catch target at a speed from 0.72 to 1.45, depending on charge. On an
     * unbounced return's first 12 ticks, direction blends from the start direction to the target
     * and adds a horizontal side arc of sin(pi·p)·0.7, which peaks at tick 6. Speed ramps from 72%
     * of the start speed, clamped to [0.45, target], up to the target. Example: a start speed of
     * 2.0 at charge 1 begins at 1.44.
     */
    private void updateReturnMovement(Player player) {
        Vec3 target = this.getCatchTarget(player);
        Vec3 toTarget = target.subtract(this.position());
        double distance = toTarget.length();

        if (distance <= 1.0E-7) {
            this.setDeltaMovement(Vec3.ZERO);
            return;
        }

        Vec3 targetDirection = toTarget.scale(1.0 / distance);
        double targetReturnSpeed = Mth.lerp(this.chargeStrength, 0.72, 1.45);
        Vec3 returnDirection = targetDirection;
        double returnSpeed = targetReturnSpeed;

        if (this.bounceCount == 0 && this.returnTicks <= INITIAL_RETURN_TURN_TICKS) {
            double turnProgress = Mth.clamp(this.returnTicks / (double) INITIAL_RETURN_TURN_TICKS, 0.0, 1.0);
            double easedTurn = smoothStep(turnProgress);
            // Rotates the start direction 90 degrees in the horizontal plane. A purely vertical
            // start falls back to +X.
            Vec3 sideDirection = new Vec3(-this.returnStartDirection.z, 0.0, this.returnStartDirection.x);
            sideDirection = normalizeOr(sideDirection, new Vec3(1.0, 0.0, 0.0)).scale(this.getHandDirection());
            double arcStrength = Math.sin(Math.PI * turnProgress) * 0.7;

            returnDirection = normalizeOr(
                    this.returnStartDirection.scale(1.0 - easedTurn)
                            .add(targetDirection.scale(easedTurn))
                            .add(sideDirection.scale(arcStrength)),
                    targetDirection
            );
            double initialReturnSpeed = Mth.clamp(this.returnStartSpeed * 0.72, 0.45, targetReturnSpeed);
            returnSpeed = Mth.lerp(easedTurn, initialReturnSpeed, targetReturnSpeed);
        }

        // Limiting the step to the remaining distance stops the boomerang from overshooting the
        // catch point.
        double step = Math.min(returnSpeed, distance);
        this.setDeltaMovement(returnDirection.scale(step));
    }

    /**
     * -1 for the main hand and +1 for the off hand. This sign sets both the outward swing side and
     * the return arc side.
     */
    private double getHandDirection() {
        return this.returnHand == InteractionHand.MAIN_HAND ? -1.0 : 1.0;
    }

    /**
     * 3x²-2x³ on a clamped input: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at both
     * ends.
     */
    private static double smoothStep(double value) {
        double clamped = Mth.clamp(value, 0.0, 1.0);
        return clamped * clamped * (3.0 - 2.0 * clamped);
    }

    /**
     * 6x(1-x) on a clamped input, peaking at 1.5 when x=0.5 and zero at both ends.
     */
    private static double smoothStepDerivative(double value) {
        double clamped = Mth.clamp(value, 0.0, 1.0);
        return 6.0 * clamped * (1.0 - clamped);
    }

    /**
     * Runs on the server only. Empowered flight after the first bounce shows flames; otherwise a
     * trail particle is aimed 1.25 blocks behind along the motion.
     */
    private void spawnTrailParticles() {
        if (this.level() instanceof ServerLevel serverLevel) {
            if (this.currentDamage > this.baseDamage) {
                serverLevel.sendParticles(ParticleTypes.FLAME, this.getX(), this.getY(), this.getZ(), 2, 0.1, 0.1, 0.1, 0.01);
            } else {
                Vec3 direction = normalizeOr(this.getDeltaMovement(), new Vec3(0.0, 0.0, 1.0));
                Vec3 target = this.position().subtract(direction.scale(1.25));
                serverLevel.sendParticles(new TrailParticleOption(target, 0xFFFFFF, 8), this.getX(), this.getY(), this.getZ(), 1, 0.02, 0.02, 0.02, 0.0);
            }
        }
    }

    private void applyWaterBuoyancy() {
        Vec3 movement = this.getDeltaMovement();
        // Horizontal speed decays by 8% per call, and vertical speed gains 0.04 with a floor of
        // 0.08 upward. Example: a vertical speed of -0.5 becomes 0.08, so the boomerang always
        // rises in water.
        this.setDeltaMovement(movement.x * 0.92, Math.max(movement.y + 0.04, 0.08), movement.z * 0.92);
    }

    /**
     * Yaw is atan2(x,z) and pitch is atan2(y, horizontal), in degrees. Near-zero motion keeps the
     * previous rotation instead of snapping to zero.
     */
    private void updateRotationFromMovement(Vec3 movement) {
        if (movement.lengthSqr() <= 1.0E-7) {
            return;
        }

        double horizontalDistance = movement.horizontalDistance();
        float yaw = (float) (Mth.atan2(movement.x, movement.z) * (180.0F / Mth.PI));
        float pitch = (float) (Mth.atan2(movement.y, horizontalDistance) * (180.0F / Mth.PI));
        this.setYRot(yaw);
        this.setXRot(pitch);
    }

    /**
     * A point 62% of the owner's height above their feet.
     */
    private Vec3 getCatchTarget(Entity owner) {
        return owner.position().add(0.0, owner.getBbHeight() * 0.62, 0.0);
    }

    private boolean isCloseEnoughToCatch(Player player) {
        return this.position().distanceToSqr(this.getCatchTarget(player)) <= CATCH_DISTANCE * CATCH_DISTANCE;
    }

    private void returnToPlayer(Player player) {
        this.finishFlight(player);
    }

    /**
     * Same outcome as returnToPlayer: both end the flight through finishFlight.
     */
    private void teleportToPlayer(Player player) {
        this.finishFlight(player);
    }

    /**
     * If the marked stack is still in the inventory, clearing its mark is the whole return and the
     * entity is discarded. Otherwise an unmarked single copy is delivered by giveBackToPlayer.
     */
    private void finishFlight(Player player) {
        if (!this.clearReservedStack(player)) {
            ItemStack returned = this.getItem().copyWithCount(1);
            BoomerangItem.clearFlightId(returned);
            this.giveBackToPlayer(player, returned);
            return;
        }

        this.level().playSound(null, player.blockPosition(), BoomerangMod.BOOMERANG_CATCH, SoundSource.PLAYERS, 0.85f, 1.0f);
        this.discard();
    }

    /**
     * Prefers the return hand when it is empty, then the inventory, then a drop 0.25 above the
     * player's feet with the default pickup delay. If nothing was delivered, the entity stays, and
     * the attempt repeats on a later tick whenever tick reaches the catch, timeout or lifetime
     * branch again.
     */
    private void giveBackToPlayer(Player player, ItemStack returned) {
        boolean delivered = false;
        ItemStack handStack = player.getItemInHand(this.returnHand);
        if (handStack.isEmpty()) {
            player.setItemInHand(this.returnHand, returned);
            delivered = true;
        } else {
            ItemStack remaining = returned.copy();
            // Inventory.add shrinks the stack it is given, so remaining holds only what did not
            // fit.
            player.getInventory().add(remaining);
            if (remaining.isEmpty()) {
                delivered = true;
            } else if (this.level() instanceof ServerLevel serverLevel) {
                ItemEntity dropped = new ItemEntity(serverLevel, player.getX(), player.getY() + 0.25, player.getZ(), remaining);
                dropped.setDefaultPickUpDelay();
                delivered = serverLevel.addFreshEntity(dropped);
            }
        }

        if (!delivered) {
            return;
        }

        this.level().playSound(null, player.blockPosition(), BoomerangMod.BOOMERANG_CATCH, SoundSource.PLAYERS, 0.8f, 1.4f);
        this.discard();
    }

    /**
     * If the owner still holds the marked stack, clearing its mark is enough and nothing is
     * dropped. Otherwise an unmarked one-item copy drops at the entity on the server.
     */
    private void dropStoredItem() {
        Entity owner = this.getOwner();
        if (owner instanceof Player player && this.clearReservedStack(player)) {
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
     * Checks every container slot, then the off hand separately, and clears only the first match.
     */
    private boolean clearReservedStack(Player player) {
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (BoomerangItem.hasFlightId(stack, this.flightId)) {
                BoomerangItem.clearFlightId(stack);
                return true;
            }
        }

        ItemStack offhand = player.getOffhandItem();
        if (BoomerangItem.hasFlightId(offhand, this.flightId)) {
            BoomerangItem.clearFlightId(offhand);
            return true;
        }

        return false;
    }

    /**
     * Runs when a broadcast event arrives, raising the client-side bounce count so getBounceCount
     * reflects ricochets there. The max keeps it at least 1 after any ricochet event.
     */
    @Override
    public void handleEntityEvent(byte eventId) {
        if (eventId == EVENT_RICOCHET) {
            this.bounceCount = Math.max(1, this.bounceCount + 1);
        } else {
            super.handleEntityEvent(eventId);
        }
    }

    /**
     * lastBounceNormal is only cleared on a tick that starts with the cooldown already at zero,
     * one tick after it runs out.
     */
    private void tickBlockBounceCooldown() {
        if (this.blockBounceCooldown <= 0) {
            this.lastBounceNormal = null;
            return;
        }
        this.blockBounceCooldown--;
    }

    private boolean isEntityOnCooldown(LivingEntity entity) {
        return this.hitEntityCooldowns.getOrDefault(entity.getUUID(), 0) > 0;
    }

    /**
     * Decrements every entry, then drops those at zero or below, so the map only holds active
     * cooldowns.
     */
    private void tickCooldowns() {
        this.hitEntityCooldowns.replaceAll((uuid, ticks) -> ticks - 1);
        this.hitEntityCooldowns.entrySet().removeIf(entry -> entry.getValue() <= 0);
    }

    /**
     * Vectors are stored as separate X, Y and Z doubles, and FlightId is omitted when null.
     */
    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putFloat("ChargeStrength", this.chargeStrength);
        output.putFloat("BaseDamage", this.baseDamage);
        output.putFloat("CurrentDamage", this.currentDamage);
        output.putInt("FlightTicks", this.flightTicks);
        output.putInt("BounceCount", this.bounceCount);
        output.putInt("BouncesRemaining", this.bouncesRemaining);
        output.putInt("ReturnTicks", this.returnTicks);
        output.putBoolean("Returning", this.returning);
        output.putBoolean("InitialThrowActive", this.initialThrowActive);
        output.putDouble("FlightDistance", this.flightDistance);
        output.putDouble("TraveledDistance", this.traveledDistance);
        output.putDouble("InitialThrowProgress", this.initialThrowProgress);
        output.putDouble("InitialThrowStartX", this.initialThrowStart.x);
        output.putDouble("InitialThrowStartY", this.initialThrowStart.y);
        output.putDouble("InitialThrowStartZ", this.initialThrowStart.z);
        output.putDouble("InitialThrowControlOneX", this.initialThrowControlOne.x);
        output.putDouble("InitialThrowControlOneY", this.initialThrowControlOne.y);
        output.putDouble("InitialThrowControlOneZ", this.initialThrowControlOne.z);
        output.putDouble("InitialThrowControlTwoX", this.initialThrowControlTwo.x);
        output.putDouble("InitialThrowControlTwoY", this.initialThrowControlTwo.y);
        output.putDouble("InitialThrowControlTwoZ", this.initialThrowControlTwo.z);
        output.putDouble("InitialThrowTargetX", this.initialThrowTarget.x);
        output.putDouble("InitialThrowTargetY", this.initialThrowTarget.y);
        output.putDouble("InitialThrowTargetZ", this.initialThrowTarget.z);
        output.putDouble("ReturnStartDirectionX", this.returnStartDirection.x);
        output.putDouble("ReturnStartDirectionY", this.returnStartDirection.y);
        output.putDouble("ReturnStartDirectionZ", this.returnStartDirection.z);
        output.putDouble("ReturnStartSpeed", this.returnStartSpeed);
        output.putString("ReturnHand", this.returnHand.name());
        if (this.flightId != null) {
            output.putString("FlightId", this.flightId.toString());
        }
    }

    /**
     * Missing keys fall back to values derived from charge strength, bounce count or the current
     * position. An unknown hand name falls back to the main hand, and a missing or empty FlightId
     * leaves flightId null.
     */
    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.chargeStrength = Mth.clamp(input.getFloatOr("ChargeStrength", 0.0f), 0.0f, 1.0f);
        this.flightDistance = input.getDoubleOr("FlightDistance", BoomerangItem.getFlightDistance(this.chargeStrength));
        this.baseDamage = input.getFloatOr("BaseDamage", BoomerangItem.getBaseDamage(this.chargeStrength));
        this.currentDamage = input.getFloatOr("CurrentDamage", this.baseDamage);
        this.flightTicks = input.getIntOr("FlightTicks", 0);
        this.bounceCount = input.getIntOr("BounceCount", 0);
        this.bouncesRemaining = input.getIntOr("BouncesRemaining", Math.max(0, MAX_BOUNCES - this.bounceCount));
        this.returnTicks = input.getIntOr("ReturnTicks", 0);
        this.returning = input.getBooleanOr("Returning", false);
        this.initialThrowActive = input.getBooleanOr("InitialThrowActive", false);
        this.traveledDistance = input.getDoubleOr("TraveledDistance", 0.0);
        this.initialThrowProgress = input.getDoubleOr("InitialThrowProgress", 0.0);
        this.initialThrowStart = new Vec3(
                input.getDoubleOr("InitialThrowStartX", this.getX()),
                input.getDoubleOr("InitialThrowStartY", this.getY()),
                input.getDoubleOr("InitialThrowStartZ", this.getZ())
        );
        this.initialThrowControlOne = new Vec3(
                input.getDoubleOr("InitialThrowControlOneX", this.getX()),
                input.getDoubleOr("InitialThrowControlOneY", this.getY()),
                input.getDoubleOr("InitialThrowControlOneZ", this.getZ())
        );
        this.initialThrowControlTwo = new Vec3(
                input.getDoubleOr("InitialThrowControlTwoX", this.getX()),
                input.getDoubleOr("InitialThrowControlTwoY", this.getY()),
                input.getDoubleOr("InitialThrowControlTwoZ", this.getZ())
        );
        this.initialThrowTarget = new Vec3(
                input.getDoubleOr("InitialThrowTargetX", this.getX()),
                input.getDoubleOr("InitialThrowTargetY", this.getY()),
                input.getDoubleOr("InitialThrowTargetZ", this.getZ())
        );
        this.returnStartDirection = new Vec3(
                input.getDoubleOr("ReturnStartDirectionX", 0.0),
                input.getDoubleOr("ReturnStartDirectionY", 0.0),
                input.getDoubleOr("ReturnStartDirectionZ", 0.0)
        );
        this.returnStartSpeed = input.getDoubleOr("ReturnStartSpeed", 0.0);
        String handName = input.getStringOr("ReturnHand", InteractionHand.MAIN_HAND.name());
        try {
            this.returnHand = InteractionHand.valueOf(handName);
        } catch (IllegalArgumentException ignored) {
            this.returnHand = InteractionHand.MAIN_HAND;
        }
        String id = input.getStringOr("FlightId", "");
        this.flightId = id.isEmpty() ? null : UUID.fromString(id);
    }

    /**
     * Returns the first of vector or fallback whose squared length exceeds 1e-7, normalised; if
     * neither qualifies, it returns +Z.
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
