package velrifen.client;

import io.netty.buffer.Unpooled;

import net.minecraft.network.PacketBuffer;

import velrifen.PregenConfig;
import velrifen.base.api.IRenderHelper;
import velrifen.client.info.TrackerInfo;

/**
 * The profiler overlay: the server tracker's data for the detail dimension, placed and scaled as
 * the profiler-overlay config says. An empty answer means the profiler is off on the server.
 */
public class TrackerRenderer extends OverlayRenderer
{
	TrackerInfo info = new TrackerInfo();
	/**
	 * Nothing is drawn until the first answer arrives.
	 */
	boolean received = false;
	boolean warn = false;
	
	public TrackerRenderer(IRenderHelper helper)
	{
		super(helper, PregenConfig.INSTANCE.trackerOverlay, PregenConfig.INSTANCE.trackerHAlign, PregenConfig.INSTANCE.trackerVAlign, PregenConfig.INSTANCE.trackerZoom);
	}
	
	public boolean shouldTrack()
	{
		return isVisible();
	}
	
	public boolean shouldWarn()
	{
		return warn;
	}
	
	public void read(byte[] data)
	{
		TrackerInfo read = new TrackerInfo();
		if(data.length > 0)
			read.read(new PacketBuffer(Unpooled.wrappedBuffer(data)));
		this.info = read;
		// An empty answer sets warn and hides the overlay until a non-empty answer comes.
		this.warn = data.length == 0;
		this.received = true;
	}
	
	public void render()
	{
		// Taken once, since read replaces the field.
		TrackerInfo info = this.info;
		if(!isVisible() || !received || warn)
			return;
		int[] pos = begin(info.getWidth(), info.getHeight());
		info.render(helper, pos[0], pos[1]);
		end();
	}
}
