// Stand-in for Minecraft's ServerWorld: a dimension of a server with its chunks, entities, tile
// entities, scheduled ticks and saved data. Its tick runs the ticks, the tile entities and the
// chunk provider; chunks near players gain inhabited time.
package net.minecraft.world.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.fluid.Fluid;
import net.minecraft.tileentity.ITickableTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.village.PointOfInterestManager;
import net.minecraft.world.World;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.dimension.Dimension;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.storage.DimensionSavedDataManager;
import net.minecraft.world.storage.SaveHandler;

public class ServerWorld extends World implements AutoCloseable {
    /** Ticket level of the chunks kept loaded around the spawn and around players. */
    static final int KEEP_LOADED = 31;

    private final SaveHandler saveHandler;
    private final ServerChunkProvider provider;
    private final DimensionSavedDataManager savedData;
    private final ServerTickList<Block> blockTicks = new ServerTickList<>(this);
    private final ServerTickList<Fluid> fluidTicks = new ServerTickList<>(this);
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<UUID, ChunkPos> entityChunks = new HashMap<>();
    private final List<ServerPlayerEntity> players = new ArrayList<>();

    public ServerWorld(File worldFolder, DimensionType type, long seed) {
        super(new Dimension(type), seed);
        this.saveHandler = new SaveHandler(worldFolder);
        File folder = type.func_212679_a(worldFolder);
        this.provider = new ServerChunkProvider(this, folder);
        this.savedData = new DimensionSavedDataManager(new File(folder, "data"));
        // The spawn is fixed here at block column 0, 0, on the surface the chunk generator
        // reports. Minecraft instead takes the spawn from the world's info, or searches for a
        // suitable spot when the world is first created.
        this.spawn = new BlockPos(0, provider.func_201711_g().surfaceHeight(provider.func_201711_g().getHeight(0, 0)), 0);
        ChunkPos spawnChunk = new ChunkPos(spawn);
        provider.tickets().func_219356_a(TicketType.START, spawnChunk, KEEP_LOADED, spawnChunk);
    }

    public ServerChunkProvider func_72863_F() {
        return provider;
    }

    public SaveHandler func_217485_w() {
        return saveHandler;
    }

    public DimensionSavedDataManager func_217481_x() {
        return savedData;
    }

    public PointOfInterestManager func_217443_B() {
        return provider.func_217231_i();
    }

    public ServerTickList<Block> func_205220_G_() {
        return blockTicks;
    }

    public ServerTickList<Fluid> func_205219_F_() {
        return fluidTicks;
    }

    @Override
    public Chunk func_212866_a_(int x, int z) {
        return (Chunk) provider.func_212849_a_(x, z, ChunkStatus.field_222617_m, true);
    }

    public Stream<Entity> getEntities() {
        return new ArrayList<>(entities.values()).stream();
    }

    /**
     * This stub never ticks entities, unlike Minecraft's ServerWorld, whose tick also updates each
     * loaded entity and the weather.
     */
    public void tick() {
        gameTime++;
        blockTicks.tick();
        fluidTicks.tick();
        for (TileEntity tile : new ArrayList<>(field_175730_i)) ((ITickableTileEntity) tile).func_73660_a();
        provider.tick();
        for (ServerPlayerEntity player : players) {
            ChunkPos pos = new ChunkPos(player.func_180425_c());
            for (int dx = -2; dx <= 2; dx++) {
                for (int dz = -2; dz <= 2; dz++) {
                    if (!provider.func_73149_a(pos.field_77276_a + dx, pos.field_77275_b + dz)) continue;
                    Chunk chunk = func_212866_a_(pos.field_77276_a + dx, pos.field_77275_b + dz);
                    chunk.func_177415_c(chunk.func_177416_w() + 1);
                    chunk.func_177427_f(true);
                }
            }
        }
    }

    void onChunkLoaded(Chunk chunk) {
        for (ClassInheritanceMultiMap<Entity> list : chunk.func_177429_s()) {
            for (Entity entity : list) {
                entities.put(entity.func_110124_au(), entity);
                entityChunks.put(entity.func_110124_au(), chunk.func_76632_l());
            }
        }
        for (TileEntity tile : chunk.func_177434_r().values()) addTileEntity(tile);
        provider.func_217231_i().loadChunk(chunk);
    }

    void onChunkUnloaded(Chunk chunk) {
        for (ClassInheritanceMultiMap<Entity> list : chunk.func_177429_s()) {
            for (Entity entity : list) {
                if (entity instanceof ServerPlayerEntity) continue;
                entities.remove(entity.func_110124_au());
                entityChunks.remove(entity.func_110124_au());
            }
        }
        for (TileEntity tile : chunk.func_177434_r().values()) removeTileEntity(tile);
    }

    /** Adds an entity, e.g. one that comes from another dimension. */
    public boolean func_217460_e(Entity entity) {
        entity.field_70170_p = this;
        entities.put(entity.func_110124_au(), entity);
        entityChunks.remove(entity.func_110124_au());
        onEntityMoved(entity);
        return true;
    }

    /** Moves a tracked entity to the chunk of its position; players take their loaded area along. */
    public void onEntityMoved(Entity entity) {
        if (entities.get(entity.func_110124_au()) != entity) return;
        ChunkPos now = new ChunkPos(entity.func_180425_c());
        ChunkPos before = entityChunks.put(entity.func_110124_au(), now);
        if (now.equals(before)) return;
        if (before != null && provider.func_73149_a(before.field_77276_a, before.field_77275_b)) func_212866_a_(before.field_77276_a, before.field_77275_b).removeEntity(entity);
        if (entity instanceof ServerPlayerEntity) {
            if (before != null) provider.tickets().func_219345_b(TicketType.PLAYER, before, KEEP_LOADED, before);
            provider.tickets().func_219356_a(TicketType.PLAYER, now, KEEP_LOADED, now);
        }
        if (entity instanceof ServerPlayerEntity || provider.func_73149_a(now.field_77276_a, now.field_77275_b)) func_212866_a_(now.field_77276_a, now.field_77275_b).func_76612_a(entity);
    }

    public void removeEntity(Entity entity) {
        if (entities.remove(entity.func_110124_au()) == null) return;
        ChunkPos pos = entityChunks.remove(entity.func_110124_au());
        if (pos != null && provider.func_73149_a(pos.field_77276_a, pos.field_77275_b)) func_212866_a_(pos.field_77276_a, pos.field_77275_b).removeEntity(entity);
        if (entity instanceof ServerPlayerEntity) {
            players.remove(entity);
            if (pos != null) provider.tickets().func_219345_b(TicketType.PLAYER, pos, KEEP_LOADED, pos);
        }
    }

    public void addPlayer(ServerPlayerEntity player) {
        players.add(player);
        func_217460_e(player);
    }

    @Override
    public void close() throws IOException {
        savedData.func_215755_a();
        provider.close();
    }
}
