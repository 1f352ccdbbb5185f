// Stand-in for Minecraft's MinecraftServer: a world folder with one ServerWorld per dimension, a
// command dispatcher and a player list. It is an Executor whose tasks run on its thread in the
// tick. Started, it ticks 20 times a second on its own thread; a test can run ticks itself.
package net.minecraft.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import net.minecraft.command.CommandSource;
import net.minecraft.command.Commands;
import net.minecraft.command.ICommandSource;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.management.PlayerList;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.world.WorldEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.event.server.FMLServerStartingEvent;
import net.minecraftforge.fml.event.server.FMLServerStoppingEvent;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

/**
 * Concrete in this stub, where Minecraft's MinecraftServer is abstract and leaves its startup
 * method to the dedicated and integrated subclasses.
 */
public class MinecraftServer implements ICommandSource, Executor {
    public static final File field_152367_a = new File("usercache.json");

    private final File worldFolder;
    private long seed;
    private final Map<DimensionType, ServerWorld> worlds = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final PlayerList playerList = new PlayerList(this);
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ExecutorService background = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "Server Background");
        thread.setDaemon(true);
        return thread;
    });
    private Thread thread;
    private volatile boolean running;
    private volatile boolean stopped;
    private volatile boolean shutdown;
    private int packets;
    private int lastPackets;

    public MinecraftServer(File worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
    }

    /** Loads the worlds (the seed of an existing world is kept) and lets mods register commands. */
    public boolean func_71197_b() {
        File level = new File(worldFolder, "level.dat");
        if (level.exists()) {
            try (InputStream in = new FileInputStream(level)) {
                seed = CompressedStreamTools.func_74796_a(in).func_74775_l("Data").func_74763_f("RandomSeed");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        ServerLifecycleHooks.setServer(this);
        for (DimensionType type : DimensionType.func_212681_b()) worlds.put(type, new ServerWorld(worldFolder, type, seed));
        for (ServerWorld world : worlds.values()) MinecraftForge.EVENT_BUS.post(new WorldEvent.Load(world));
        MinecraftForge.EVENT_BUS.post(new FMLServerStartingEvent(this));
        running = true;
        return true;
    }

    /** Starts the server on its own thread, ticking 20 times a second until it is shut down. */
    public void func_71256_s() {
        thread = new Thread(() -> {
            func_71197_b();
            while (running && !shutdown) {
                long start = System.currentTimeMillis();
                func_71217_p(() -> System.currentTimeMillis() - start < 50);
                long left = 50 - (System.currentTimeMillis() - start);
                if (left > 0) {
                    try {
                        Thread.sleep(left);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
            func_71260_j();
        }, "Server thread");
        thread.start();
    }

    public void func_71217_p(BooleanSupplier hasTimeLeft) {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        lastPackets = packets;
        packets = 0;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerWorld world : worlds.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, world));
            world.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.WorldTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, world));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
    }

    /** Tells mods, saves every world and closes them. */
    public void func_71260_j() {
        MinecraftForge.EVENT_BUS.post(new FMLServerStoppingEvent(this));
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // The level.dat written here holds only Data.RandomSeed, where Minecraft's saved level
        // data carries the world's full settings in that compound.
        CompoundNBT data = new CompoundNBT();
        data.func_74772_a("RandomSeed", seed);
        CompoundNBT level = new CompoundNBT();
        level.func_218657_a("Data", data);
        try {
            worldFolder.mkdirs();
            CompressedStreamTools.func_74799_a(level, new FileOutputStream(new File(worldFolder, "level.dat")));
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (ServerWorld world : worlds.values()) {
            MinecraftForge.EVENT_BUS.post(new WorldEvent.Unload(world));
            try {
                world.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        worlds.clear();
        background.shutdownNow();
        ServerLifecycleHooks.setServer(null);
        running = false;
        stopped = true;
    }

    /** Ends the tick loop, also when asked while the server still starts; waits for the server thread when asked to. */
    public void func_71263_m(boolean waitForServer) {
        shutdown = true;
        running = false;
        // Minecraft joins the server thread whenever asked to wait, but this stub skips the join
        // when there is no thread yet or when it is called on the server thread itself.
        if (waitForServer && thread != null && thread != Thread.currentThread()) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean func_71241_aa() {
        return stopped;
    }

    public boolean func_71200_ad() {
        return running;
    }

    public ServerWorld func_71218_a(DimensionType type) {
        return worlds.get(type);
    }

    public PlayerList func_184103_al() {
        return playerList;
    }

    public int func_71233_x() {
        return playerList.func_72394_k();
    }

    public boolean func_71264_H() {
        return false;
    }

    public Commands func_195571_aL() {
        return commands;
    }

    /** The console's command source, with the highest permission level. */
    public CommandSource func_195573_aM() {
        return new CommandSource(this, func_71218_a(DimensionType.field_223227_a_), 4, "Server", null);
    }

    public Executor func_213207_aT() {
        return background;
    }

    /** Packets handled in the last tick. */
    public int func_223704_be() {
        return lastPackets;
    }

    public void countPacket() {
        packets++;
    }

    @Override
    public void execute(Runnable task) {
        // Every task waits in the queue, even one given on the server thread, and runs at the next
        // tick. Minecraft runs such a task at once when it is called on its own thread outside
        // another task, or once the server has stopped.
        tasks.add(task);
    }

    @Override
    public void func_145747_a(ITextComponent text) {
        // Printed with a prefix to standard output in this stub, where Minecraft's server sends
        // the text to its logger.
        System.out.println("[Server] " + text.getString());
    }

    @Override
    public boolean func_195039_a() {
        return true;
    }

    @Override
    public boolean func_195040_b() {
        return true;
    }

    @Override
    public boolean func_195041_r_() {
        return true;
    }
}
