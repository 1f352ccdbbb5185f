// Stand-in for Minecraft's Blocks: the few blocks the stand-in world is made of, by name.
package net.minecraft.block;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.block.material.Material;
import net.minecraft.fluid.Fluid;
import net.minecraft.fluid.Fluids;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.tileentity.TileEntityType;

/**
 * Holds a handful of blocks, where Minecraft's Blocks holds every vanilla one, and adds byName,
 * which Minecraft's class lacks.
 */
public class Blocks {
    private static final Map<String, Block> BY_NAME = new LinkedHashMap<>();

    public static final Block AIR = register("air", Material.AIR, null, false, null);
    public static final Block STONE = register("stone", Material.ROCK, null, false, null);
    public static final Block GRASS_BLOCK = register("grass_block", Material.ORGANIC, null, true, null);
    public static final Block DIRT = register("dirt", Material.EARTH, null, false, null);
    public static final Block SAND = register("sand", Material.SAND, null, false, null);
    public static final Block GRAVEL = register("gravel", Material.EARTH, null, false, null);
    public static final Block BEDROCK = register("bedrock", Material.ROCK, null, false, null);
    public static final Block WATER = register("water", Material.WATER, null, false, Fluids.WATER);
    public static final Block LAVA = register("lava", Material.LAVA, null, false, Fluids.LAVA);
    public static final Block COAL_ORE = register("coal_ore", Material.ROCK, null, false, null);
    public static final Block OAK_LOG = register("oak_log", Material.WOOD, null, false, null);
    public static final Block OAK_LEAVES = register("oak_leaves", Material.LEAVES, null, true, null);
    public static final Block DANDELION = register("dandelion", Material.PLANTS, null, false, null);
    public static final Block CHEST = register("chest", Material.WOOD, () -> TileEntityType.CHEST.func_200968_a(), false, null);
    public static final Block FURNACE = register("furnace", Material.ROCK, () -> TileEntityType.FURNACE.func_200968_a(), false, null);
    public static final Block SPAWNER = register("spawner", Material.IRON, () -> TileEntityType.MOB_SPAWNER.func_200968_a(), false, null);
    /**
     * No tile entity here; Minecraft's bell has one.
     */
    public static final Block BELL = register("bell", Material.IRON, null, false, null);
    /**
     * Netherrack and end stone use other materials here; in Minecraft both are ROCK.
     */
    public static final Block NETHERRACK = register("netherrack", Material.NETHER, null, false, null);
    public static final Block END_STONE = register("end_stone", Material.SAND, null, false, null);

    private static Block register(String name, Material material, Supplier<TileEntity> tile, boolean ticks, Fluid fluid) {
        Block block = new Block(material, tile, ticks, fluid).setRegistryName("minecraft:" + name);
        BY_NAME.put(block.getRegistryName().toString(), block);
        return block;
    }

    /** The block of a registry name, or air when unknown. */
    public static Block byName(String name) {
        return BY_NAME.getOrDefault(name, AIR);
    }
}
