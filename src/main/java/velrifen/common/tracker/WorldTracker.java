/*
 * Measures one server world: tick time, block updates, scheduled block and fluid ticks, and
 * snapshot counts of tile entities, chunks, points of interest and entities. ServerTracker calls
 * start() at the beginning and stop() at the end of each world tick, with onBlockUpdate() counting
 * in between, so each tick closes one sample in every counter. Loaded chunks and point-of-interest
 * data are reached through reflection, and writeTrackingData() serialises the current figures in a
 * fixed order.
 */
package velrifen.common.tracker;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.PointOfInterestData;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.storage.RegionSectionCache;
import net.minecraft.world.server.ChunkHolder;
import net.minecraft.world.server.ChunkManager;
import net.minecraft.world.server.ServerWorld;

import velrifen.common.utils.misc.AverageCounter;
import velrifen.common.utils.misc.ReflectionHelper;
import velrifen.common.utils.misc.TimeTracker;

public class WorldTracker {
    /**
     * Looked up once per class, trying both listed method names.
     */
    static final Method CHUNK_GETTER = ReflectionHelper.findMethod(ChunkManager.class, new String[]{"getLoadedChunksIterable", "func_223491_f"});

    ServerWorld world;
    TimeTracker timer = new TimeTracker(40);
    AverageCounter blockUpdates = new AverageCounter(40);
    AverageCounter blockTicks = new AverageCounter(40);
    AverageCounter fluidTicks = new AverageCounter(40);

    Long2ObjectMap<Optional<PointOfInterestData>> pointsOfInterest;

    public WorldTracker(ServerWorld world) {
        this.world = world;
        this.pointsOfInterest = ReflectionHelper.getValueSave(RegionSectionCache.class, world.func_217443_B(), new String[]{"data", "field_219121_b"});
        // An empty map stands in when reflection finds nothing, so size() in writeTrackingData
        // still works.
        if (this.pointsOfInterest == null) this.pointsOfInterest = new Long2ObjectOpenHashMap<>();
    }

    public ServerWorld getWorld() {
        return world;
    }

    public void start() {
        this.timer.start();
        // Block and fluid tick counts are sampled at the start of each world tick and closed
        // straight away as one sample.
        this.blockTicks.addMore(this.world.func_205220_G_().func_225420_a());
        this.blockTicks.onFinished();
        this.fluidTicks.addMore(this.world.func_205219_F_().func_225420_a());
        this.fluidTicks.onFinished();
    }

    public void stop() {
        this.timer.finish();
        // Closes the block-update sample gathered by onBlockUpdate since the last stop.
        this.blockUpdates.onFinished();
    }

    public void onBlockUpdate() {
        this.blockUpdates.addOne();
    }

    public long getAverageLag() {
        return this.timer.getAverage();
    }

    @SuppressWarnings("unchecked")
    public List<Chunk> getChunks() {
        try {
            List<Chunk> chunks = new ObjectArrayList<>();
            // Only chunks whose future is already done with a chunk result are kept; still-loading
            // holders are skipped.
            for (ChunkHolder holder : (Iterable<ChunkHolder>) CHUNK_GETTER.invoke(this.world.func_72863_F().field_217237_a)) {
                Optional<Chunk> entry = holder.func_219297_b().getNow(ChunkHolder.field_219308_c).left();
                if (entry.isPresent()) chunks.add(entry.get());
            }
            return chunks;
        } catch (Exception e) {
            // Any reflection or cast failure gives an empty list rather than an exception.
            return Collections.emptyList();
        }
    }

    public Chunk getChunk(long chunkPos) {
        // The packed long is split back into its x and z chunk coordinates.
        return this.world.func_212866_a_(ChunkPos.func_212578_a(chunkPos), ChunkPos.func_212579_b(chunkPos));
    }

    public void writeTrackingData(PacketBuffer buffer) {
        // The dimension id leads the block; the readers rely on this exact field order.
        buffer.writeInt(world.func_201675_m().func_186058_p().func_186068_a());
        buffer.func_179254_b(this.timer.getAverage());
        buffer.func_179254_b(this.timer.getLastValue());
        buffer.func_150787_b(this.world.field_147482_g.size());
        buffer.func_150787_b(this.world.field_175730_i.size());
        buffer.func_150787_b(this.world.func_72863_F().func_73152_e());
        buffer.func_150787_b(this.pointsOfInterest.size());
        // The entity stream count is cast to int before it is written.
        buffer.func_150787_b((int) this.world.getEntities().count());
        buffer.func_150787_b(this.blockUpdates.getAverage());
        buffer.func_150787_b(this.blockUpdates.getLast());
        buffer.func_150787_b(this.blockTicks.getAverage());
        buffer.func_150787_b(this.blockTicks.getLast());
        buffer.func_150787_b(this.fluidTicks.getAverage());
        buffer.func_150787_b(this.fluidTicks.getLast());
    }
}
