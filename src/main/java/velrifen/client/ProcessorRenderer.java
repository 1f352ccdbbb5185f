package velrifen.client;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.network.PacketBuffer;

import velrifen.PregenConfig;
import velrifen.base.api.IRenderHelper;
import velrifen.client.info.IProcessorInfo;

/**
 * The pregen overlay: the running generation and deletion processors as the server last sent
 * them, one panel each, placed and scaled as the pregen-overlay config says.
 */
public class ProcessorRenderer extends OverlayRenderer
{
	/**
	 * Only ever replaced whole by read, never changed in place, so render can hold the list it
	 * took.
	 */
	List<IProcessorInfo> infos = new ObjectArrayList<>();
	
	public ProcessorRenderer(IRenderHelper helper)
	{
		super(helper, PregenConfig.INSTANCE.pregenOverlay, PregenConfig.INSTANCE.pregenHAlign, PregenConfig.INSTANCE.pregenVAlign, PregenConfig.INSTANCE.pregenZoom);
	}
	
	public boolean shouldRender()
	{
		return isVisible();
	}
	
	/**
	 * Layout of ServerManager.sendData: a count, then per process its dimension id, the info id and
	 * the info's own data. No data means nothing runs.
	 */
	public void read(byte[] data)
	{
		List<IProcessorInfo> read = new ObjectArrayList<>();
		if(data.length > 0)
		{
			PacketBuffer buffer = new PacketBuffer(Unpooled.wrappedBuffer(data));
			// Starts with the count. A count of zero or less reads nothing more.
			for(int i = buffer.readInt(); i > 0; i--)
			{
				// The dimension id is read and ignored.
				buffer.readInt();
				IProcessorInfo info = IProcessorInfo.create(buffer.readByte());
				// An unknown info id stops reading, because the rest cannot be parsed without
				// knowing its layout. The infos read so far are kept.
				if(info == null)
					break;
				info.read(buffer);
				read.add(info);
			}
		}
		this.infos = read;
	}
	
	public void render()
	{
		List<IProcessorInfo> infos = this.infos;
		if(!isVisible() || infos.isEmpty())
			return;
		int width = 0, height = 0;
		for(IProcessorInfo info : infos)
		{
			width = Math.max(width, info.getWidth());
			// Panels are stacked: the width is the widest panel and the height is the sum.
			height += info.getHeight();
		}
		int[] pos = begin(width, height);
		for(IProcessorInfo info : infos)
		{
			info.render(helper, pos[0], pos[1]);
			pos[1] += info.getHeight();
		}
		end();
	}
}
