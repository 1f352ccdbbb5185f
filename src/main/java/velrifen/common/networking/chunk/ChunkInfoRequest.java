/*
 * Asks the server to scan every chunk its tracker holds for one dimension and to reply with a
 * ChunkInfoAnswer. The server checks the chunk-scraping permission, then runs a ChunkGatherer on
 * the common fork-join pool to build one ChunkEntry per chunk in parallel. It sends the packed
 * bytes back to the requesting player. A refusal and an unknown dimension both get an empty array.
 */
package velrifen.common.networking.chunk;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.ForkJoinTask;
import java.util.concurrent.RecursiveAction;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.server.permission.PermissionAPI;

import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.tracker.ChunkEntry;
import velrifen.common.tracker.ServerTracker;
import velrifen.common.tracker.WorldTracker;

public class ChunkInfoRequest implements IPregenPacket {

	ResourceLocation dimension;

	public ChunkInfoRequest() {
	}

	public ChunkInfoRequest(ResourceLocation dimension) {
		this.dimension = dimension;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_192572_a(dimension);
	}

	@Override
	public void read(PacketBuffer buffer) {
		dimension = buffer.func_192575_l();
	}

	@Override
	public void process(PlayerEntity player) {
		if (!PermissionAPI.hasPermission(player, "pregen.chunkscraping")) {
			player.func_146105_b(new StringTextComponent("Not allowed to do a Detailed Scan"), false);
			NetworkManager.INSTANCE.sendToPlayer(new ChunkInfoAnswer(new byte[0]), player);
			return;
		}
		WorldTracker tracker = ServerTracker.INSTANCE.getWorldTracker(DimensionType.func_193417_a(dimension));
		if (tracker != null) {
			ChunkGatherer gatherer = new ChunkGatherer(tracker);
			// invoke blocks until compute has finished, so this thread waits for the whole scan
			// and quietlyJoin returns straight away.
			ForkJoinPool.commonPool().invoke(gatherer);
			gatherer.quietlyJoin();
			NetworkManager.INSTANCE.sendToPlayer(new ChunkInfoAnswer(gatherer.getResult()), player);
		} else {
			NetworkManager.INSTANCE.sendToPlayer(new ChunkInfoAnswer(new byte[0]), player);
		}
	}

	public static class ChunkGatherer extends RecursiveAction {

		private static final long serialVersionUID = 4071373671778321406L;
		WorldTracker tracker;
		byte[] result = new byte[0];

		public ChunkGatherer(WorldTracker tracker) {
			this.tracker = tracker;
		}

		// Builds the chunk entries in parallel, then serializes them as a count followed by each entry
		@Override
		protected void compute() {
			// No tracked chunks gives an empty array rather than a zero count, the same reply as a
			// refusal.
			List<Chunk> chunks = tracker.getChunks();
			if (chunks.isEmpty()) {
				result = new byte[0];
			} else {
				List<ForkJoinTask<ChunkEntry>> tasks = new ObjectArrayList<>();
				for (int i = 0; i < chunks.size(); i++) {
					Chunk chunk = chunks.get(i);
					// One task per chunk; each lambda captures the loop-local variable.
					tasks.add(ForkJoinTask.adapt(() -> ChunkEntry.fromChunk(chunk)));
				}
				invokeAll(tasks);
				ByteBuf buf = Unpooled.buffer();
				PacketBuffer buffer = new PacketBuffer(buf);
				// A VarInt count comes first, then each entry in chunk order; three chunks give
				// the count 3 followed by three entries.
				buffer.func_150787_b(tasks.size());
				for (int i = 0; i < tasks.size(); i++) {
					tasks.get(i).getRawResult().write(buffer);
				}
				// Copies exactly the written bytes out of the growable buffer, reading from index
				// 0 up to the writer index.
				result = new byte[buf.writerIndex()];
				buf.readBytes(result);
			}
		}

		public byte[] getResult() {
			return result;
		}
	}
}
