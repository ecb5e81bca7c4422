/*
 * Plays a looping, linearly attenuated flight sound that follows a boomerang entity's position
 * each tick and stops when the entity is removed. After the first bounce, a pre-ricochet instance
 * queues one new instance with the post-ricochet sound. That new instance stops the old one on its
 * own first tick, so the old loop keeps playing until the replacement is ticking.
 */
package com.garvania.boomerang.client.sound;

import com.garvania.boomerang.boomerang;
import com.garvania.boomerang.entity.FlyingBoomerangEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public final class BoomerangFlightSoundInstance extends AbstractTickableSoundInstance {
    private static final float BASE_VOLUME = 0.65F;

    private final FlyingBoomerangEntity boomerangEntity;
    /**
     * postRicochet picks the sound event and also disables further switching; previousSound is
     * only set on a replacement instance.
     */
    private final boolean postRicochet;
    private final BoomerangFlightSoundInstance previousSound;
    /**
     * switched makes sure a pre-ricochet instance queues its replacement only once.
     */
    private boolean switched;
    /**
     * stoppedPreviousSound makes sure the replaced sound is stopped only once.
     */
    private boolean stoppedPreviousSound;

    public BoomerangFlightSoundInstance(FlyingBoomerangEntity boomerangEntity, boolean postRicochet) {
        this(boomerangEntity, postRicochet, null);
    }

    private BoomerangFlightSoundInstance(
            FlyingBoomerangEntity boomerangEntity,
            boolean postRicochet,
            BoomerangFlightSoundInstance previousSound) {
        super(getFlightSound(postRicochet), SoundSource.PLAYERS, SoundInstance.createUnseededRandom());
        this.boomerangEntity = boomerangEntity;
        this.postRicochet = postRicochet;
        this.previousSound = previousSound;
        looping = true;
        delay = 0;
        volume = BASE_VOLUME;
        pitch = 1.0F;
        attenuation = SoundInstance.Attenuation.LINEAR;
        // The position is set before the first tick so the sound starts at the entity rather than
        // at the origin.
        updatePosition();
    }

    @Override
    public void tick() {
        if (!stoppedPreviousSound && previousSound != null) {
            stoppedPreviousSound = true;
            previousSound.stop();
        }

        if (boomerangEntity.isRemoved()) {
            stop();
            return;
        }

        if (!postRicochet && !switched && boomerangEntity.getBounceCount() > 0) {
            switched = true;
            Minecraft.getInstance().getSoundManager()
                    .queueTickingSound(new BoomerangFlightSoundInstance(boomerangEntity, true, this));
        }

        updatePosition();
    }

    /**
     * Lets the sound manager start this instance even when it would be silent at start, so the
     * loop is already running.
     */
    @Override
    public boolean canStartSilent() {
        return true;
    }

    private void updatePosition() {
        x = boomerangEntity.getX();
        y = boomerangEntity.getY();
        z = boomerangEntity.getZ();
    }

    private static SoundEvent getFlightSound(boolean postRicochet) {
        return postRicochet
                ? boomerang.BOOMERANG_POST_RICOCHET_FLIGHT.get()
                : boomerang.BOOMERANG_FLIGHT.get();
    }
}
