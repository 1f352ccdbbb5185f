// Stand-in for Minecraft's ServerChunkProvider: a world's tickets, chunk holders, generator, light
// manager and point of interest store; its tick applies the ticket changes and runs the chunk work.
package net.minecraft.world.server;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.io.File;
import java.io.IOException;

import com.mojang.datafixers.util.Either;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.PointOfInterestManager;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.GenerationSettings;

public class ServerChunkProvider implements AutoCloseable {
    public final ChunkManager field_217237_a;
    private final TicketManager ticketManager = new TicketManager();
    private final ServerWorld world;
    private final ChunkGenerator<?> generator;
    private final ServerWorldLightManager lightManager = new ServerWorldLightManager();
    private final PointOfInterestManager pointOfInterestManager;

    ServerChunkProvider(ServerWorld world, File dimensionFolder) {
        this.world = world;
        this.field_217237_a = new ChunkManager(world, dimensionFolder);
        this.generator = new ChunkGenerator<>(world, new GenerationSettings());
        this.pointOfInterestManager = new PointOfInterestManager(new File(dimensionFolder, "poi"));
    }

    TicketManager tickets() {
        return ticketManager;
    }

    /** Gives every chunk a ticket reaches a holder at its level and drops the holders of the others. */
    private boolean func_217235_l() {
        if (!ticketManager.dirty) return false;
        Long2IntMap levels = ticketManager.computeLevels();
        for (Long2IntMap.Entry entry : levels.long2IntEntrySet()) {
            ChunkHolder holder = field_217237_a.loaded.get(entry.getLongKey());
            if (holder == null) field_217237_a.loaded.put(entry.getLongKey(), holder = new ChunkHolder(new ChunkPos(entry.getLongKey()), entry.getIntValue()));
            else holder.setLevel(entry.getIntValue());
            // Like the game, chunks at the full chunk level or below are loaded as full chunks.
            if (holder.level <= 33) holder.func_219276_a(ChunkStatus.field_222617_m, field_217237_a);
        }
        LongArrayList gone = new LongArrayList();
        for (long key : field_217237_a.loaded.keySet()) if (!levels.containsKey(key)) gone.add(key);
        for (long key : gone) {
            ChunkHolder holder = field_217237_a.loaded.remove(key);
            field_217237_a.unload(holder);
            pointOfInterestManager.func_219112_a(holder.pos);
        }
        return true;
    }

    private ChunkHolder func_217213_a(long pos) {
        return field_217237_a.loaded.get(pos);
    }

    public void tick() {
        func_217235_l();
        field_217237_a.tick();
    }

    /** The chunk at a status; loads or makes it at once, on the calling thread, when asked to. */
    public IChunk func_212849_a_(int x, int z, ChunkStatus status, boolean load) {
        ChunkHolder holder = func_217213_a(ChunkPos.func_77272_a(x, z));
        if (holder != null && holder.chunk != null && holder.chunk.func_201589_g().func_209003_a(status) && (status != ChunkStatus.field_222617_m || holder.chunk instanceof Chunk)) return holder.chunk;
        if (!load) return null;
        ChunkPos pos = new ChunkPos(x, z);
        // This stub uses level 33 for every status and takes the ticket off again right after the
        // chunk is made; the game uses 33 plus the status's distance and lets the unknown ticket
        // lapse after a tick.
        ticketManager.func_219356_a(TicketType.UNKNOWN, pos, 33, pos);
        func_217235_l();
        holder = func_217213_a(pos.func_201841_a());
        Either<IChunk, ChunkHolder.IChunkLoadingError> result = holder.func_219276_a(status, field_217237_a).getNow(null);
        if (result == null) {
            // The chunk is made right here by the chunk manager; the game instead keeps running
            // queued main-thread tasks until the future completes.
            field_217237_a.process(holder);
            result = holder.func_219276_a(status, field_217237_a).getNow(null);
        }
        ticketManager.func_219345_b(TicketType.UNKNOWN, pos, 33, pos);
        return result.left().orElse(null);
    }

    /** Whether the chunk is loaded as a full chunk. */
    public boolean func_73149_a(int x, int z) {
        ChunkHolder holder = func_217213_a(ChunkPos.func_77272_a(x, z));
        return holder != null && holder.isFull();
    }

    public int func_73152_e() {
        int count = 0;
        for (ChunkHolder holder : field_217237_a.loaded.values()) if (holder.isFull()) count++;
        return count;
    }

    public void func_217210_a(boolean flush) {
        // The flush flag is ignored here, so every changed chunk is saved the same way either way;
        // in the game it changes how the chunk manager saves.
        field_217237_a.saveAll();
        pointOfInterestManager.saveAll();
    }

    public ChunkGenerator<?> func_201711_g() {
        return generator;
    }

    public ServerWorldLightManager func_212863_j_() {
        return lightManager;
    }

    public PointOfInterestManager func_217231_i() {
        return pointOfInterestManager;
    }

    public ServerWorld getWorld() {
        return world;
    }

    @Override
    public void close() throws IOException {
        func_217210_a(true);
        field_217237_a.close();
        pointOfInterestManager.close();
    }
}
