// Stand-in for Minecraft's TicketManager: the tickets of each chunk. A ticket at level L gives every
// chunk within d chunks (square) the level L + d; the lowest level of a chunk wins, and chunks up
// to the highest level a status allows get a holder.
package net.minecraft.world.server;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.util.concurrent.ITaskExecutor;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.ChunkTaskPriorityQueueSorter;

public class TicketManager {
    /** Light tasks: light is not computed here, so they run at once. */
    private final ITaskExecutor<ChunkTaskPriorityQueueSorter.RunnableEntry> field_219386_n = ChunkTaskPriorityQueueSorter.RunnableEntry::run;
    private final Long2ObjectMap<List<Ticket>> tickets = new Long2ObjectOpenHashMap<>();
    boolean dirty;

    private static final class Ticket {
        final TicketType<?> type;
        final int level;
        final Object value;

        Ticket(TicketType<?> type, int level, Object value) {
            this.type = type;
            this.level = level;
            this.value = value;
        }

        boolean matches(TicketType<?> type, int level, Object value) {
            return this.type == type && this.level == level && Objects.equals(this.value, value);
        }
    }

    public synchronized <T> void func_219356_a(TicketType<T> type, ChunkPos pos, int level, T value) {
        // Each call adds a ticket, even one equal to a ticket already held, and each needs its own
        // release; Minecraft's TicketManager keeps equal tickets only once.
        tickets.computeIfAbsent(pos.func_201841_a(), key -> new ArrayList<>()).add(new Ticket(type, level, value));
        dirty = true;
    }

    public synchronized <T> void func_219345_b(TicketType<T> type, ChunkPos pos, int level, T value) {
        List<Ticket> list = tickets.get(pos.func_201841_a());
        if (list == null) return;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).matches(type, level, value)) {
                list.remove(i);
                dirty = true;
                break;
            }
        }
        if (list.isEmpty()) tickets.remove(pos.func_201841_a());
    }

    /** The level of every chunk that has a holder. */
    synchronized Long2IntMap computeLevels() {
        dirty = false;
        int max = ChunkStatus.maxLevel();
        Long2IntMap levels = new Long2IntOpenHashMap();
        levels.defaultReturnValue(Integer.MAX_VALUE);
        for (Long2ObjectMap.Entry<List<Ticket>> entry : tickets.long2ObjectEntrySet()) {
            int level = Integer.MAX_VALUE;
            for (Ticket ticket : entry.getValue()) level = Math.min(level, ticket.level);
            int x = ChunkPos.func_212578_a(entry.getLongKey()), z = ChunkPos.func_212579_b(entry.getLongKey());
            int radius = max - level;
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    long key = ChunkPos.func_77272_a(x + dx, z + dz);
                    int at = level + Math.max(Math.abs(dx), Math.abs(dz));
                    if (at < levels.get(key)) levels.put(key, at);
                }
            }
        }
        return levels;
    }
}
