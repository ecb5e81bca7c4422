// Stand-in for Minecraft's SoundManager: keeps the playing sounds, ticks the tickable ones and drops them once stopped. No audio.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();
    private final List<TickableSoundInstance> queued = new ArrayList<>();

    public void play(SoundInstance sound) {
        playing.add(sound);
    }

    public void queueTickingSound(TickableSoundInstance sound) {
        queued.add(sound);
    }

    // One-shot sounds last until the next tick; tickable ones until they stop.
    public void tick() {
        playing.addAll(queued);
        queued.clear();
        for (SoundInstance sound : List.copyOf(playing)) {
            if (sound instanceof TickableSoundInstance tickable && !tickable.isStopped()) {
                tickable.tick();
            }
        }
        playing.removeIf(sound -> !(sound instanceof TickableSoundInstance tickable) || tickable.isStopped());
    }

    public List<SoundInstance> getPlaying() {
        return List.copyOf(playing);
    }
}
