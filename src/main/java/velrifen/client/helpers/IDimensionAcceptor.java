/*
 * Receiver of a synced list of dimension ids.
 */
package velrifen.client.helpers;

import java.util.List;

import net.minecraft.util.ResourceLocation;

public interface IDimensionAcceptor
{
	void onDimensionSync(List<ResourceLocation> dimensions);
}
