/*
 * Owns the single mod channel and wires every IPregenPacket type into it. init creates the channel
 * and gives each class a numeric id. The shared write, read and handle hooks take each packet
 * through serialization, construction and processing. Incoming packets first get their player
 * resolved, then run on the main thread or the network thread, as the packet asks. The send
 * helpers route packets to the server, to everyone, or to one server-side player. init must run
 * before any registration or send, since all of them use the channel field it sets.
 */
package velrifen.common.networking;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.fml.network.NetworkEvent;
import net.minecraftforge.fml.network.NetworkRegistry;
import net.minecraftforge.fml.network.PacketDistributor;
import net.minecraftforge.fml.network.simple.SimpleChannel;

import velrifen.common.networking.chunk.ChunkInfoAnswer;
import velrifen.common.networking.chunk.ChunkInfoRequest;
import velrifen.common.networking.chunk.ChunkTPAction;
import velrifen.common.networking.chunk.ChunkTypeRemovalRequest;
import velrifen.common.networking.chunk.ChunkTypeRequest;
import velrifen.common.networking.command.ActionPacket;
import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.networking.command.GenTaskListAnswer;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.networking.command.RemoveTaskListAnswer;
import velrifen.common.networking.command.RemoveTaskPacket;
import velrifen.common.networking.command.SyncAnswerPacket;
import velrifen.common.networking.command.SyncRequestPacket;
import velrifen.common.networking.command.TaskListRequest;
import velrifen.common.networking.dimrequests.DimensionInfoAnswer;
import velrifen.common.networking.dimrequests.DimensionInfoRequest;
import velrifen.common.networking.permission.PermissionAnswer;
import velrifen.common.networking.permission.PermissionRequest;
import velrifen.common.networking.processing.ProcessorInfoAnswer;
import velrifen.common.networking.processing.ProcessorInfoRequest;
import velrifen.common.networking.retrogen.RetrogenChangeAnswer;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.retrogen.RetrogenSyncAnswer;
import velrifen.common.networking.retrogen.RetrogenSyncRequest;
import velrifen.common.networking.tracking.TrackerInfoAnswer;
import velrifen.common.networking.tracking.TrackerInfoRequest;
import velrifen.common.networking.typeRequest.TypeInfoAnswer;
import velrifen.common.networking.typeRequest.TypeInfoRequest;
import velrifen.common.networking.typeRequest.TypeRemovalRequest;

public class NetworkManager {

	/**
	 * Shared instance that every packet uses to send replies; nothing is set up until init runs.
	 */
	public static final NetworkManager INSTANCE = new NetworkManager();

	SimpleChannel channel;

	public void init() {
		// The version supplier and both acceptance predicates let any remote version connect, so
		// compatibility rests on both sides registering the same ids below.
		channel = NetworkRegistry.newSimpleChannel(new ResourceLocation("chunkpregen", "networking"), () -> "default", clientVersion -> true, serverVersion -> true);
		// Ids are the message discriminators: client and server must map each id to the same
		// class, and changing or reusing an id breaks traffic with a peer that still uses the old
		// mapping.
		registerPacket(1, ProcessorInfoRequest.class, ProcessorInfoRequest::new);
		registerPacket(2, ProcessorInfoAnswer.class, ProcessorInfoAnswer::new);
		registerPacket(3, TrackerInfoRequest.class, TrackerInfoRequest::new);
		registerPacket(4, TrackerInfoAnswer.class, TrackerInfoAnswer::new);
		registerPacket(5, RetrogenChangeRequest.class, RetrogenChangeRequest::new);
		registerPacket(6, RetrogenChangeAnswer.class, RetrogenChangeAnswer::new);
		registerPacket(7, RetrogenSyncRequest.class, RetrogenSyncRequest::new);
		registerPacket(8, RetrogenSyncAnswer.class, RetrogenSyncAnswer::new);
		registerPacket(9, DimensionInfoRequest.class, DimensionInfoRequest::new);
		registerPacket(10, DimensionInfoAnswer.class, DimensionInfoAnswer::new);
		registerPacket(11, TypeInfoRequest.class, TypeInfoRequest::new);
		registerPacket(12, TypeInfoAnswer.class, TypeInfoAnswer::new);
		registerPacket(13, TypeRemovalRequest.class, TypeRemovalRequest::new);
		registerPacket(14, ChunkInfoRequest.class, ChunkInfoRequest::new);
		registerPacket(15, ChunkInfoAnswer.class, ChunkInfoAnswer::new);
		registerPacket(16, ChunkTypeRequest.class, ChunkTypeRequest::new);
		registerPacket(17, ChunkTPAction.class, ChunkTPAction::new);
		registerPacket(18, ChunkTypeRemovalRequest.class, ChunkTypeRemovalRequest::new);
		registerPacket(19, GenerationPacket.class, GenerationPacket::new);
		registerPacket(20, DeletionPacket.class, DeletionPacket::new);
		registerPacket(21, RemoveTaskPacket.class, RemoveTaskPacket::new);
		registerPacket(22, TaskListRequest.class, TaskListRequest::new);
		registerPacket(23, GenTaskListAnswer.class, GenTaskListAnswer::new);
		registerPacket(24, RemoveTaskListAnswer.class, RemoveTaskListAnswer::new);
		registerPacket(25, SyncRequestPacket.class, SyncRequestPacket::new);
		registerPacket(26, SyncAnswerPacket.class, SyncAnswerPacket::new);
		registerPacket(27, ActionPacket.class, ActionPacket::new);
		registerPacket(28, PermissionRequest.class, PermissionRequest::new);
		registerPacket(29, PermissionAnswer.class, PermissionAnswer::new);
	}

	/**
	 * The creator supplies the blank instance that readPacket fills, which is why each registered
	 * packet needs a no-argument constructor.
	 */
	public <T extends IPregenPacket> void registerPacket(int index, Class<T> packet, Supplier<T> creator) {
		channel.registerMessage(index, packet, this::writePacket, buffer -> readPacket(buffer, creator), this::handlePacket);
	}

	/**
	 * Exceptions from a packet's write are printed and not passed on to the channel.
	 */
	protected void writePacket(IPregenPacket packet, PacketBuffer buffer) {
		try {
			packet.write(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a blank packet from the creator and lets it read its own fields; on any exception the
	 * trace is printed and null is handed to the channel in place of a packet.
	 */
	protected <T extends IPregenPacket> T readPacket(PacketBuffer buffer, Supplier<T> creator) {
		try {
			T packet = creator.get();
			packet.read(buffer);
			return packet;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * The player is resolved on the network thread before anything is queued. Main-thread packets
	 * run inside enqueueWork and are marked handled only after process returns; other packets are
	 * processed immediately on the network thread. Exceptions are printed and swallowed.
	 */
	protected void handlePacket(IPregenPacket packet, Supplier<NetworkEvent.Context> provider) {
		try {
			NetworkEvent.Context context = provider.get();
			PlayerEntity player = getPlayer(context);
			if (packet.requiresMainThread()) {
				context.enqueueWork(() -> {
					packet.process(player);
					context.setPacketHandled(true);
				});
			} else {
				packet.process(player);
				context.setPacketHandled(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Server side packets carry a sender, client side ones fall back to the local player
	protected PlayerEntity getPlayer(NetworkEvent.Context cont) {
		PlayerEntity entity = cont.getSender();
		return entity != null ? entity : getClientPlayer();
	}

	/**
	 * Stripped from the dedicated server; getPlayer calls it only when the context has no sender.
	 */
	@OnlyIn(Dist.CLIENT)
	protected PlayerEntity getClientPlayer() {
		return Minecraft.func_71410_x().field_71439_g;
	}

	public void sendToServer(IPregenPacket packet) {
		channel.send(PacketDistributor.SERVER.noArg(), packet);
	}

	public void sendToAllPlayers(IPregenPacket packet) {
		channel.send(PacketDistributor.ALL.noArg(), packet);
	}

	/**
	 * Only a server-side player can be targeted; a client-side PlayerEntity throws instead of
	 * being sent to.
	 */
	public void sendToPlayer(IPregenPacket packet, PlayerEntity player) {
		if (!(player instanceof ServerPlayerEntity)) {
			throw new RuntimeException("Sending a Packet to a Player from client is not allowed");
		}
		channel.send(PacketDistributor.PLAYER.with(() -> (ServerPlayerEntity) player), packet);
	}
}
