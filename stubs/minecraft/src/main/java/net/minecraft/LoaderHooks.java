// Stand-in seam: the places where Fabric API's mixins and NeoForge's patches hook into the game. Each loader stand-in sets the ones it serves.
package net.minecraft;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.item.properties.conditional.ConditionalItemModelProperty;
import net.minecraft.client.renderer.state.level.LevelRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.BlockHitResult;

public final class LoaderHooks {
    // Fabric ClientTickEvents.END_CLIENT_TICK, NeoForge ClientTickEvent.Post
    public static Consumer<Minecraft> endClientTick = minecraft -> {};
    // Fabric ClientEntityEvents.ENTITY_LOAD (client levels only), NeoForge EntityJoinLevelEvent (both sides)
    public static BiConsumer<Entity, Level> entityJoinLevel = (entity, level) -> {};
    // Fabric CreativeModeTabEvents.modifyOutputEvent, NeoForge BuildCreativeModeTabContentsEvent
    public static BiConsumer<ResourceKey<CreativeModeTab>, List<ItemStack>> buildTabContents = (key, contents) -> {};
    // Fabric LootTableEvents.MODIFY
    public static BiConsumer<ResourceKey<LootTable>, LootTable.Builder> modifyLootTable = (key, builder) -> {};
    // NeoForge AnvilUpdateEvent: null when no listener sets an output
    public static AnvilUpdate anvilUpdate = (left, right, player) -> null;
    // NeoForge PlayerEvent.ItemCraftedEvent, before the craft uses the grid
    public static ItemCrafted itemCrafted = (player, crafted, grid) -> {};
    // Fabric LevelExtractionEvents.AFTER_BLOCK_OUTLINE_EXTRACTION, NeoForge ExtractBlockOutlineRenderStateEvent
    public static BiConsumer<LevelRenderState, BlockHitResult> blockOutline = (state, hit) -> {};
    // NeoForge RegisterConditionalItemModelPropertyEvent
    public static Consumer<BiConsumer<Identifier, MapCodec<? extends ConditionalItemModelProperty>>> conditionalItemModelProperties = register -> {};
    // NeoForge IClientItemExtensions.applyForgeHandTransform: true skips the vanilla arm transform
    public static HandTransform handTransform = (poseStack, player, arm, stack, partialTick, equipProgress, swingProgress) -> false;
    // NeoForge IClientItemExtensions.getArmPose: null keeps the vanilla pose
    public static ArmPoseLookup armPose = (entity, hand, stack) -> null;

    private LoaderHooks() {
    }

    public record AnvilResult(ItemStack output, int materialCost, int levelCost) {
    }

    public interface AnvilUpdate {
        AnvilResult apply(ItemStack left, ItemStack right, Player player);
    }

    public interface ItemCrafted {
        void accept(Player player, ItemStack crafted, Container grid);
    }

    public interface HandTransform {
        boolean apply(PoseStack poseStack, LocalPlayer player, HumanoidArm arm, ItemStack stack, float partialTick, float equipProgress, float swingProgress);
    }

    public interface ArmPoseLookup {
        HumanoidModel.ArmPose apply(LivingEntity entity, InteractionHand hand, ItemStack stack);
    }
}
