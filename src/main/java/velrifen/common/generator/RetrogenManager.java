/*
 * Keeps the set of feature ids enabled for retrogen and re-runs only those features on an already
 * generated chunk. retrogenChunks builds a region over the given chunks, derives the chunk's
 * decoration seed and biome, and runs every decoration stage in order, placing only the enabled
 * features. The set is changed through the enable and disable calls, and on the client it is
 * replaced wholesale by onSyncPacket.
 */
package velrifen.common.generator;

import it.unimi.dsi.fastutil.objects.ObjectLinkedOpenHashSet;

import java.util.List;
import java.util.Set;

import net.minecraft.crash.CrashReport;
import net.minecraft.crash.ReportedException;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.SharedSeedRandom;
import net.minecraft.util.math.BlockPos;
import net.minecraft.world.IWorld;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.ChunkGenerator;
import net.minecraft.world.gen.GenerationSettings;
import net.minecraft.world.gen.GenerationStage;
import net.minecraft.world.gen.WorldGenRegion;
import net.minecraft.world.gen.feature.ConfiguredFeature;
import net.minecraft.world.server.ServerWorld;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.registries.ForgeRegistries;

import velrifen.ChunkVelrifen;

public class RetrogenManager {
	public static final RetrogenManager INSTANCE = new RetrogenManager();
	/**
	 * A linked set, so ids keep the order in which they were enabled.
	 */
	Set<ResourceLocation> activeFeatures = new ObjectLinkedOpenHashSet<>();

	public Set<ResourceLocation> getInactiveFeatures() {
		// Every registered feature id minus the enabled ones, built as a fresh set on each call.
		Set<ResourceLocation> locations = new ObjectLinkedOpenHashSet<>(
				ForgeRegistries.FEATURES.getKeys());
		locations.removeAll(activeFeatures);
		return locations;
	}

	public Set<ResourceLocation> getActiveFeatures() {
		// Returns a copy, so callers cannot change the enabled set through it.
		return new ObjectLinkedOpenHashSet<>(activeFeatures);
	}

	public void enableFeature(ResourceLocation location) {
		this.activeFeatures.add(location);
	}

	public void disableFeature(ResourceLocation location) {
		this.activeFeatures.remove(location);
	}

	public boolean isActive(ResourceLocation location) {
		return this.activeFeatures.contains(location);
	}

	@OnlyIn(Dist.CLIENT)
	public void onSyncPacket(Set<ResourceLocation> active) {
		this.activeFeatures.clear();
		this.activeFeatures.addAll(active);
	}

	public void retrogenChunks(Chunk chunk, List<IChunk> chunks) {
		// With no feature enabled, the chunk is left untouched.
		if (activeFeatures.isEmpty())
			return;
		BlockPos pos = chunk.func_76632_l().func_180331_a(8, 8, 8);
		// x and z are the chunk's minimum block corner, used for the per-chunk decoration seed and
		// as the features' origin; the biome is read at the chunk's middle.
		int x = pos.func_177958_n() - 8;
		int z = pos.func_177952_p() - 8;
		try {
			ServerWorld world = (ServerWorld) chunk.func_177412_p();
			SharedSeedRandom random = new SharedSeedRandom();
			long seed = random.func_202424_a(world.func_72905_C(), x, z);
			ChunkGenerator<?> generator = world.func_72863_F()
					.func_201711_g();
			WorldGenRegion region = new WorldGenRegion(world, chunks);
			// The biome lookup takes the chunk-middle coordinates divided by four through the
			// right shift.
			Biome biome = chunk.func_225549_i_().func_225526_b_(
					pos.func_177958_n() >> 2, pos.func_177956_o() >> 2,
					pos.func_177952_p() >> 2);
			for (GenerationStage.Decoration decoration : GenerationStage.Decoration
					.values()) {
				try {
					this.decorate(biome, decoration, generator, region, seed,
							random, new BlockPos(x, 0, z));
				} catch (Exception exception) {
					// A failing stage is wrapped in a crash report with the chunk, stage, seed and
					// biome; the outer catch logs it, so the remaining stages of this chunk are
					// skipped but the call itself does not throw.
					CrashReport crashreport = CrashReport
							.func_85055_a(exception, "Biome decoration");
					crashreport.func_85058_a("Generation")
							.func_71507_a("CenterX", chunk.func_76632_l().field_77276_a)
							.func_71507_a("CenterZ", chunk.func_76632_l().field_77275_b)
							.func_71507_a("Step", decoration)
							.func_71507_a("Seed", seed)
							.func_71507_a("Biome",
									ForgeRegistries.BIOMES.getKey(biome))
							.func_71507_a("Chunk Velrifen Gen", true);
					throw new ReportedException(crashreport);
				}
			}
		} catch (Exception e) {
			ChunkVelrifen.LOGGER.catching(e);
		}
	}

	private void decorate(Biome biome, GenerationStage.Decoration stage,
			ChunkGenerator<? extends GenerationSettings> chunkGenerator,
			IWorld worldIn, long seed, SharedSeedRandom random, BlockPos pos) {
		// i counts every feature of the stage, disabled ones included, so each enabled feature is
		// seeded from its position in the biome's full list and not from which other features are
		// enabled.
		int i = 0;
		for (ConfiguredFeature<?, ?> feature : biome.func_203607_a(stage)) {
			if (!activeFeatures.contains(feature.field_222737_a.getRegistryName())) {
				i++;
				continue;
			}
			// The random is reseeded before each placement from the chunk seed, the feature index
			// and the stage ordinal.
			random.func_202426_b(seed, i, stage.ordinal());
			try {
				feature.func_222734_a(worldIn, chunkGenerator, random, pos);
				i++;
			} catch (Exception exception) {
				CrashReport crashreport = CrashReport
						.func_85055_a(exception, "Feature placement");
				crashreport.func_85058_a("Feature").func_71507_a("Id",
						ForgeRegistries.FEATURES.getKey(feature.field_222737_a));
				// A placement failure is rethrown as a crash report naming the feature id, which
				// the stage loop in retrogenChunks wraps in its own report.
				throw new ReportedException(crashreport);
			}
		}
	}
}
