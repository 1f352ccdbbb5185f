/*
 * Carries the server's serialized chunk scan to the client as one byte array and hands it,
 * rewrapped as a buffer, to the open ChunkScreen; if any other screen is open, the data is
 * dropped.
 */
package velrifen.common.networking.chunk;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.gui.ChunkScreen;
import velrifen.common.networking.IPregenPacket;

public class ChunkInfoAnswer implements IPregenPacket {

	byte[] data;

	public ChunkInfoAnswer() {
	}

	public ChunkInfoAnswer(byte[] data) {
		this.data = data;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_179250_a(data);
	}

	@Override
	public void read(PacketBuffer buffer) {
		data = buffer.func_179251_a();
	}

	@Override
	public void process(PlayerEntity player) {
		processClient();
	}

	@OnlyIn(Dist.CLIENT)
	public void processClient() {
		Screen screen = Minecraft.func_71410_x().field_71462_r;
		// An empty array, the server's reply to a refusal or a missing tracker, still reaches the
		// screen as a zero-length buffer.
		if (screen instanceof ChunkScreen) {
			((ChunkScreen) screen).onChunkSynced(new PacketBuffer(Unpooled.wrappedBuffer(data)));
		}
	}
}
