/*
 * Carries the entry list for one category index from server to client and passes it to the open
 * screen. write and read must keep the same order: index, then entry count, then each entry.
 * process calls processClient, which does nothing unless the current screen implements
 * ITypeAcceptor.
 */
package velrifen.common.networking.typeRequest;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.entity.player.PlayerEntity;
import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import velrifen.client.helpers.ITypeAcceptor;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.tracker.TypeEntry;

public class TypeInfoAnswer implements IPregenPacket {

	int index;
	/**
	 * read appends to this list, so a packet built with the no-argument constructor starts empty
	 * and fills up with the decoded entries.
	 */
	List<TypeEntry> list = new ObjectArrayList<>();

	public TypeInfoAnswer () {

	}

	public TypeInfoAnswer(int id, List<TypeEntry> list) {
		this.index = id;
		this.list = list;
	}

	@Override
	public void write(PacketBuffer buffer) {
		buffer.func_150787_b(index);
		buffer.func_150787_b(list.size());
		for (int i = 0, m = list.size(); i < m; i++) {
			list.get(i).write(buffer);
		}
	}

	@Override
	public void read(PacketBuffer buffer) {
		index = buffer.func_150792_a();
		// The count written by write tells read how many entries to decode; a mismatch in order or
		// count would misread the entries that follow.
		int m = buffer.func_150792_a();
		for (int i = 0; i < m; i++) {
			list.add(TypeEntry.read(buffer));
		}
	}

	@Override
	public void process(PlayerEntity player) {
		processClient();
	}

	@OnlyIn(Dist.CLIENT)
	public void processClient() {
		Screen screen = Minecraft.func_71410_x().field_71462_r;
		// Any other screen, or no open screen, drops the answer without an error.
		if (screen instanceof ITypeAcceptor) {
			((ITypeAcceptor) screen).onTypesSynced(index, list);
		}
	}
}
