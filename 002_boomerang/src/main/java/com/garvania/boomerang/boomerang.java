/*
 * Registers the mod's content with NeoForge deferred registers: one throwable item, the flying
 * projectile entity type, a recipe serializer with no fields, and six sound events. The static
 * registers are filled when the class loads. The constructor then attaches each register to the
 * mod event bus, so the entries are created during the registry events. It also wires network
 * payload registration, insertion into the creative tab and the common config. Other classes reach
 * these entries through the holders' get(), which only works after registration has run.
 */
package com.garvania.boomerang;

import com.mojang.logging.LogUtils;
import com.mojang.serialization.MapCodec;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;
import com.garvania.boomerang.item.BoomerangItem;
import com.garvania.boomerang.item.BoomerangRechargeRecipe;
import com.garvania.boomerang.network.BoomerangNetwork;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlotGroup;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(boomerang.MODID)
public class boomerang {

    public static final String MODID = "boomerang";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These registers only collect entries; nothing is created until register(modEventBus) is
     * called in the constructor.
     */
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(MODID);
    public static final DeferredRegister.Entities ENTITIES = DeferredRegister.createEntities(MODID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS = DeferredRegister.create(Registries.RECIPE_SERIALIZER, MODID);

    /**
     * The attack damage modifier of 0.0 adds nothing to the base value, and the attack speed
     * modifier of -2.0 slows the main-hand swing. Both modifiers are hidden twice: each one is
     * marked Display.hidden(), and the TOOLTIP_DISPLAY component hides the whole attribute
     * section.
     */
    public static final DeferredItem<BoomerangItem> BOOMERANG = ITEMS.registerItem("boomerang", props -> new BoomerangItem(props
            .stacksTo(1)
            .rarity(Rarity.RARE)
            .enchantable(15)
            .component(DataComponents.TOOLTIP_DISPLAY, TooltipDisplay.DEFAULT.withHidden(DataComponents.ATTRIBUTE_MODIFIERS, true))
            .attributes(ItemAttributeModifiers.builder()
                    .add(Attributes.ATTACK_DAMAGE, new AttributeModifier(
                            Identifier.fromNamespaceAndPath(MODID, "boomerang_attack_damage"),
                            0.0,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND, ItemAttributeModifiers.Display.hidden())
                    .add(Attributes.ATTACK_SPEED, new AttributeModifier(
                            Identifier.fromNamespaceAndPath(MODID, "boomerang_attack_speed"),
                            -2.0,
                            AttributeModifier.Operation.ADD_VALUE), EquipmentSlotGroup.MAINHAND, ItemAttributeModifiers.Display.hidden())
                    .build())
    ));

    /**
     * Width and height both come from FlyingBoomerangEntity.HITBOX_SIZE. updateInterval(1) syncs
     * the entity to clients every tick, and the tracking range of 8 is counted in chunks.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<FlyingBoomerangEntity>> FLYING_BOOMERANG = ENTITIES.registerEntityType(
            "flying_boomerang",
            FlyingBoomerangEntity::new,
            MobCategory.MISC,
            builder -> builder
                    .sized(FlyingBoomerangEntity.HITBOX_SIZE, FlyingBoomerangEntity.HITBOX_SIZE)
                    .clientTrackingRange(8)
                    .updateInterval(1)
    );

    /**
     * The recipe has no fields. The map codec builds a fresh instance from an empty input, and the
     * stream codec always yields one shared instance, so nothing is written to data files or to
     * the network.
     */
    public static final DeferredHolder<RecipeSerializer<?>, RecipeSerializer<BoomerangRechargeRecipe>> BOOMERANG_RECHARGE = RECIPE_SERIALIZERS.register("boomerang_recharge", () ->
            new RecipeSerializer<>(
                    MapCodec.unit(BoomerangRechargeRecipe::new),
                    StreamCodec.unit(new BoomerangRechargeRecipe()).cast()
            )
    );

    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_THROW = registerSound("boomerang_throw");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_FLIGHT = registerSound("boomerang_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_RICOCHET = registerSound("boomerang_ricochet");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_POST_RICOCHET_FLIGHT = registerSound("boomerang_post_ricochet_flight");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_CATCH = registerSound("boomerang_catch");
    public static final DeferredHolder<SoundEvent, SoundEvent> BOOMERANG_FULL_CHARGE = registerSound("boomerang_full_charge");

    /**
     * NeoForge passes in the mod's own event bus. The four register calls must happen here;
     * without them, get() on any holder above would fail.
     */
    public boomerang(IEventBus modEventBus, ModContainer modContainer) {
        ITEMS.register(modEventBus);
        ENTITIES.register(modEventBus);
        SOUND_EVENTS.register(modEventBus);
        RECIPE_SERIALIZERS.register(modEventBus);
        modEventBus.addListener(BoomerangNetwork::register);
        modEventBus.addListener(this::addCreative);
        // A COMMON config is loaded on both the client and the dedicated server.
        modContainer.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    /**
     * The sound id uses the mod namespace with the name as its path. A variable-range event lets
     * the hearing distance scale with playback volume instead of using a fixed range.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> registerSound(String name) {
        Identifier id = Identifier.fromNamespaceAndPath(MODID, name);
        return SOUND_EVENTS.register(name, () -> SoundEvent.createVariableRangeEvent(id));
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the Combat tab receives the item; events for other tabs are ignored.
        if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(BOOMERANG.get());
        }
    }
}
