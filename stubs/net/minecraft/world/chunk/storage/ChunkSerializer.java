// Stand-in for Minecraft's ChunkSerializer: a chunk as NBT under "Level" (position, status, times,
// biomes, changed blocks, tile entities, entities, structures) and back. The generated terrain
// and the heightmaps are not stored; they are made again from the world's generator.
package net.minecraft.world.chunk.storage;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.Map;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityType;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ClassInheritanceMultiMap;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.palette.UpgradeData;
import net.minecraft.util.registry.Registry;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.ChunkPrimer;
import net.minecraft.world.chunk.ChunkSection;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.feature.structure.StructureStart;
import net.minecraft.world.server.ServerWorld;

public class ChunkSerializer {
    /** Whether the stored chunk is a full chunk. */
    public static ChunkStatus.Type func_222651_a(CompoundNBT nbt) {
        // A null tag throws here, while Minecraft gives the protochunk type for it.
        return ChunkStatus.byName(nbt.func_74775_l("Level").func_74779_i("Status")).func_202129_d();
    }

    public static CompoundNBT func_222645_a(ServerWorld world, IChunk chunk) {
        CompoundNBT level = new CompoundNBT();
        ChunkPos pos = chunk.func_76632_l();
        level.func_74768_a("xPos", pos.field_77276_a);
        level.func_74768_a("zPos", pos.field_77275_b);
        level.func_74772_a("LastUpdate", world.func_82737_E());
        level.func_74772_a("InhabitedTime", chunk.func_177416_w());
        level.func_74778_a("Status", chunk.func_201589_g().func_222596_d());
        level.func_74757_a("isLightOn", chunk.func_217310_r());
        if (chunk.func_225549_i_() != null) level.func_74783_a("Biomes", chunk.func_225549_i_().func_227055_a_());
        ListNBT sections = new ListNBT();
        for (ChunkSection section : chunk.func_76587_i()) if (section != null) sections.add(section.write());
        level.func_218657_a("Sections", sections);
        ListNBT tiles = new ListNBT();
        Map<?, TileEntity> map = chunk instanceof Chunk ? ((Chunk) chunk).func_177434_r() : ((ChunkPrimer) chunk).func_201627_k();
        for (TileEntity tile : map.values()) tiles.add(tile.func_189515_b(new CompoundNBT()));
        for (CompoundNBT tile : chunk.func_201632_q().values()) tiles.add(tile);
        level.func_218657_a("TileEntities", tiles);
        ListNBT entities = new ListNBT();
        if (chunk instanceof Chunk) {
            for (ClassInheritanceMultiMap<Entity> list : ((Chunk) chunk).func_177429_s())
                for (Entity entity : list) if (entity.func_200600_R() != EntityType.field_200729_aH) entities.add(entity.writeEntity());
        } else {
            entities.addAll(((ChunkPrimer) chunk).func_201652_l());
        }
        level.func_218657_a("Entities", entities);
        CompoundNBT starts = new CompoundNBT();
        for (Map.Entry<String, StructureStart> entry : chunk.func_201609_c().entrySet()) starts.func_218657_a(entry.getKey(), entry.getValue().func_143021_a(pos.field_77276_a, pos.field_77275_b));
        CompoundNBT references = new CompoundNBT();
        for (Map.Entry<String, LongSet> entry : chunk.func_201604_d().entrySet()) references.func_197644_a(entry.getKey(), entry.getValue().toLongArray());
        CompoundNBT structures = new CompoundNBT();
        structures.func_218657_a("Starts", starts);
        structures.func_218657_a("References", references);
        level.func_218657_a("Structures", structures);
        // Unlike Minecraft, no light, no block or fluid tick lists and no post-processing marks
        // are written.
        CompoundNBT nbt = new CompoundNBT();
        nbt.func_74768_a("DataVersion", 2230);
        nbt.func_218657_a("Level", level);
        return nbt;
    }

    /** The stored chunk as a primer at its stored status. */
    public static ChunkPrimer func_222656_a(ServerWorld world, ChunkPos pos, CompoundNBT nbt) {
        // The stored xPos and zPos are not checked against pos, while Minecraft logs a chunk
        // stored at the wrong location.
        CompoundNBT level = nbt.func_74775_l("Level");
        // This is always a plain primer, even for a full status, while Minecraft wraps a full
        // chunk so that it loads as one.
        ChunkPrimer chunk = new ChunkPrimer(pos, UpgradeData.field_196994_a);
        ChunkStatus status = ChunkStatus.byName(level.func_74779_i("Status"));
        if (level.func_74764_b("Biomes")) {
            int[] ids = level.func_74759_k("Biomes");
            Biome[] biomes = new Biome[ids.length];
            for (int i = 0; i < ids.length; i++) biomes[i] = Registry.field_212624_m.func_148745_a(ids[i]);
            chunk.func_225548_a_(new BiomeContainer(biomes));
            if (status.func_209003_a(ChunkStatus.byName("noise"))) world.func_72863_F().func_201711_g().generateNoise(chunk);
        }
        ListNBT sections = level.func_150295_c("Sections", 10);
        for (int i = 0; i < sections.size(); i++) {
            ChunkSection section = ChunkSection.read(sections.func_150305_b(i));
            chunk.func_76587_i()[section.func_222632_g() >> 4] = section;
        }
        chunk.applyChanges();
        ListNBT tiles = level.func_150295_c("TileEntities", 10);
        for (int i = 0; i < tiles.size(); i++) chunk.func_201591_a(tiles.func_150305_b(i));
        ListNBT entities = level.func_150295_c("Entities", 10);
        for (int i = 0; i < entities.size(); i++) chunk.func_201652_l().add(entities.func_150305_b(i));
        CompoundNBT structures = level.func_74775_l("Structures");
        CompoundNBT starts = structures.func_74775_l("Starts");
        for (String key : starts.func_150296_c()) chunk.func_201584_a(key, StructureStart.read(starts.func_74775_l(key)));
        CompoundNBT references = structures.func_74775_l("References");
        for (String key : references.func_150296_c()) chunk.func_201578_b(key).addAll(new LongOpenHashSet(references.func_197645_o(key)));
        chunk.func_177415_c(level.func_74763_f("InhabitedTime"));
        chunk.func_217305_b(level.func_74767_n("isLightOn"));
        chunk.func_201574_a(status);
        chunk.func_177427_f(false);
        return chunk;
    }
}
