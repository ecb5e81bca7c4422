/*
 * Declares the mod's shared registrations as static fields: the boomerang item, the flying
 * boomerang entity type, a recharge recipe serializer and six sound events, each registered when
 * the class first loads. onInitialize then registers networking, puts the boomerang first in the
 * vanilla combat creative tab, and gives the ominous trial-chamber reward chest an extra pool that
 * draws from the mod's own boomerang loot table. id builds every identifier in the mod namespace
 * and is also used by the client code.
 */
package com.garvania.boomerang;

import com.mojang.serialization.MapCodec;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;
import com.garvania.boomerang.item.BoomerangRechargeRecipe;
import com.garvania.boomerang.network.BoomerangNetwork;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.storage.loot.LootPool;
import net.minecraft.world.level.storage.loot.entries.NestedLootTable;

public final class BoomerangMod implements ModInitializer {
	public static final String MODID = "boomerang";

	private static final ResourceKey<CreativeModeTab> COMBAT_TAB = ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));

	public static final Identifier BOOMERANG_ID = id("boomerang");
	public static final ResourceKey<Item> BOOMERANG_KEY = ResourceKey.create(Registries.ITEM, BOOMERANG_ID);
	/**
	 * Stacks of one, rare rarity, enchantability 15. Both modifiers are hidden per entry and
	 * through the tooltip display component, so no attack lines appear. Damage gains nothing, and
	 * mainhand attack speed drops by 2.0 from its base value.
	 */
	public static final BoomerangItem BOOMERANG = Registry.register(BuiltInRegistries.ITEM, BOOMERANG_ID, new BoomerangItem(new Item.Properties()
			.setId(BOOMERANG_KEY)
			.stacksTo(1)
			.rarity(Rarity.RARE)
			.enchantable(15)
			.component(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT.withHidden(DataComponents.ATTRIBUTE_MODIFIERS, true))
			.attributes(ItemAttributeModifiers.builder()
					.add(Attributes.ATTACK_DAMAGE, new AttributeModifier(id("boomerang_attack_damage"), 0.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND, ItemAttributeModifiers.Display.hidden())
					.add(Attributes.ATTACK_SPEED, new AttributeModifier(id("boomerang_attack_speed"), -2.0, AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND, ItemAttributeModifiers.Display.hidden())
					.build())));
	private static final Identifier FLYING_BOOMERANG_ID = id("flying_boomerang");
	private static final ResourceKey<EntityType<?>> FLYING_BOOMERANG_KEY = ResourceKey.create(Registries.ENTITY_TYPE, FLYING_BOOMERANG_ID);
	/**
	 * Both hitbox sides come from the entity class. Tracking range 8 is measured in chunks. An
	 * update interval of 1 sends position updates to clients every tick.
	 */
	public static final EntityType<FlyingBoomerangEntity> FLYING_BOOMERANG = Registry.register(
			BuiltInRegistries.ENTITY_TYPE,
			FLYING_BOOMERANG_ID,
			EntityType.Builder.of(FlyingBoomerangEntity::new, MobCategory.MISC)
					.sized(FlyingBoomerangEntity.HITBOX_SIZE, FlyingBoomerangEntity.HITBOX_SIZE)
					.clientTrackingRange(8)
					.updateInterval(1)
					.build(FLYING_BOOMERANG_KEY)
	);
	/**
	 * The recipe carries no data, so both codecs are units. The map codec builds a fresh recipe
	 * from the constructor, and the network codec reads and writes nothing and yields one shared
	 * instance.
	 */
	public static final RecipeSerializer<BoomerangRechargeRecipe> BOOMERANG_RECHARGE = Registry.register(
			BuiltInRegistries.RECIPE_SERIALIZER,
			id("boomerang_recharge"),
			new RecipeSerializer<>(
					MapCodec.unit(BoomerangRechargeRecipe::new),
					StreamCodec.unit(new BoomerangRechargeRecipe()).cast()
			)
	);
	public static final SoundEvent BOOMERANG_THROW = registerSound("boomerang_throw");
	public static final SoundEvent BOOMERANG_FLIGHT = registerSound("boomerang_flight");
	public static final SoundEvent BOOMERANG_RICOCHET = registerSound("boomerang_ricochet");
	public static final SoundEvent BOOMERANG_POST_RICOCHET_FLIGHT = registerSound("boomerang_post_ricochet_flight");
	public static final SoundEvent BOOMERANG_CATCH = registerSound("boomerang_catch");
	public static final SoundEvent BOOMERANG_FULL_CHARGE = registerSound("boomerang_full_charge");

	@Override
	public void onInitialize() {
		BoomerangNetwork.register();
		CreativeModeTabEvents.modifyOutputEvent(COMBAT_TAB).register(output -> output.prepend(BOOMERANG));
		LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
			// Only the ominous reward table of trial-chamber chests is changed, and every other
			// table is left as it is. The new pool refers to the mod's loot table by key rather
			// than listing entries inline.
			if (key.identifier().equals(Identifier.withDefaultNamespace("chests/trial_chambers/reward_ominous"))) {
				tableBuilder.withPool(LootPool.lootPool()
						.add(NestedLootTable.lootTableReference(ResourceKey.create(Registries.LOOT_TABLE, id("chests/ominous_vault_boomerang")))));
			}
		});
	}

	/**
	 * Every mod identifier goes through here; for example, id("charged") gives boomerang:charged.
	 */
	public static Identifier id(String path) {
		return Identifier.fromNamespaceAndPath(MODID, path);
	}

	/**
	 * Variable-range events scale the distance at which they can be heard with playback volume.
	 */
	private static SoundEvent registerSound(String name) {
		Identifier id = id(name);

		return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
	}
}
