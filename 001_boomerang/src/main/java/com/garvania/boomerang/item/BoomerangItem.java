/*
 * Implements a throwable item whose charge count and in-flight marker are stored in the stack's
 * custom data component. While use is held, each tick sets the player's block and entity
 * interaction ranges to match how far a throw at the current charge would travel. On release, or
 * on a direct throwCharged call, those range modifiers are removed. On the server the throw then
 * spends one charge, tags the stack with a fresh flight UUID and spawns a FlyingBoomerangEntity
 * holding a one-item copy. While the flight tag is present the stack cannot be thrown, until
 * clearFlightId or consumeCharge removes it.
 */
package com.garvania.boomerang.item;

import com.garvania.boomerang.BoomerangMod;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;

import java.util.UUID;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ItemUseAnimation;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;

public class BoomerangItem extends Item {
    public static final int MAX_CHARGES = 90;
    public static final int RECHARGE_AMOUNT = 10;
    public static final int MIN_CHARGE_TICKS = 10;
    public static final int MAX_CHARGE_TICKS = 40;
    public static final double MIN_FLIGHT_DISTANCE = 3.0;
    public static final double MAX_FLIGHT_DISTANCE = 25.0;
    public static final float BASE_DAMAGE = 6.0F;
    private static final int BLOCK_HIGHLIGHT_LEAD_TICKS = 4;
    private static final double BLOCK_TARGETING_SAFETY_MARGIN = 0.25;
    private static final double ENTITY_TARGETING_BONUS = 0.5;
    private static final String CHARGES_TAG = "BoomerangCharges";
    private static final String FLIGHT_TAG = "BoomerangFlight";
    private static final Identifier BLOCK_RANGE_MODIFIER_ID = Identifier.fromNamespaceAndPath(
            "boomerang", "boomerang_charge_block_range"
    );
    private static final Identifier ENTITY_RANGE_MODIFIER_ID = Identifier.fromNamespaceAndPath(
            "boomerang", "boomerang_charge_entity_range"
    );
    /**
     * Shared by every stack and player on this side. It is written only by use on the client and
     * is read and reset to null by consumePendingClientChargeHand.
     */
    private static InteractionHand pendingClientChargeHand;

    public BoomerangItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // Gives a stack with no charge entry the full 90 before checking, so a new boomerang is
        // throwable.
        ensureCharges(stack);
        if (!canThrow(stack)) {
            return InteractionResult.PASS;
        }

        if (level.isClientSide()) {
            // The hand is stored for later pickup through consumePendingClientChargeHand.
            pendingClientChargeHand = hand;
        }

        return InteractionResult.FAIL;
    }

    public static InteractionHand consumePendingClientChargeHand() {
        InteractionHand hand = pendingClientChargeHand;
        pendingClientChargeHand = null;
        return hand;
    }

    @Override
    public void onUseTick(Level level, LivingEntity livingEntity, ItemStack itemStack, int ticksRemaining) {
        if (livingEntity instanceof Player player) {
            // getUseDuration is always 72000, so this counts up from zero as ticksRemaining falls;
            // for example, 71980 remaining gives 20 held ticks.
            int usedTicks = getUseDuration(itemStack, livingEntity) - ticksRemaining;
            double blockTargetingDistance = getBlockTargetingDistance(usedTicks);
            double entityTargetingDistance = getEntityTargetingDistance(usedTicks);
            applyInteractionRange(player, blockTargetingDistance, entityTargetingDistance);
        }
    }

    @Override
    public boolean releaseUsing(ItemStack stack, Level level, LivingEntity entity, int remainingTime) {
        if (!(entity instanceof Player player)) {
            return false;
        }

        int usedTicks = getUseDuration(stack, entity) - remainingTime;
        return throwCharged(player, player.getUsedItemHand(), usedTicks);
    }

    public static boolean throwCharged(Player player, InteractionHand hand, int usedTicks) {
        Level level = player.level();
        ItemStack stack = player.getItemInHand(hand);
        // Runs before any check so the range modifiers are removed even when the throw is refused.
        clearChargeInteractionRange(player);
        if (!stack.is(BoomerangMod.BOOMERANG)) {
            return false;
        }

        ensureCharges(stack);
        int chargesBeforeThrow = getCharges(stack);
        // Refuses a stack with no charges left, or one whose previous throw is still marked in
        // flight.
        if (chargesBeforeThrow <= 0 || isInFlight(stack)) {
            return false;
        }

        float charge = getChargeStrength(usedTicks);
        // Only the server changes the stack and spawns the entity; on the client the method still
        // awards the stat and returns true.
        if (level instanceof ServerLevel serverLevel) {
            int chargesAfterThrow = chargesBeforeThrow - 1;
            UUID flightId = UUID.randomUUID();
            setCharges(stack, chargesAfterThrow);
            // The same UUID goes to both the stack and the projectile, so hasFlightId can later
            // tie them together.
            setFlightId(stack, flightId);

            ItemStack projectileStack = stack.copyWithCount(1);
            FlyingBoomerangEntity projectile = new FlyingBoomerangEntity(
                    serverLevel,
                    player,
                    projectileStack,
                    charge,
                    flightId,
                    hand
            );
            projectile.startInitialThrow(player);
            // If the world rejects the entity, the charge and flight tag are rolled back so the
            // stack is not left stuck in flight.
            if (!serverLevel.addFreshEntity(projectile)) {
                clearFlightId(stack);
                setCharges(stack, chargesBeforeThrow);
                return false;
            }
            // Pitch rises with charge, from 1.15 at zero charge to 1.40 at full charge.
            level.playSound(
                    null,
                    player.blockPosition(),
                    BoomerangMod.BOOMERANG_THROW,
                    SoundSource.PLAYERS,
                    0.8F,
                    1.15F + charge * 0.25F
            );

            // A second sound plays only when this throw spent the last charge.
            if (chargesAfterThrow == 0) {
                level.playSound(
                        null,
                        player.blockPosition(),
                        BoomerangMod.BOOMERANG_FULL_CHARGE,
                        SoundSource.PLAYERS,
                        0.85F,
                        1.0F
                );
            }
        }

        player.awardStat(Stats.ITEM_USED.get(stack.getItem()));
        return true;
    }

    public static boolean canThrow(ItemStack stack) {
        return !stack.isEmpty() && getCharges(stack) > 0 && !isInFlight(stack);
    }

    private static void applyInteractionRange(Player player, double desiredBlockRange, double desiredEntityRange) {
        double maximumBlockRange = 25.76249998807907;
        // Block range is clamped to a fixed ceiling, while entity range is only kept from going
        // negative.
        double blockRange = Mth.clamp(desiredBlockRange, 0.0, maximumBlockRange);
        double entityRange = Math.max(0.0, desiredEntityRange);

        updateInteractionRange(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_RANGE_MODIFIER_ID, blockRange);
        updateInteractionRange(player, Attributes.ENTITY_INTERACTION_RANGE, ENTITY_RANGE_MODIFIER_ID, entityRange);
    }

    public static void updateChargeInteractionRange(Player player, int usedTicks) {
        applyInteractionRange(player, getBlockTargetingDistance(usedTicks), getEntityTargetingDistance(usedTicks));
    }

    public static void updateChargeBlockInteractionRange(Player player, int usedTicks) {
        double maximumBlockRange = 25.76249998807907;
        double blockRange = Mth.clamp(getBlockTargetingDistance(usedTicks), 0.0, maximumBlockRange);
        updateInteractionRange(player, Attributes.BLOCK_INTERACTION_RANGE, BLOCK_RANGE_MODIFIER_ID, blockRange);
    }

    // Sets a transient modifier so that the attribute's final value equals the desired range.
    private static void updateInteractionRange(Player player, Holder<Attribute> attribute, Identifier modifierId, double desiredRange) {
        AttributeInstance instance = player.getAttribute(attribute);
        if (instance == null) {
            return;
        }

        // The old modifier is removed first so getValue reflects the attribute without it; for
        // example, a value of 4.5 and a desired 10 give a modifier of +5.5.
        instance.removeModifier(modifierId);
        double amount = desiredRange - instance.getValue();
        instance.addOrUpdateTransientModifier(new AttributeModifier(modifierId, amount, AttributeModifier.Operation.ADD_VALUE));
    }

    public static void clearChargeInteractionRange(Player player) {
        // Each attribute is null-checked separately, so a player lacking one still has the other
        // cleared.
        AttributeInstance blockRange = player.getAttribute(Attributes.BLOCK_INTERACTION_RANGE);
        if (blockRange != null) {
            blockRange.removeModifier(BLOCK_RANGE_MODIFIER_ID);
        }

        AttributeInstance entityRange = player.getAttribute(Attributes.ENTITY_INTERACTION_RANGE);
        if (entityRange != null) {
            entityRange.removeModifier(ENTITY_RANGE_MODIFIER_ID);
        }
    }

    @Override
    public int getUseDuration(ItemStack itemStack, LivingEntity user) {
        return 72000;
    }

    @Override
    public ItemUseAnimation getUseAnimation(ItemStack itemStack) {
        return ItemUseAnimation.NONE;
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The bar is hidden only at exactly the maximum charge count.
        return getCharges(stack) < MAX_CHARGES;
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        int charges = getCharges(stack);
        if (charges <= 0) {
            return 0;
        }

        // Scales to 13 pixels and rounds up, so any charge shows at least one pixel; 45 charges
        // give ceil(6.5) = 7.
        return Math.max(1, (int) Math.ceil(13.0 * charges / MAX_CHARGES));
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return Mth.hsvToRgb(0.5F, 0.85F, 1.0F);
    }

    public static float getChargeStrength(int useTicks) {
        // Ten ticks or fewer give 0, 25 ticks give 0.5, and 40 or more give 1.
        return Mth.clamp((useTicks - MIN_CHARGE_TICKS) / (float) (MAX_CHARGE_TICKS - MIN_CHARGE_TICKS), 0.0F, 1.0F);
    }

    public static double getFlightDistance(float chargeStrength) {
        // Strength 0 gives 3 blocks, 0.5 gives 14 and 1 gives 25.
        return Mth.lerp(Mth.clamp(chargeStrength, 0.0F, 1.0F), MIN_FLIGHT_DISTANCE, MAX_FLIGHT_DISTANCE);
    }

    public static double getTargetingDistance(int useTicks) {
        return getBlockTargetingDistance(useTicks);
    }

    public static double getBlockTargetingDistance(int useTicks) {
        // Half the projectile's hitbox size plus a small margin is added to the distance, so a
        // block the boomerang would just clip still highlights.
        double projectileRadius = FlyingBoomerangEntity.HITBOX_SIZE * 0.5;
        // The strength is sampled 4 ticks ahead, so the block highlight leads the real charge; the
        // min caps it at the full-charge value.
        return Math.min(
                MAX_FLIGHT_DISTANCE + projectileRadius + BLOCK_TARGETING_SAFETY_MARGIN,
                getFlightDistance(getChargeStrength(useTicks + BLOCK_HIGHLIGHT_LEAD_TICKS)) + projectileRadius + BLOCK_TARGETING_SAFETY_MARGIN
        );
    }

    public static double getEntityTargetingDistance(int useTicks) {
        // Unlike the block range, this has no lead time: 25 held ticks give 14 + 0.5 = 14.5,
        // capped at 25.5.
        return Math.min(MAX_FLIGHT_DISTANCE + ENTITY_TARGETING_BONUS, getFlightDistance(getChargeStrength(useTicks)) + ENTITY_TARGETING_BONUS);
    }

    public static double getInitialSideDistance(double flightDistance) {
        // Shorter throws start wider: 3 blocks gives 3, 10 gives 2, 14 gives 1, and 25 gives 3 - 3
        // = 0, clamped up to 1.
        return Mth.clamp(3.0 - Math.floor(flightDistance / 7.0), 1.0, 3.0);
    }

    public static float getBaseDamage(float chargeStrength) {
        // Adds a tenth of the flight distance: 6.3 at zero charge and 8.5 at full charge.
        return BASE_DAMAGE + (float) getFlightDistance(chargeStrength) * 0.1F;
    }

    public static int getCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing entry reads as full, and stored values are clamped into 0 to 90.
        return Mth.clamp(tag.getIntOr(CHARGES_TAG, MAX_CHARGES), 0, MAX_CHARGES);
    }

    public static void setCharges(ItemStack stack, int charges) {
        // Clamping here means a decrement at zero stays zero and a recharge past 90 stops at 90.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putInt(CHARGES_TAG, Mth.clamp(charges, 0, MAX_CHARGES)));
    }

    public static void ensureCharges(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(CHARGES_TAG)) {
            setCharges(stack, MAX_CHARGES);
        }
    }

    public static void consumeCharge(ItemStack stack) {
        setCharges(stack, getCharges(stack) - 1);
        // Spending a charge also ends the flight, making the stack throwable again if any charges
        // remain.
        clearFlightId(stack);
    }

    public static boolean isInFlight(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return tag.contains(FLIGHT_TAG);
    }

    public static void setFlightId(ItemStack stack, UUID flightId) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putString(FLIGHT_TAG, flightId.toString()));
    }

    public static void clearFlightId(ItemStack stack) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.remove(FLIGHT_TAG));
    }

    public static boolean hasFlightId(ItemStack stack, UUID flightId) {
        // An empty stack or a null id never matches.
        if (stack.isEmpty() || flightId == null) {
            return false;
        }

        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // Matches only the exact UUID string that setFlightId wrote.
        return flightId.toString().equals(tag.getStringOr(FLIGHT_TAG, ""));
    }
}
