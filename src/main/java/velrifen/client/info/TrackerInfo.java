/*
 * Holds a snapshot of server performance figures received in a packet and draws it as a panel of
 * text lines and progress bars. read replaces the previous snapshot from a PacketBuffer, and
 * render then lays the figures out downward from the given x and y. The per-dimension lag map adds
 * one bar per entry. The nested WorldInfo adds a detailed section for one dimension, but only when
 * the packet carried it.
 */
package velrifen.client.info;

import it.unimi.dsi.fastutil.objects.Object2LongLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2LongMap;

import net.minecraft.item.ItemStack;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.math.MathHelper;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;
import velrifen.common.generator.ChunkLogger;

public class TrackerInfo implements IProcessorInfo {
    long totalMemory, maxMemory, freeMemory;
    int averagePackets, exactPackets;
    long averageServerLag, exactServerLag;
    /**
     * Linked map, so the per-dimension bars render in the order their entries were read.
     */
    Object2LongMap<DimensionType> dimensionLag = new Object2LongLinkedOpenHashMap<>();
    WorldInfo info = new WorldInfo();

    public void clear() {
        totalMemory = 0;
        maxMemory = 0;
        freeMemory = 0;
        averagePackets = 0;
        exactPackets = 0;
        averageServerLag = 0;
        exactServerLag = 0;
        dimensionLag.clear();
        info.clear();
    }

    @Override
    public void read(PacketBuffer data) {
        // Fields are read in a fixed order that forms the packet layout, so the sending side must
        // write them in exactly this order, and any change here must be mirrored there.
        averagePackets = data.func_150792_a();
        exactPackets = data.func_150792_a();
        totalMemory = data.readLong();
        maxMemory = data.readLong();
        freeMemory = data.readLong();
        averageServerLag = data.func_179260_f();
        exactServerLag = data.func_179260_f();
        // Cleared before refilling so that dimensions missing from the new packet do not linger; a
        // duplicate dimension in one packet overwrites its earlier value.
        dimensionLag.clear();
        int size = data.func_150792_a();
        for (int i = 0; i < size; i++) {
            DimensionType type = DimensionType.func_186069_a(data.readInt());
            long lag = data.func_179260_f();
            dimensionLag.put(type, lag);
        }
        // The detailed block is optional: a false flag leaves info cleared with dim null, so
        // render stops after the per-dimension bars.
        info.clear();
        if (data.readBoolean())
            info.read(data);
    }

    @Override
    @OnlyIn(Dist.CLIENT)
    public void render(IRenderHelper helper, int x, int y) {
        // Panel height grows 5 pixels per dimension row; with three dimensions it is 88 + 15 =
        // 103.
        helper.drawArea(x, y, 100, 88 + dimensionLag.size() * 5);
        y += 3;
        helper.drawText(x + 54, y, Align.CENTER, "Server Tracker");
        // Lag values are taken as 1,000,000 units per millisecond against a 50 ms budget. For
        // 12,500,000 the bar fraction is ms / 50 = 12 / 50, and the label reads 12 / 50ms
        // (12500qs), built from the raw value rather than ms.
        int ms = (int) MathHelper.func_76131_a(averageServerLag / 1_000_000.0F, 0, 50);
        y += 5;
        helper.drawProgressBar(x + 4, y, 100, 5, ms / 50.0F, "Server Lag: " + (averageServerLag / 1_000_000L) + " / 50ms (" + (averageServerLag / 1_000L) + "qs)");
        // TPS comes from the unclamped lag: at 25 ms, 20 / 0.5 = 40 is capped to 20; at 100 ms,
        // 20 / 2 = 10. At 0 ms the division gives infinity, which min also caps to 20.
        float tps = Math.min(20F, 20F / (averageServerLag / 1_000_000.0F / 50.0F));
        y += 5;
        helper.drawProgressBar(x + 4, y, 100, 5, tps / 20F, "TPS (" + ItemStack.field_111284_a.format(tps) + " / 20)");
        y += 5;
        // Used memory is total minus free, divided by max. With 4096 MB total, 1024 MB free and
        // 8192 MB max the bar is 3072 / 8192 = 0.375. A max of zero or less gives an empty bar
        // instead of a division by zero.
        helper.drawProgressBar(x + 4, y, 100, 5, maxMemory <= 0 ? 0 : (float) (totalMemory - freeMemory) / maxMemory, "Ram: (" + FORMAT.format(IProcessorInfo.toMB(totalMemory - freeMemory)) + " MB / " + FORMAT.format(IProcessorInfo.toMB(maxMemory)) + " MB)");
        y += 8;
        helper.drawText(x + 4, y, Align.START, "Server Packets: " + exactPackets + " (Average: " + averagePackets + ")");
        for (Object2LongMap.Entry<DimensionType> entry : dimensionLag.object2LongEntrySet()) {
            ms = (int) MathHelper.func_76131_a(entry.getLongValue() / 1_000_000.0F, 0, 50);

            y += 5;
            helper.drawProgressBar(x + 4, y, 100, 5, ms / 50.0F, ChunkLogger.toPascalCase(entry.getKey().getRegistryName().func_110623_a()) + " Lag: " + (entry.getLongValue() / 1_000_000L) + " / 50ms (" + (entry.getLongValue() / 1_000L) + "qs)");
        }
        // Everything below depends on info, and its dim stays null unless read received the
        // optional block.
        if (info.dim == null) return;
        y += 8;
        helper.drawText(x + 54, y, Align.CENTER, "Detailed Info");
        y += 5;
        helper.drawText(x + 54, y, Align.CENTER, ChunkLogger.toPascalCase(info.dim.getRegistryName().func_110623_a()));
        ms = (int) MathHelper.func_76131_a(info.averageLag / 1_000_000.0F, 0, 50);
        y += 5;
        helper.drawProgressBar(x + 4, y, 100, 5, ms / 50.0F, "Average Lag: " + (info.averageLag / 1_000_000L) + " / 50ms (" + (info.averageLag / 1_000L) + "qs)");

        ms = (int) MathHelper.func_76131_a(info.exactLag / 1_000_000.0F, 0, 50);

        y += 5;
        helper.drawProgressBar(x + 4, y, 100, 5, ms / 50.0F, "Exact Lag: " + (info.exactLag / 1_000_000L) + " / 50ms (" + (info.exactLag / 1_000L) + "qs)");
        y += 7;
        helper.drawText(x + 4, y, Align.START, "Loaded Chunks: " + info.loadedChunks);
        y += 5;
        helper.drawText(x + 4, y, Align.START, "Loaded Points of Interest: " + info.loadedPointsOfInterest);
        y += 5;
        helper.drawText(x + 4, y, Align.START, "Loaded TileEntities: " + info.loadedTileEntities + " (" + info.tickingTileEntities + " Ticking)");
        y += 5;
        helper.drawText(x + 4, y, Align.START, "Loaded Entities: " + info.loadedEntities);
        y += 5;
        helper.drawText(x + 4, y, Align.START, "BlockUpdates: " + info.exactBlockUpdates + " (Average: " + info.averageBlockUpdates + ")");
        y += 5;
        // Queue bars are scaled against 65536, so 16384 queued ticks fill a quarter of the bar;
        // the label shows both the exact and the average count.
        helper.drawProgressBar(x + 4, y, 100, 5, info.exactBlockTicks / 65536.0F, "BlockTicks Queue: " + info.exactBlockTicks + " (A: " + info.averageBlockTicks + ")");
        y += 5;
        helper.drawProgressBar(x + 4, y, 100, 5, info.exactFluidTicks / 65536.0F, "FluidTicks Queue: " + info.exactFluidTicks + " (A: " + info.averageFluidTicks + ")");
    }

    @Override
    public int getID() {
        return 3;
    }

    public static class WorldInfo {
        DimensionType dim;
        long averageLag, exactLag;
        int loadedTileEntities;
        int tickingTileEntities;
        int loadedChunks;
        int loadedPointsOfInterest;
        int loadedEntities;
        int averageBlockUpdates, exactBlockUpdates;
        int averageBlockTicks, exactBlockTicks;
        int averageFluidTicks, exactFluidTicks;

        /**
         * Only dim is reset. The other counters keep their old values, but render never shows them
         * while dim is null.
         */
        public void clear() {
            dim = null;
        }

        public void read(PacketBuffer data) {
            dim = DimensionType.func_186069_a(data.readInt());
            averageLag = data.func_179260_f();
            exactLag = data.func_179260_f();
            loadedTileEntities = data.func_150792_a();
            tickingTileEntities = data.func_150792_a();
            loadedChunks = data.func_150792_a();
            loadedPointsOfInterest = data.func_150792_a();
            loadedEntities = data.func_150792_a();
            averageBlockUpdates = data.func_150792_a();
            exactBlockUpdates = data.func_150792_a();
            averageBlockTicks = data.func_150792_a();
            exactBlockTicks = data.func_150792_a();
            averageFluidTicks = data.func_150792_a();
            exactFluidTicks = data.func_150792_a();
        }
    }
}
