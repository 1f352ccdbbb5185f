/*
 * Status panels decoded from packets and created by numeric id from GENERATORS. init must run
 * before create, which returns null for any unknown id.
 */
package velrifen.client.info;

import it.unimi.dsi.fastutil.ints.Int2ObjectLinkedOpenHashMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMap;

import java.text.DecimalFormat;
import java.util.function.Supplier;

import net.minecraft.network.PacketBuffer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.commons.lang3.time.DurationFormatUtils;

import velrifen.base.api.IRenderHelper;

public interface IProcessorInfo
{
	/**
	 * Groups thousands, e.g. 1234567 becomes "1,234,567".
	 */
	public static final DecimalFormat FORMAT = new DecimalFormat("###,###");

	static final Int2ObjectMap<Supplier<IProcessorInfo>> GENERATORS = new Int2ObjectLinkedOpenHashMap<>();
	static void init()
	{
		GENERATORS.put(1, PregenProcessorInfo::new);
		GENERATORS.put(2, DeletionProcessorInfo::new);
	}
	
	static IProcessorInfo create(int id)
	{
		Supplier<IProcessorInfo> factory = GENERATORS.get(id);
		return factory == null ? null : factory.get();
	}
	void read(PacketBuffer buffer);
	@OnlyIn(Dist.CLIENT)
	void render(IRenderHelper helper, int x, int y);
	default int getWidth()
	{
		return 0;
	}
	default int getHeight()
	{
		return 0;
	}
	int getID();
	
	
	default String getTime(long time)
	{
		return DurationFormatUtils.formatDuration(Math.abs(time), "HH:mm:ss");
	}
	static long toMB(long bytes)
	{
		// Shifting by 20 divides by 1,048,576, e.g. 3,221,225,472 bytes give 3,072.
		return bytes >> 20;
	}
}
