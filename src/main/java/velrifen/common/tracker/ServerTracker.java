/*
 * Collects server-wide and per-dimension performance figures and packs them into a byte array for
 * a profiler view. Forge events drive it: server ticks time the whole tick and sample a packet
 * count, world ticks start and stop each dimension's WorldTracker, and neighbour-notify events add
 * block updates. World load and unload events add and remove a WorldTracker per DimensionType, so
 * only loaded server worlds are ever measured. A config flag gates tick sampling and data export,
 * and toggle() writes that flag back to the saved config.
 */
package velrifen.common.tracker;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.Object2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2ObjectMap;
import it.unimi.dsi.fastutil.objects.ObjectOpenHashSet;

import java.util.Set;

import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.IWorld;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.BlockEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.PregenConfig;
import velrifen.common.utils.misc.AverageCounter;
import velrifen.common.utils.misc.TimeTracker;

/**
 * Used as a singleton through INSTANCE; init() must run before any event reaches it.
 */
public class ServerTracker {
    public static final ServerTracker INSTANCE = new ServerTracker();

    /**
     * Both samplers are built with 40, and each tick closes one sample.
     */
    TimeTracker timer = new TimeTracker(40);
    AverageCounter packets = new AverageCounter(40);
    /**
     * A linked map, so dimensions are written in the order their worlds loaded.
     */
    Object2ObjectMap<DimensionType, WorldTracker> trackers = new Object2ObjectLinkedOpenHashMap<>();

    public void init() {
        MinecraftForge.EVENT_BUS.register(this);
    }

    /**
     * Returns true only when the requested state differs from the current one and was saved. For
     * example, with the flag false, disabled() is true, so toggle(true) saves true and returns
     * true, while toggle(false) changes nothing and returns false.
     */
    public boolean toggle(boolean newValue) {
        if (this.disabled() == newValue) {
            ForgeConfigSpec.BooleanValue value = PregenConfig.INSTANCE.tracker;
            value.set(newValue);
            value.save();
            return true;
        }
        return false;
    }

    public byte[] getProfilerData(DimensionType type) {
        // An empty array means the tracker is off, so readers must check the length before
        // decoding.
        if (this.disabled()) return new byte[0];
        ByteBuf buf = Unpooled.buffer();
        PacketBuffer buffer = new PacketBuffer(buf);
        // The write order below is the wire format: packets, memory, server tick time, the
        // per-dimension lag list, then the optional world block. Any reader must consume it in
        // exactly this order.
        buffer.func_150787_b(this.packets.getAverage());
        buffer.func_150787_b(this.packets.getLast());

        Runtime runtime = Runtime.getRuntime();

        buffer.writeLong(runtime.totalMemory());
        buffer.writeLong(runtime.maxMemory());
        buffer.writeLong(runtime.freeMemory());

        buffer.func_179254_b(this.timer.getAverage());
        buffer.func_179254_b(this.timer.getLastValue());

        buffer.func_150787_b(this.trackers.size());
        for (Object2ObjectMap.Entry<DimensionType, WorldTracker> entry : this.trackers.object2ObjectEntrySet()) {
            // Each dimension is written as its numeric id followed by its average tick time.
            buffer.writeInt(entry.getKey().func_186068_a());
            buffer.func_179254_b(entry.getValue().getAverageLag());
        }

        WorldTracker tracker = this.trackers.get(type);
        // A presence flag comes first so the reader knows whether world details follow for the
        // requested dimension.
        buffer.writeBoolean(tracker != null);
        if (tracker != null) tracker.writeTrackingData(buffer);

        // The copy is sized by writerIndex, and the reader index is still 0, so exactly the
        // written bytes are copied.
        byte[] data = new byte[buf.writerIndex()];
        buffer.readBytes(data);
        return data;
    }

    @SubscribeEvent
    public void onBlockUpdate(BlockEvent.NeighborNotifyEvent event) {
        // Updates in dimensions with no tracker are dropped; this path does not check the config
        // flag.
        WorldTracker tracker = this.trackers.get(event.getWorld().func_201675_m().func_186058_p());
        if (tracker != null) tracker.onBlockUpdate();
    }

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        if (this.disabled()) return;
        // The timer runs from START to END of one server tick; the packet sample is added and
        // closed once per tick at START.
        if (event.phase == TickEvent.Phase.START) {
            this.timer.start();
            this.packets.addMore(ServerLifecycleHooks.getCurrentServer().func_223704_be());
            this.packets.onFinished();
        } else this.timer.finish();
    }

    @SubscribeEvent
    public void onWorldTick(TickEvent.WorldTickEvent event) {
        // Only server-side world ticks count, so client worlds never start a timer.
        if (event.side.isClient() || this.disabled()) return;
        WorldTracker tracker = trackers.get(event.world.func_201675_m().func_186058_p());
        if (tracker!=null) {
            if (event.phase == TickEvent.Phase.START) {
                tracker.start();
                // The return keeps START from also stopping the tracker; every other phase stops
                // it.
                return;
            }
            tracker.stop();
        }
    }

    @SubscribeEvent
    public void onWorldLoad(WorldEvent.Load event) {
        IWorld world = event.getWorld();
        if (world instanceof ServerWorld) {
            ServerWorld server = (ServerWorld) world;
            // put replaces any earlier tracker for the same dimension, which resets its averages.
            this.trackers.put(server.func_201675_m().func_186058_p(), new WorldTracker(server));
        }
    }

    @SubscribeEvent
    public void onWorldUnload(WorldEvent.Unload event) {
        if (event.getWorld().func_201670_d()) return;
        // Removing a dimension that has no tracker is harmless and returns null.
        this.trackers.remove(event.getWorld().func_201675_m().func_186058_p());
    }

    protected boolean disabled() {
        return !PregenConfig.INSTANCE.tracker.get();
    }

    public Set<ResourceLocation> getAllDimensions() {
        Set<ResourceLocation> locations = new ObjectOpenHashSet<>();
        // Covers every registered dimension type, whether or not it is loaded, unlike
        // getLoadedDimensions.
        for (DimensionType type : DimensionType.func_212681_b()) locations.add(type.getRegistryName());
        return locations;
    }

    public Set<ResourceLocation> getLoadedDimensions() {
        Set<ResourceLocation> locations = new ObjectOpenHashSet<>();
        // Only dimensions that currently have a tracker are listed; the set has no defined order.
        for (DimensionType type : this.trackers.keySet()) locations.add(type.getRegistryName());
        return locations;
    }

    /**
     * Returns null when the dimension has no loaded server world.
     */
    public WorldTracker getWorldTracker(DimensionType dimension) {
        return this.trackers.get(dimension);
    }
}
