// Stand-in for Minecraft's DeltaTracker: the partial tick of the frame being drawn (set by the caller; there are no real frames).
package net.minecraft.client;

public class DeltaTracker {
    public float partialTick;

    public float getGameTimeDeltaPartialTick(boolean runsNormally) {
        return partialTick;
    }
}
