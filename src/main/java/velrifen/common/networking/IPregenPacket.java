/*
 * Packets write to a buffer, read into a fresh instance, then act for a player, by default on the
 * main thread.
 */
package velrifen.common.networking;

import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;

public interface IPregenPacket {
	
	public void write(PacketBuffer buffer);
	
	public void read(PacketBuffer buffer);
	
	public void process(PlayerEntity player);
	
	default boolean requiresMainThread() {
		return true;
	}
}
