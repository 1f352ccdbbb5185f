// Stand-in for Minecraft's TicketType: the kind of a chunk ticket.
package net.minecraft.world.server;

import java.util.Comparator;

import net.minecraft.util.math.ChunkPos;

public class TicketType<T> {
    /** Keeps the chunks around a player loaded. */
    static final TicketType<ChunkPos> PLAYER = func_219484_a("player", Comparator.comparingLong(ChunkPos::func_201841_a));
    /** Keeps the spawn chunks loaded. */
    static final TicketType<ChunkPos> START = func_219484_a("start", Comparator.comparingLong(ChunkPos::func_201841_a));
    /** Holds a chunk that is loaded at once. */
    static final TicketType<ChunkPos> UNKNOWN = func_219484_a("unknown", Comparator.comparingLong(ChunkPos::func_201841_a));

    private final String name;

    private TicketType(String name) {
        this.name = name;
    }

    /**
     * The comparator is ignored here; Minecraft's TicketType keeps it to order tickets of the same
     * type.
     */
    public static <T> TicketType<T> func_219484_a(String name, Comparator<T> comparator) {
        return new TicketType<>(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
