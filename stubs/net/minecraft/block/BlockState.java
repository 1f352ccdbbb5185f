// Stand-in for Minecraft's BlockState: the one state of a block.
package net.minecraft.block;

import net.minecraft.block.material.Material;
import net.minecraft.fluid.IFluidState;

/**
 * One state per block here; Minecraft gives one per combination of block properties.
 */
public class BlockState {
    private final Block block;

    BlockState(Block block) {
        this.block = block;
    }

    public Block func_177230_c() {
        return block;
    }

    public boolean func_196958_f() {
        return block.material == Material.AIR;
    }

    public Material func_185904_a() {
        return block.material;
    }

    public IFluidState func_204520_s() {
        return block.fluid.func_207188_f();
    }

    public boolean func_204519_t() {
        return block.randomTicks;
    }

    @Override
    public String toString() {
        return "Block{" + block.getRegistryName() + "}";
    }
}
