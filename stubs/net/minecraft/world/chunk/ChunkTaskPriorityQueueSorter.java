// Stand-in for Minecraft's ChunkTaskPriorityQueueSorter: only its task entry, a runnable for a
// chunk position.
package net.minecraft.world.chunk;

public class ChunkTaskPriorityQueueSorter {
    public static RunnableEntry func_219073_a(Runnable task, long pos, boolean clear) {
        return new RunnableEntry(task, pos, clear);
    }

    public static final class RunnableEntry {
        final Runnable task;
        final long pos;
        final boolean clear;

        RunnableEntry(Runnable task, long pos, boolean clear) {
            this.task = task;
            this.pos = pos;
            this.clear = clear;
        }

        public void run() {
            task.run();
        }
    }
}
