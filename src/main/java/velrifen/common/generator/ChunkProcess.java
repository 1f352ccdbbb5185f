/*
 * Drives chunk pregeneration for one server world. The constructor reads the world's chunk
 * provider, ticket manager, light task queue, region file cache and point-of-interest map, and
 * throws if any of the first three is unavailable. init turns the selected regions into ChunkEntry
 * tasks sorted by distance, and drainIntoQueue hands them to a GeneratorQueue nearest-first. Each
 * batch's chunks get a pregen ticket through startTask and have it removed through finishTickets.
 * onTick trims the point-of-interest map and the region file cache, and onTaskFinished or
 * interrupt restores the world settings that were changed.
 */
package velrifen.common.generator;

import com.mojang.datafixers.util.Either;

import it.unimi.dsi.fastutil.longs.Long2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMaps;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import it.unimi.dsi.fastutil.objects.ObjectArrays;
import it.unimi.dsi.fastutil.objects.ObjectList;

import java.io.File;
import java.lang.reflect.Method;
import java.util.BitSet;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.LongPredicate;

import net.minecraft.util.concurrent.ITaskExecutor;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.math.SectionPos;
import net.minecraft.village.PointOfInterestData;
import net.minecraft.village.PointOfInterestManager;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.ChunkTaskPriorityQueueSorter;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.chunk.storage.RegionFile;
import net.minecraft.world.chunk.storage.RegionSectionCache;
import net.minecraft.world.server.ChunkHolder;
import net.minecraft.world.server.ChunkManager;
import net.minecraft.world.server.ServerChunkProvider;
import net.minecraft.world.server.ServerWorld;
import net.minecraft.world.server.TicketManager;
import net.minecraft.world.server.TicketType;
import net.minecraftforge.common.DimensionManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.common.base.GenTaskStorage;
import velrifen.common.base.IInteruptable;
import velrifen.common.base.PregenEvent;
import velrifen.common.base.TaskStorage;
import velrifen.common.manager.IProcess;
import velrifen.common.utils.collections.Long2ObjectCustomMap;
import velrifen.common.utils.misc.ReflectionHelper;
import velrifen.common.utils.misc.TrackedRegionFile;

public class ChunkProcess implements IInteruptable {

	public static final Runnable EMPTY = () -> {};
	public static final BooleanSupplier FALSE = () -> false;
	private static final Method FLIP_CHUNKS =
			ReflectionHelper.findMethod(ServerChunkProvider.class, new String[]{"func_217235_l"});

	private static final Method GET_CHUNK =
			ReflectionHelper.findMethod(ServerChunkProvider.class, new String[]{"func_217213_a"}, long.class);
	private static final TicketType<ChunkPos> PREGEN_TICKET =
			TicketType.func_219484_a("chunkpregen", Comparator.comparingLong(ChunkPos::func_201841_a));
	private GenerationType genType;
	/**
	 * Kept sorted farthest-first, so top() and pop() always take the entry nearest the chosen
	 * center.
	 */
	private ObjectArrayList<ChunkEntry> tasks = ObjectArrayList.wrap(new ChunkEntry[0]);
	/**
	 * Sum of getTotalSize() over every entry init accepted; it is never lowered as tasks are
	 * drained.
	 */
	private long totalChunks = 0;
	private ServerWorld world;
	private ServerChunkProvider provider;
	private ChunkManager manager;
	private TicketManager ticketing;
	private File regionFolder;
	private GenTaskStorage.ExecutionMemory memory;

	/**
	 * Linked map used as an LRU cache: getFile moves hits to the front and eviction removes from
	 * the back.
	 */
	private Long2ObjectLinkedOpenHashMap<RegionFile> cache;
	private boolean throwEvents = false;


	private ITaskExecutor<ChunkTaskPriorityQueueSorter.RunnableEntry> lightTasks;
	/**
	 * Always a Long2ObjectCustomMap that is also stored inside the provider's point-of-interest
	 * storage, so trimming here empties the map the game reads.
	 */
	private Long2ObjectMap<Optional<PointOfInterestData>> pointsOfInterest;
	private boolean loaded;
	int spawnX, spawnZ;

	public ChunkProcess(ServerWorld world, GenerationType type) {
		this.world = world;
		this.genType = type;
		BlockPos spawn = world.func_175694_M();
		// Block coordinates shifted right by 4 give chunk coordinates, e.g. block x 100 becomes
		// chunk 6.
		this.spawnX = spawn.func_177958_n() >> 4;
		this.spawnZ = spawn.func_177952_p() >> 4;
		this.provider = world.func_72863_F();
		this.manager = provider.field_217237_a;
		this.ticketing =
				ReflectionHelper.getValueSave(ServerChunkProvider.class, provider, TicketManager.class);
		this.regionFolder = new File(
				world.func_201675_m().func_186058_p()
						.func_212679_a(world.func_217485_w().func_75765_b()),
				"region");
		if (!this.regionFolder.exists()) {
			this.regionFolder.mkdirs();
		}
		if (this.ticketing == null) {
			throw new IllegalStateException("Ticket System couldn't be fetched");
		}
		this.lightTasks = ReflectionHelper.getValueSave(TicketManager.class, this.ticketing,
				new String[]{"field_219386_n"});
		if (this.lightTasks == null) {
			throw new IllegalStateException("Light Tasks couldn't be fetched");
		}
		this.cache = getCache(this.provider);
		if (cache == null) {
			throw new IllegalStateException(
					"Could not access the Region File Cache for faster Managment");
		}
		Long2ObjectMap<Optional<PointOfInterestData>> map =
				ReflectionHelper.getValueSave(RegionSectionCache.class,
						this.provider.func_217231_i(), new String[]{"data", "field_219121_b"});
		// The map is wrapped only once; a later ChunkProcess on the same world finds the wrapper
		// already installed and reuses it.
		if (map instanceof Long2ObjectCustomMap) {
			this.pointsOfInterest = map;
		} else {
			this.pointsOfInterest = new Long2ObjectCustomMap<>(map);
			ReflectionHelper.setValueSave(RegionSectionCache.class,
					this.provider.func_217231_i(), this.pointsOfInterest, "data", "field_219121_b");
		}
		// The value keepLoaded returns is stored so onTaskFinished can pass it back once
		// generation ends.
		this.loaded =
				DimensionManager.keepLoaded(world.func_201675_m().func_186058_p(), true);
	}

	public void init(Long2ObjectMap<BitSet> selected, ChunkPos centerFrom, String taskName,
			boolean throwEvents, IProcess.PrepaireProgress progress) {
		// A cancelled progress leaves tasks empty and throwEvents unchanged, so isDone reports
		// true at once.
		if (!progress.isAlive()) return;
		this.throwEvents = throwEvents;
		this.memory = TaskStorage.getGenStorage().getMemory(taskName);
		progress.growMax(selected.size());
		tasks.ensureCapacity(selected.size());
		this.clearFiles();
		RegionProvider regions = new RegionProvider(this);
		Long2ObjectMap.Entry<BitSet> region;
		LongPredicate testing = null;
		if (throwEvents) {
			PregenEvent.PregenCheckEvent event = new PregenEvent.PregenCheckEvent(this.world);
			MinecraftForge.EVENT_BUS.post(event);
			testing = event.getPredicate();
		}
		// Keys in selected are packed region coordinates; shifting each part left by 5 gives the
		// region's corner chunk, e.g. region (2, -1) starts at chunk (64, -32).
		for (Iterator<Long2ObjectMap.Entry<BitSet>> iterator = Long2ObjectMaps
				.fastIterable(selected).iterator(); iterator.hasNext();) {
			region = iterator.next();
			progress.growValue(1);
			ChunkEntry entry = new ChunkEntry(this,
					new ChunkPos(ChunkPos.func_212578_a(region.getLongKey()) << 5,
							ChunkPos.func_212579_b(region.getLongKey()) << 5),
					region.getValue());
			// An entry is kept only when its init returns false, and only kept entries add to
			// totalChunks.
			if (!entry.init(regions, throwEvents, testing)) {
				tasks.add(entry);
				this.totalChunks += entry.getTotalSize();
			}
		}
		// The comparator puts larger distances first, so the nearest entry ends up at the end of
		// the array, where top() reads.
		ObjectArrays.parallelQuickSort(tasks.elements(), 0, tasks.size(), (o1, o2) -> {
			return Long.compare(o2.getDistanceToCenter(centerFrom), o1.getDistanceToCenter(centerFrom));
		});

		// Accurate scans run only after sorting, on the server's executor, for every kept entry.
		if (this.genType.requiresAccurateScan()) {
			Executor server = ServerLifecycleHooks.getCurrentServer().func_213207_aT();
			ChunkEntry[] elements = this.tasks.elements();
			for (int i = 0, m = this.tasks.size(); i < m; i++) {
				elements[i].checkAccuratly(server);
			}
		}
		// The light engine setting is raised to 1000 while generating; onTaskFinished sets it back
		// to 5.
		provider.func_212863_j_().func_215598_a(1000);
	}

	public void onTaskFinished() {
		this.provider.func_212863_j_().func_215598_a(5);
		// Clearing the cached region files also drops the file handles opened while building
		// tasks.
		DimensionManager.keepLoaded(this.world.func_201675_m().func_186058_p(), this.loaded);
		this.clearFiles();
	}

	@Override
	public void interrupt() {
		for (int i = 0, m = this.tasks.size(); i < m; i++) {
			this.tasks.get(i).interrupt();
		}
		// Entries are interrupted before the list is cleared so none are left running without a
		// reference.
		this.tasks.clear();
		this.onTaskFinished();
	}

	public void onTick() {
		// Runs once every 80 game ticks.
		if (this.world.func_82737_E() % 80 == 0) {
			if (this.pointsOfInterest.size() > 50000) {
				long time = System.currentTimeMillis();
				PointOfInterestManager manager = this.provider.func_217231_i();
				LongIterator iter = this.pointsOfInterest.keySet().iterator();
				// Removal stops as soon as the map is back at 50000 entries or 2 ms have passed,
				// so a single tick never spends long on it.
				while (iter.hasNext() && this.pointsOfInterest.size() > 50000
						&& System.currentTimeMillis() - time < 2) {
					long value = iter.nextLong();
					// Each key is a packed section position; the manager is given its chunk before
					// the key is removed from the map.
					ChunkPos pos = SectionPos.func_218170_a(value).func_218155_u();
					manager.func_219112_a(pos);
					iter.remove();
				}
			}
			// Closes the least recently used region files until 50 remain; errors while closing
			// are ignored so trimming goes on.
			while (this.cache.size() > 50) {
				try {
					this.cache.removeLast().close();
				} catch (Exception e) {}

			}
		}
	}

	public boolean isValidating() {
		// Checks only the next entry to be handed out, not the whole list.
		return this.tasks.size() > 0 && this.tasks.top().isValidating();
	}

	public int getPointsOfInterest() {
		return this.pointsOfInterest.size();
	}

	public void drainIntoQueue(GeneratorQueue queue) {
		if (this.tasks.isEmpty()) {
			return;
		}
		// Stops at the first entry the queue refuses, leaving it on top for the next call.
		while (this.tasks.size() > 0 && queue.enqueue(this.tasks.top())) {
			this.tasks.pop();
		}
	}


	public void startTask(long[] chunks, ChunkStatus requestedStatus,
			CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] result) {
		// The ticket level is 33 plus the value func_222599_a returns for the requested status,
		// and finishTickets must rebuild that same level from the same status to remove the
		// ticket.
		int level = 33 + ChunkStatus.func_222599_a(requestedStatus);
		for (int i = 0, m = chunks.length; i < m; i++) {
			ChunkPos pos = new ChunkPos(chunks[i]);
			this.ticketing.func_219356_a(PREGEN_TICKET, pos, level, pos);
		}
		// Holders created by the new tickets can only be looked up after this call, so it must run
		// between adding tickets and reading holders.
		this.flipChunks();
		for (int i = 0, m = chunks.length; i < m; i++) {
			ChunkHolder holder = getHolder(this.provider, chunks[i]);
			// A missing holder, or one whose level is above the ticket level, means the ticket did
			// not take effect.
			if (holder == null || holder.func_219299_i() > level) {
				throw new IllegalStateException("No chunk holder after ticket has been added");
			}
			result[i] = holder.func_219276_a(requestedStatus, this.manager);
		}
	}

	public void startTask(long[] chunks, int radius,
			CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>>[] result) {
		// A larger radius gives a lower level, e.g. radius 2 gives 31; finishTickets must be
		// called with the same radius.
		int level = 33 - radius;
		for (int i = 0, m = chunks.length; i < m; i++) {
			ChunkPos pos = new ChunkPos(chunks[i]);
			this.ticketing.func_219356_a(PREGEN_TICKET, pos, level, pos);
		}
		this.flipChunks();
		for (int i = 0, m = chunks.length; i < m; i++) {
			ChunkHolder holder = getHolder(this.provider, chunks[i]);
			if (holder == null || holder.func_219299_i() > level) {
				throw new IllegalStateException("No chunk holder after ticket has been added");
			}
			result[i] = holder.func_219276_a(ChunkStatus.field_222617_m, this.manager);
		}
	}


	public void finishTickets(long[] chunks, int offset, int end,
			ChunkStatus done) {
		// Passing the status used in startTask gives the same level, so the matching ticket is
		// removed.
		int level = 33 + ChunkStatus.func_222599_a(done);
		// The light call below runs when done is field_222617_m or when the generation type has no
		// sub task.
		boolean light = done == ChunkStatus.field_222617_m || !genType.hasSubTask();
		// Only the slice from offset up to but not including end is released.
		for (int i = offset; i < end; i++) {
			ChunkPos pos = new ChunkPos(chunks[i]);
			this.ticketing.func_219345_b(PREGEN_TICKET, pos, level, pos);
			if (light)
				this.getProvider().func_212863_j_().func_223115_b(pos, false);
			// An empty runnable is queued for each chunk position on the light task queue.
			this.lightTasks
					.func_212871_a_(ChunkTaskPriorityQueueSorter.func_219073_a(EMPTY, chunks[i], false));
		}
	}

	public void finishTickets(long[] chunks, int offset, int end, int radius) {
		int level = 33 - radius;
		for (int i = offset; i < end; i++) {
			ChunkPos pos = new ChunkPos(chunks[i]);
			this.ticketing.func_219345_b(PREGEN_TICKET, pos, level, pos);
			this.getProvider().func_212863_j_().func_223115_b(pos, false);
			this.lightTasks
					.func_212871_a_(ChunkTaskPriorityQueueSorter.func_219073_a(EMPTY, chunks[i], false));
		}
	}

	/**
	 * Updated the Hash Map and writes that in the updated map
	 */
	private void flipChunks() {
		try {
			FLIP_CHUNKS.invoke(this.provider);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean containsChunk(ServerChunkProvider provider, long pos) {
		return getHolder(provider, pos) != null;
	}

	/**
	 * Returns a chunk holder for the long pos
	 * 
	 * @param provider The provider
	 * @param pos The position of the chunk
	 * @return The holder for the chunk
	 */
	public static ChunkHolder getHolder(ServerChunkProvider provider, long pos) {
		try {
			// Returns null both when the provider has no holder and when the reflective call
			// throws.
			return (ChunkHolder) GET_CHUNK.invoke(provider, pos);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public boolean isDone() {
		return this.tasks.isEmpty();
	}

	public boolean isThrowingEvents() {
		return this.throwEvents;
	}

	public GenerationType getTaskType() {
		return this.genType;
	}

	public ServerChunkProvider getProvider() {
		return this.provider;
	}

	public int getLoadedChunks() {
		return this.manager.func_219194_d();
	}

	public long getTotalChunks() {
		return this.totalChunks;
	}

	public int getActiveRegionFiles() {
		return this.cache == null ? 0 : this.cache.size();
	}

	public GenTaskStorage.ExecutionMemory getMemory() {
		return this.memory;
	}

	public ChunkManager getManager() {
		return manager;
	}

	public TicketManager getTicketing() {
		return ticketing;
	}

	public ServerWorld getWorld() {
		return this.world;
	}

	static class RegionProvider {
		/**
		 * EMPTY and FULL are shared between regions, so a BitSet returned by get must not be
		 * changed.
		 */
		static final BitSet EMPTY = new BitSet(0);
		static final BitSet FULL = create();

		Long2ObjectMap<BitSet> map;
		ChunkProcess process;

		public RegionProvider(ChunkProcess process) {
			this.map = new Long2ObjectOpenHashMap<>();
			this.process = process;
		}

		public boolean getChunk(int x, int z) {
			// Bit index is (z & 31) * 32 + (x & 31), e.g. chunk x 33, z -1 gives 31 * 32 + 1 =
			// 993.
			return this.get(x, z).get((z & 31) * 32 + (x & 31));
		}

		public BitSet get(int x, int z) {
			// Results are cached per region key, so each region file is scanned at most once for
			// each RegionProvider.
			BitSet set = this.map.get(ChunkPos.func_77272_a(x >> 5, z >> 5));
			if (set == null) {
				RegionFile f = process.getFile(new ChunkPos(x, z));
				if (f != null) {
					set = new BitSet(1024);
					set.clear();
					for (int i = 0; i < 1024; i++) {
						// Bit i stands for the chunk at (i % 32, i / 32) inside the region,
						// matching the index getChunk builds.
						if (f.func_222667_d(new ChunkPos(i % 32, i / 32))) {
							set.set(i);
						}
					}
					// A region where all 1024 chunks are present is replaced by the shared FULL
					// set.
					if (set.equals(FULL)) {
						set = FULL;
					}
					this.map.put(ChunkPos.func_77272_a(x >> 5, z >> 5), set);
				} else {
					// Regions without a file map to the shared empty set, so every chunk reads as
					// absent.
					this.map.put(ChunkPos.func_77272_a(x >> 5, z >> 5), set = EMPTY);
				}
			}
			return set;
		}

		static BitSet create() {
			BitSet set = new BitSet(1024);
			set.set(0, 1024);
			return set;
		}
	}

	public boolean isSpawn(int x, int z) {
		// True inside a 25 by 25 chunk square centered on the spawn chunk.
		return Math.abs(spawnZ - z) <= 12 && Math.abs(spawnX - x) <= 12;
	}

	/**
	 * Gets the Region File containing the requested pos
	 *
	 * @param pos The position
	 * @return The Region File containing the chunk on that pos
	 */
	public TrackedRegionFile getFile(ChunkPos pos) {

		try {
			// Evicts the oldest files first so that adding one more keeps the cache at most 100
			// entries.
			while (this.cache.size() >= 100) {
				this.cache.removeLast().close();
			}
			// The cache key and the file name below both use the position's func_222241_h and
			// func_222242_i values.
			long key = ChunkPos.func_77272_a(pos.func_222241_h(), pos.func_222242_i());
			RegionFile f = this.cache.getAndMoveToFirst(key);
			// Only a TrackedRegionFile that reports valid is reused; anything else is removed and
			// closed before the file is reopened.
			if (f instanceof TrackedRegionFile && ((TrackedRegionFile) f).isValid()) {
				return (TrackedRegionFile) f;
			} else if (f != null) {
				this.cache.remove(key);
				try {
					f.close();
				} catch (Exception e) {}
			}
			File file = new File(this.regionFolder,
					"r." + pos.func_222241_h() + "." + pos.func_222242_i() + ".mca");
			// No new file is created, so a region never written to disk gives null.
			if (file.exists()) {
				TrackedRegionFile reg = new TrackedRegionFile(file, file.getParentFile());
				this.cache.putAndMoveToFirst(key, reg);
				return reg;
			}
			return null;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public CompletableFuture<Either<IChunk, ChunkHolder.IChunkLoadingError>> getChunk(long pos) {
		ChunkHolder holder = getHolder(this.provider, pos);
		// Returns null instead of a future when no holder exists for the position.
		return holder == null ? null
				: holder.func_219276_a(ChunkStatus.field_222617_m, this.manager);
	}

	private void clearFiles() {
		// Files are copied out and the map cleared first, so the cache is empty even if closing
		// one of them fails.
		ObjectList<RegionFile> files = new ObjectArrayList<>(this.cache.values());
		this.cache.clear();
		for (int i = 0, m = files.size(); i < m; i++) {
			try {
				files.get(i).close();
			} catch (Exception e) {}
		}
	}
}
