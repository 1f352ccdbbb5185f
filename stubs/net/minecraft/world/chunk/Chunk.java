// Stand-in for Minecraft's Chunk: a full chunk in a world; its entities and tile entities live in
// the world while it is loaded.
package net.minecraft.world.chunk;

import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.Fluid;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.ITickList;
import net.minecraft.world.World;
import net.minecraft.world.server.ServerWorld;

public class Chunk extends BaseChunk {
    private final World world;
    @SuppressWarnings("unchecked")
    private final ClassInheritanceMultiMap<Entity>[] entityLists = new ClassInheritanceMultiMap[16];

    /** Makes the full chunk of a primer: its tile entities and entities join the world. */
    public Chunk(World world, ChunkPrimer primer) {
        super(primer.pos);
        this.world = world;
        for (int i = 0; i < 16; i++) entityLists[i] = new ClassInheritanceMultiMap<>();
        copy(primer);
        this.status = ChunkStatus.field_222617_m;
        for (Map.Entry<BlockPos, TileEntity> entry : primer.tileEntities.entrySet()) func_177426_a(entry.getKey(), entry.getValue());
        for (CompoundNBT nbt : deferredTileEntities.values()) {
            TileEntity tile = TileEntity.func_203403_c(nbt);
            if (tile != null) func_177426_a(tile.func_174877_v(), tile);
        }
        deferredTileEntities.clear();
        for (CompoundNBT nbt : primer.entities) {
            Entity entity = Entity.readEntity(nbt, world);
            if (entity != null) func_76612_a(entity);
        }
    }

    public World func_177412_p() {
        return world;
    }

    public Map<BlockPos, TileEntity> func_177434_r() {
        return tileEntities;
    }

    public ClassInheritanceMultiMap<Entity>[] func_177429_s() {
        return entityLists;
    }

    @Override
    public void func_76612_a(Entity entity) {
        // Only the list changes here; Minecraft's Chunk also stores the chunk and section
        // coordinates on the entity.
        entityLists[Math.max(0, Math.min(15, entity.func_180425_c().func_177956_o() >> 4))].add(entity);
    }

    public void removeEntity(Entity entity) {
        for (ClassInheritanceMultiMap<Entity> list : entityLists) list.remove(entity);
    }

    @Override
    public void func_177426_a(BlockPos pos, TileEntity tile) {
        super.func_177426_a(pos, tile);
        tile.func_226984_a_(world, pos);
    }

    @Override
    public ITickList<Block> func_205218_i_() {
        // The world's tick list is returned, and a world that is not a ServerWorld throws;
        // Minecraft's Chunk keeps a tick list of its own.
        return ((ServerWorld) world).func_205220_G_();
    }

    @Override
    public ITickList<Fluid> func_212247_j() {
        return ((ServerWorld) world).func_205219_F_();
    }
}
