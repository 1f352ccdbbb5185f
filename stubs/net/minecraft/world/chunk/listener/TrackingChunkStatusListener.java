// Stand-in for Minecraft's TrackingChunkStatusListener: keeps the status of each chunk of the spawn
// area for the loading screen, once started. Nothing reports to it here.
package net.minecraft.world.chunk.listener;

public class TrackingChunkStatusListener implements IChunkStatusListener {
    private final int radius;
    private boolean tracking;

    public TrackingChunkStatusListener(int radius) {
        this.radius = radius;
    }

    /** startTracking. */
    public void func_219521_a() {
        // Only sets the flag; Minecraft's listener also keeps per-chunk statuses.
        tracking = true;
    }
}
