// Stand-in for Minecraft's Level: blocks in a map, entities, game time, ray clips, and records of sounds and entity events.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.LoaderHooks;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class Level implements BlockGetter {
    private final boolean clientSide;
    private final Map<BlockPos, BlockState> blocks;
    private final List<Entity> entities = new ArrayList<>();
    private final List<Player> players = new ArrayList<>();
    private final List<PlayedSound> playedSounds = new ArrayList<>();
    private final List<EntityEvent> entityEvents = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean clientSide, Map<BlockPos, BlockState> blocks) {
        this.clientSide = clientSide;
        this.blocks = blocks;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    // The block map itself, so a client level can share it.
    public Map<BlockPos, BlockState> blocks() {
        return blocks;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        // No neighbour updates, block entities or client sync follow a change here, unlike
        // Minecraft.
        BlockState old = state.getBlock() == Blocks.AIR ? blocks.remove(pos) : blocks.put(pos, state);
        return !state.equals(old == null ? Blocks.AIR.defaultBlockState() : old);
    }

    public boolean destroyBlock(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = getBlockState(pos);
        if (state.getBlock() == Blocks.AIR) {
            return false;
        }
        setBlock(pos, Blocks.AIR.defaultBlockState());
        // Drops one item of the block itself rather than rolling its loot table, and plays no
        // break effect, unlike Minecraft.
        if (drop && this instanceof ServerLevel serverLevel && state.getBlock().asItem() != Items.AIR) {
            Vec3 center = pos.getCenter();
            serverLevel.addFreshEntity(new ItemEntity(serverLevel, center.x, center.y, center.z, new ItemStack(state.getBlock())));
        }
        return true;
    }

    // Nearest block face the ray enters, among the blocks set in this level.
    public BlockHitResult clip(ClipContext context) {
        BlockHitResult nearest = null;
        for (Map.Entry<BlockPos, BlockState> entry : blocks.entrySet()) {
            VoxelShape shape = entry.getValue().getCollisionShape(this, entry.getKey());
            if (context.fluid() == ClipContext.Fluid.ANY && shape.isEmpty() && entry.getValue().getBlock().isLiquid()) {
                shape = VoxelShape.BLOCK;
            }
            BlockHitResult hit = shape.isEmpty() ? null : shape.bounds().move(entry.getKey()).clip(context.from(), context.to(), entry.getKey());
            if (hit != null && (nearest == null || hit.getLocation().distanceToSqr(context.from()) < nearest.getLocation().distanceToSqr(context.from()))) {
                nearest = hit;
            }
        }
        // A miss always faces up here; Minecraft picks the direction nearest the reversed ray.
        return nearest != null ? nearest : BlockHitResult.miss(context.to(), Direction.UP, BlockPos.containing(context.to()));
    }

    public boolean addFreshEntity(Entity entity) {
        // The entity is listed before the join hook runs and stays even if a listener cancels the
        // event, whereas NeoForge keeps a cancelled entity out of the level.
        entities.add(entity);
        LoaderHooks.entityJoinLevel.accept(entity, this);
        return true;
    }

    // What the level does for each entity still in it, every tick.
    protected static void tickEntity(Entity entity) {
        if (!entity.isRemoved()) {
            entity.setOldPosAndRot();
            entity.tickCount++;
            entity.tick();
        }
    }

    // All entities added and not yet purged, in add order; players are kept apart in players().
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Player> players() {
        return players;
    }

    private List<Entity> liveEntities() {
        List<Entity> all = new ArrayList<>(players);
        all.addAll(entities);
        all.removeIf(Entity::isRemoved);
        return all;
    }

    public Entity getEntity(UUID uuid) {
        return liveEntities().stream().filter(entity -> entity.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return getEntitiesOfClass(Entity.class, box, entity -> entity != except && predicate.test(entity));
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds and entity events are only recorded in these lists, never sent to players as in
        // Minecraft.
        playedSounds.add(new PlayedSound(sound, pos, volume, pitch));
    }

    public List<PlayedSound> playedSounds() {
        return playedSounds;
    }

    public void broadcastEntityEvent(Entity entity, byte id) {
        entityEvents.add(new EntityEvent(entity, id));
    }

    public List<EntityEvent> entityEvents() {
        return entityEvents;
    }

    public record PlayedSound(SoundEvent sound, BlockPos pos, float volume, float pitch) {
    }

    public record EntityEvent(Entity entity, byte id) {
    }
}
