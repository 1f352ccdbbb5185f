// Stand-in for Minecraft's ChunkManager: the loaded chunk holders of a world. In the tick it brings
// each asked-for chunk to its status (loaded from the region file when saved there, else made by
// the generator), and saves and drops the chunks no ticket holds any more.
package net.minecraft.world.server;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.ChunkLoader;
import net.minecraft.world.chunk.storage.ChunkSerializer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.world.ChunkDataEvent;
import net.minecraftforge.event.world.ChunkEvent;

public class ChunkManager extends ChunkLoader {
    private final ServerWorld world;
    final Long2ObjectLinkedOpenHashMap<ChunkHolder> loaded = new Long2ObjectLinkedOpenHashMap<>();
    private final Set<ChunkHolder> scheduled = new LinkedHashSet<>();
    private final List<ChunkHolder> toUnload = new ArrayList<>();

    ChunkManager(ServerWorld world, File dimensionFolder) {
        super(new File(dimensionFolder, "region"));
        this.world = world;
    }

    protected Iterable<ChunkHolder> func_223491_f() {
        return new ArrayList<>(loaded.values());
    }

    public int func_219194_d() {
        return loaded.size();
    }

    void schedule(ChunkHolder holder) {
        scheduled.add(holder);
    }

    void unload(ChunkHolder holder) {
        scheduled.remove(holder);
        toUnload.add(holder);
    }

    void tick() {
        List<ChunkHolder> work = new ArrayList<>(scheduled);
        scheduled.clear();
        for (ChunkHolder holder : work) process(holder);
        List<ChunkHolder> unload = new ArrayList<>(toUnload);
        toUnload.clear();
        for (ChunkHolder holder : unload) {
            if (holder.chunk instanceof Chunk) world.onChunkUnloaded((Chunk) holder.chunk);
            if (holder.chunk != null && holder.chunk.func_201593_f()) save(holder.chunk);
            holder.unload();
        }
    }

    /** Brings the holder's chunk to the highest status asked for. */
    void process(ChunkHolder holder) {
        // All work runs here on the calling thread, one status step at a time, and each step sees
        // only this chunk; the game runs the steps on worker threads and first brings the
        // surrounding chunks to the statuses each step needs.
        ChunkStatus target = holder.target();
        if (target == null || loaded.get(holder.pos.func_201841_a()) != holder) return;
        if (holder.chunk == null) holder.chunk = load(holder);
        while (!holder.chunk.func_201589_g().func_209003_a(target)) {
            ChunkStatus next = ChunkStatus.all().get(holder.chunk.func_201589_g().func_222584_c() + 1);
            ChunkPrimer primer = (ChunkPrimer) holder.chunk;
            if (next == ChunkStatus.field_222617_m) {
                holder.chunk = toFull(primer);
            } else {
                next.generate(world, world.func_72863_F().func_201711_g(), primer);
                primer.func_201574_a(next);
            }
        }
        if (target == ChunkStatus.field_222617_m && !(holder.chunk instanceof Chunk)) holder.chunk = toFull((ChunkPrimer) holder.chunk);
        holder.complete();
    }

    private IChunk load(ChunkHolder holder) {
        try {
            CompoundNBT nbt = func_219178_f(holder.pos);
            if (nbt != null) return ChunkSerializer.func_222656_a(world, holder.pos, nbt);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new ChunkPrimer(holder.pos, UpgradeData.field_196994_a);
    }

    private Chunk toFull(ChunkPrimer primer) {
        primer.func_217306_a(world.func_72863_F().func_212863_j_());
        Chunk chunk = new Chunk(world, primer);
        world.onChunkLoaded(chunk);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk));
        return chunk;
    }

    void save(IChunk chunk) {
        CompoundNBT nbt = ChunkSerializer.func_222645_a(world, chunk);
        try {
            func_219100_a(chunk.func_76632_l(), nbt);
            chunk.func_177432_b(world.func_82737_E());
            chunk.func_177427_f(false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        MinecraftForge.EVENT_BUS.post(new ChunkDataEvent.Save(chunk, world, nbt));
    }

    /** Saves the changed chunks, those waiting to be dropped included. */
    void saveAll() {
        for (ChunkHolder holder : loaded.values()) if (holder.chunk != null && holder.chunk.func_201593_f()) save(holder.chunk);
        for (ChunkHolder holder : toUnload) if (holder.chunk != null && holder.chunk.func_201593_f()) save(holder.chunk);
    }
}
