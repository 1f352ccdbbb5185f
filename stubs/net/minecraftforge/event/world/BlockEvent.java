// Stand-in for Forge's BlockEvent: a block of a world changed and told its neighbours.
package net.minecraftforge.event.world;

import net.minecraft.world.IWorld;
import net.minecraftforge.eventbus.api.Event;

/**
 * Carries no position or state, unlike Forge's.
 */
public class BlockEvent extends Event {
    private final IWorld world;

    public BlockEvent(IWorld world) {
        this.world = world;
    }

    public IWorld getWorld() {
        return world;
    }

    public static class NeighborNotifyEvent extends BlockEvent {
        public NeighborNotifyEvent(IWorld world) {
            super(world);
        }
    }
}
