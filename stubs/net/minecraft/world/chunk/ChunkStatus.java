// Stand-in for Minecraft's ChunkStatus: the ordered steps of making a chunk, each with its work on
// the chunk and the ticket distance at which a chunk holder still offers it.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.server.ServerWorld;

public class ChunkStatus {
    private static final List<ChunkStatus> STATUSES = new ArrayList<>();

    /**
     * The distances are fixed here at 0, 1 or 2, so maxLevel gives 35, and surface, carvers,
     * liquid carvers and structure references do no work; in Minecraft the distances follow each
     * step's task range and all four of these steps change the chunk.
     */
    private static final ChunkStatus EMPTY = register("empty", 2, null);
    private static final ChunkStatus STRUCTURE_STARTS = register("structure_starts", 2, (world, generator, chunk) -> generator.generateStructures(chunk));
    private static final ChunkStatus STRUCTURE_REFERENCES = register("structure_references", 2, null);
    private static final ChunkStatus BIOMES = register("biomes", 2, (world, generator, chunk) -> generator.generateBiomes(chunk));
    private static final ChunkStatus NOISE = register("noise", 2, (world, generator, chunk) -> generator.generateNoise(chunk));
    private static final ChunkStatus SURFACE = register("surface", 2, null);
    private static final ChunkStatus CARVERS = register("carvers", 2, null);
    public static final ChunkStatus field_222612_h = register("liquid_carvers", 2, null);
    public static final ChunkStatus field_222613_i = register("features", 1, (world, generator, chunk) -> generator.decorate(new WorldGenRegion(world, Collections.singletonList(chunk)), chunk));
    private static final ChunkStatus LIGHT = register("light", 1, (world, generator, chunk) -> chunk.func_217305_b(true));
    private static final ChunkStatus SPAWN = register("spawn", 1, (world, generator, chunk) -> generator.spawnMobs(chunk));
    private static final ChunkStatus HEIGHTMAPS = register("heightmaps", 1, null);
    public static final ChunkStatus field_222617_m = register("full", 0, null);

    private final String name;
    private final int index;
    private final int distance;
    private final Work work;

    private ChunkStatus(String name, int index, int distance, Work work) {
        this.name = name;
        this.index = index;
        this.distance = distance;
        this.work = work;
    }

    private static ChunkStatus register(String name, int distance, Work work) {
        ChunkStatus status = new ChunkStatus(name, STATUSES.size(), distance, work);
        STATUSES.add(status);
        return status;
    }

    /** How far below the full chunk level (33) a holder still offers this status. */
    public static int func_222599_a(ChunkStatus status) {
        return status.distance;
    }

    /** The statuses a holder at this ticket level offers; null above the highest level. */
    public static ChunkStatus forLevel(int level) {
        // Minecraft gives the empty status at such levels instead of null.
        ChunkStatus best = null;
        for (ChunkStatus status : STATUSES) if (33 + status.distance >= level) best = status;
        return best;
    }

    public static int maxLevel() {
        return 33 + EMPTY.distance;
    }

    public static List<ChunkStatus> all() {
        return Collections.unmodifiableList(STATUSES);
    }

    public static ChunkStatus byName(String name) {
        for (ChunkStatus status : STATUSES) if (status.name.equals(name)) return status;
        return EMPTY;
    }

    public int func_222584_c() {
        return index;
    }

    public String func_222596_d() {
        return name;
    }

    public Type func_202129_d() {
        return this == field_222617_m ? Type.LEVELCHUNK : Type.PROTOCHUNK;
    }

    public boolean func_209003_a(ChunkStatus other) {
        return index >= other.index;
    }

    /** Does this step's work on a chunk that reached the step before. */
    public void generate(ServerWorld world, ChunkGenerator<?> generator, IChunk chunk) {
        if (work != null) work.run(world, generator, chunk);
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Type {
        PROTOCHUNK, LEVELCHUNK
    }

    interface Work {
        void run(ServerWorld world, ChunkGenerator<?> generator, IChunk chunk);
    }
}
