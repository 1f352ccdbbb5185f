// Stand-in for Minecraft's ChunkPrimer: a chunk that is still being made; its entities are kept as
// NBT until it becomes a full chunk.
package net.minecraft.world.chunk;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.block.Block;
import net.minecraft.entity.Entity;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.lighting.WorldLightManager;

public class ChunkPrimer extends BaseChunk {
    final List<CompoundNBT> entities = new ArrayList<>();
    private final ChunkPrimerTickList<Block> blockTicks;
    private final ChunkPrimerTickList<Fluid> fluidTicks;

    /**
     * The upgrade data is ignored here; Minecraft's ChunkPrimer keeps it.
     */
    public ChunkPrimer(ChunkPos pos, UpgradeData upgrade) {
        super(pos);
        // Unlike Minecraft, neither filter treats a null block or fluid as empty.
        this.blockTicks = new ChunkPrimerTickList<>(block -> block.func_176223_P().func_196958_f(), pos);
        this.fluidTicks = new ChunkPrimerTickList<>(fluid -> fluid == Fluids.field_204541_a, pos);
    }

    public void func_201574_a(ChunkStatus status) {
        this.status = status;
        this.modified = true;
    }

    public void func_225548_a_(BiomeContainer biomes) {
        this.biomes = biomes;
    }

    @Override
    public void func_76612_a(Entity entity) {
        entities.add(entity.writeEntity());
    }

    public List<CompoundNBT> func_201652_l() {
        return entities;
    }

    public void func_217306_a(WorldLightManager lightManager) {
        this.lightManager = lightManager;
    }

    public ChunkSection func_217332_a(int index) {
        if (sections[index] == null) sections[index] = new ChunkSection(index << 4);
        return sections[index];
    }

    public Map<BlockPos, TileEntity> func_201627_k() {
        return tileEntities;
    }

    @Override
    public ChunkPrimerTickList<Block> func_205218_i_() {
        return blockTicks;
    }

    @Override
    public ChunkPrimerTickList<Fluid> func_212247_j() {
        return fluidTicks;
    }
}
