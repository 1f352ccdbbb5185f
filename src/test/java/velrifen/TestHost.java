package velrifen;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.entity.player.ClientPlayerEntity;
import net.minecraft.command.CommandSource;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.CompressedStreamTools;
import net.minecraft.server.integrated.IntegratedServer;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import velrifen.client.ClientHandler;

/**
 * The host's part for tests: the mod loaded once in a temporary game folder, and single player
 * servers on worlds there whose console output is kept. Ticks run on the test's thread.
 */
public final class TestHost {
    public static final Path GAME;

    static {
        try {
            // This runs once per JVM. Every host and the client share this folder.
            GAME = Files.createTempDirectory("pregen-test");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The game folder is set before the mod is built, so whatever the mod resolves against it
        // lands in the temporary folder.
        FMLPaths.GAMEDIR.set(GAME);
        new ChunkVelrifen();
        // Load complete is posted by hand to the mod's event bus.
        FMLJavaModLoadingContext.get().getModEventBus().post(new FMLLoadCompleteEvent());
    }

    public final File folder;
    public final List<String> console = new CopyOnWriteArrayList<>();
    public final IntegratedServer server;

    /** The last host, stopped when a new one starts, so a failed test leaves no server behind. */
    private static TestHost last;

    public TestHost(String world) {
        // Only one server at a time: the previous host is stopped before this one is built.
        if (last != null && !last.server.func_71241_aa()) last.stop();
        last = this;
        this.folder = GAME.resolve("saves").resolve(world).toFile();
        // Console output is collected into a copy-on-write list, so tests can read it while
        // messages are still being added.
        this.server = new IntegratedServer(folder, 42) {
            @Override
            public void func_145747_a(ITextComponent text) {
                console.add(text.getString());
            }
        };
        server.func_71197_b();
    }

    /**
     * Runs server ticks until the condition holds, with a pause after each; fails after the given
     * number of ticks.
     */
    public void tickUntil(BooleanSupplier done, int max) {
        for (int i = 0; i < max; i++) {
            // The condition is checked before each tick, so one that already holds costs no tick.
            // A final check follows the last tick.
            if (done.getAsBoolean()) return;
            server.func_71217_p(() -> true);
            pause();
        }
        if (!done.getAsBoolean()) throw new AssertionError("Not done after " + max + " ticks: " + console);
    }

    public void ticks(int count) {
        // These ticks run without a pause, so other threads get no extra time in between.
        for (int i = 0; i < count; i++) server.func_71217_p(() -> true);
    }

    /** Types a command into the server console. */
    public void command(String line) {
        server.func_195571_aL().func_197059_a(server.func_195573_aM(), line);
    }

    /** Runs a command as the entity, with op level 4; the answers go to the console log. */
    public void command(Entity entity, String line) {
        server.func_195571_aL().func_197059_a(new CommandSource(server, (ServerWorld) entity.field_70170_p, 4, "Tester", entity), line);
    }

    /** Joins a player and puts it at the block position. */
    public ServerPlayerEntity join(String name, int opLevel, double x, double z) {
        // Deriving the UUID from the name gives the same player identity in every run.
        ServerPlayerEntity player = server.func_184103_al().join(UUID.nameUUIDFromBytes(name.getBytes()), name, opLevel);
        player.func_70634_a(x, 80, z);
        return player;
    }

    /** The game client of the tests, made once with the mod's client setup. */
    public static Minecraft client() {
        Minecraft mc = Minecraft.func_71410_x();
        if (mc == null) mc = new Minecraft(GAME.toFile());
        // Client setup is posted only while the processor is null, so repeated calls don't set it
        // up again.
        if (ClientHandler.INSTANCE.processor == null) FMLJavaModLoadingContext.get().getModEventBus().post(new FMLClientSetupEvent());
        return mc;
    }

    /** Joins a player and makes it the client's player, playing on this server. */
    public ServerPlayerEntity play(String name, int opLevel) {
        ServerPlayerEntity player = join(name, opLevel, 0, 0);
        Minecraft mc = client();
        // This points the client at this server and gives it a player with the joined player's
        // UUID.
        mc.field_71437_Z = server;
        mc.field_71439_g = new ClientPlayerEntity(player.func_110124_au(), name);
        return player;
    }

    /** A pause between ticks, so work on other threads (a task's preparation) gets time. */
    public static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            // The interrupt flag is restored, so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }

    /** Runs server and client ticks until the condition holds; fails after max ticks. */
    public void pumpUntil(BooleanSupplier done, int max) {
        // Unlike tickUntil, each step here also ticks the client.
        for (int i = 0; i < max && !done.getAsBoolean(); i++) {
            pump(1);
            pause();
        }
        if (!done.getAsBoolean()) throw new AssertionError("Not done after " + max + " ticks; drawn: " + client().field_71466_p.getDrawnText() + ", console: " + console);
    }

    /** Runs server ticks and client ticks in turn, so packets go both ways. */
    public void pump(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.func_71217_p(() -> true);
            client().runTick();
        }
    }

    /** The stored NBT of a chunk, or null. */
    public CompoundNBT chunk(DimensionType type, int x, int z) {
        File region = new File(type.func_212679_a(folder), "region");
        // Region coordinates are the chunk coordinates shifted right by 5. Chunk (-1, 40) is in
        // r.-1.1.mca.
        File file = new File(region, "r." + (x >> 5) + "." + (z >> 5) + ".mca");
        if (!file.exists()) return null;
        try (RegionFile regionFile = new RegionFile(file, region); DataInputStream in = regionFile.func_222666_a(new ChunkPos(x, z))) {
            // This returns null when the region file exists but holds no such chunk.
            return in == null ? null : CompressedStreamTools.func_74794_a(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public boolean consoleHas(String text) {
        return console.stream().anyMatch(line -> line.contains(text));
    }

    /** The packed positions of the chunks stored in a dimension's region files. */
    public LongSet regionChunks(DimensionType type) {
        return chunks(type, "region");
    }

    /** The packed positions of the chunks stored in the region files of a dimension's folder. */
    public LongSet chunks(DimensionType type, String folderName) {
        LongSet chunks = new LongOpenHashSet();
        File region = new File(type.func_212679_a(folder), folderName);
        File[] files = region.listFiles((dir, name) -> name.endsWith(".mca"));
        // A missing folder gives an empty set.
        if (files == null) return chunks;
        for (File file : files) {
            String[] name = file.getName().split("\\.");
            // The name splits as [r, X, Z, mca], and shifting left by 5 gives the region's first
            // chunk.
            int x = Integer.parseInt(name[1]) << 5, z = Integer.parseInt(name[2]) << 5;
            try (RegionFile regionFile = new RegionFile(file, region)) {
                // Index i has x = i & 31 and z = i >> 5, the same layout as the bits of
                // ChunkShapeBuilder.
                for (int i = 0; i < 1024; i++)
                    if (regionFile.func_222667_d(new ChunkPos(i & 31, i >> 5))) chunks.add(ChunkPos.func_77272_a(x + (i & 31), z + (i >> 5)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return chunks;
    }

    /** The chunks of the square from -radius to radius - 1 around a chunk. */
    public static LongSet square(int x, int z, int radius) {
        // This matches ChunkShapeBuilder's square: 2 * radius chunks per side, so radius 2 gives
        // 16 chunks.
        LongSet chunks = new LongOpenHashSet();
        for (int dx = -radius; dx < radius; dx++)
            for (int dz = -radius; dz < radius; dz++) chunks.add(ChunkPos.func_77272_a(x + dx, z + dz));
        return chunks;
    }

    public void stop() {
        Minecraft mc = Minecraft.func_71410_x();
        // The client is detached only if it is playing on this server. Another host's client is
        // left as it is.
        if (mc != null && mc.field_71437_Z == server) {
            mc.func_147108_a(null);
            mc.field_71439_g = null;
            mc.field_71437_Z = null;
        }
        server.func_71260_j();
    }
}
