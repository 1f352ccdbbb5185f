package velrifen.client.preview.world;

/**
 * Heights of block columns, also across chunk borders, for the relief shading of the map.
 */
public interface IHeightProvider
{
	/**
	 * The height of the column at the block position, or defaultValue when it is not known.
	 */
	int get(int x, int z, int defaultValue);
}
