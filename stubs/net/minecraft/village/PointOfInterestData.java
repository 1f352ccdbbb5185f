// Stand-in for Minecraft's PointOfInterestData: the points of interest (bells) of one chunk section.
package net.minecraft.village;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.IntArrayNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.util.math.BlockPos;

/**
 * Records here are bare positions, without the game's point-of-interest type or free tickets.
 */
public class PointOfInterestData {
    final Set<BlockPos> records = new LinkedHashSet<>();

    CompoundNBT write() {
        ListNBT list = new ListNBT();
        for (BlockPos pos : records) list.add(new IntArrayNBT(new int[] {pos.func_177958_n(), pos.func_177956_o(), pos.func_177952_p()}));
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_218657_a("Records", list);
        nbt.func_74757_a("Valid", true);
        return nbt;
    }

    static PointOfInterestData read(CompoundNBT nbt) {
        PointOfInterestData data = new PointOfInterestData();
        ListNBT list = nbt.func_150295_c("Records", 11);
        for (int i = 0; i < list.size(); i++) {
            int[] pos = list.func_150306_c(i);
            data.records.add(new BlockPos(pos[0], pos[1], pos[2]));
        }
        return data;
    }
}
