// Stand-in for Minecraft's PointOfInterestManager: the points of interest of a world; a bell
// placed in a chunk section is one.
package net.minecraft.village;

import java.io.File;

import net.minecraft.block.Blocks;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.chunk.ChunkSection;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.RegionSectionCache;

public class PointOfInterestManager extends RegionSectionCache<PointOfInterestData> {
    public PointOfInterestManager(File folder) {
        super(folder, PointOfInterestData::write, PointOfInterestData::read);
    }

    /** Loads the data of a chunk that becomes full; a new chunk's bells are found in its blocks. */
    public void loadChunk(IChunk chunk) {
        loadColumn(chunk.func_76632_l(), y -> {
            ChunkSection section = chunk.func_76587_i()[y];
            if (section == null) return null;
            PointOfInterestData data = new PointOfInterestData();
            // Only bells count here; the game also records beds and job-site blocks.
            for (short index : section.positionsOf(Blocks.BELL.func_176223_P()))
                data.records.add(new BlockPos(chunk.func_76632_l().field_77276_a * 16 + (index & 15), section.func_222632_g() + (index >> 8 & 15), chunk.func_76632_l().field_77275_b * 16 + (index >> 4 & 15)));
            return data.records.isEmpty() ? null : data;
        });
    }
}
