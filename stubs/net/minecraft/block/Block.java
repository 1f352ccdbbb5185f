// Stand-in for Minecraft's Block: a registered block with one state, a material and, for some
// blocks, a tile entity and random ticks.
package net.minecraft.block;

import java.util.function.Supplier;

import net.minecraft.block.material.Material;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.tileentity.TileEntity;
import net.minecraftforge.registries.ForgeRegistryEntry;

public class Block extends ForgeRegistryEntry<Block> {
    final Material material;
    final BlockState state = new BlockState(this);
    final Supplier<TileEntity> tileEntity;
    final boolean randomTicks;
    final Fluid fluid;

    public Block(Material material, Supplier<TileEntity> tileEntity, boolean randomTicks, Fluid fluid) {
        this.material = material;
        this.tileEntity = tileEntity;
        this.randomTicks = randomTicks;
        this.fluid = fluid == null ? Fluids.field_204541_a : fluid;
    }

    public BlockState func_176223_P() {
        return state;
    }

    /** A new tile entity for this block, or null when it has none. */
    public TileEntity createTileEntity() {
        return tileEntity == null ? null : tileEntity.get();
    }
}
