package velrifen.client.preview.texture;

/**
 * The preview map: a square with one pixel per block, centred on block 0 0, drawn at an offset
 * that follows dragging and the move keys. It is split into tiles that are only made once a chunk
 * is painted into them, since a radius of 1000 chunks means 32,000 pixels a side.
 */
public class MoveableTexture
{
	/**
	 * A multiple of 16, so a chunk never spans two tiles.
	 */
	static final int TILE = 512;
	
	int width;
	/**
	 * Tiles per side. The tile array is tiles * tiles, in row order.
	 */
	int tiles;
	DisplayTexture[] textures = new DisplayTexture[0];
	float x;
	float y;
	
	public MoveableTexture(int width)
	{
		resizeTexture(width);
		centerTexture();
	}
	
	public float getWidth()
	{
		return width;
	}
	
	public float getHeight()
	{
		return width;
	}
	
	/**
	 * The offset of the texture's top left corner.
	 */
	public float getX()
	{
		return x;
	}
	
	public float getY()
	{
		return y;
	}
	
	public void moveTexture(float x, float y)
	{
		this.x += x;
		this.y += y;
	}
	
	/**
	 * Puts the middle of the texture, block 0 0, at the origin.
	 */
	public void centerTexture()
	{
		x = -width / 2F;
		y = -width / 2F;
	}
	
	/**
	 * Sets a new width in pixels and drops everything painted.
	 */
	public void resizeTexture(int width)
	{
		removeTexture();
		this.width = width;
		// Rounds up: a width of 1000 gives 2 tiles a side, the second 488 wide.
		tiles = (width + TILE - 1) / TILE;
		textures = new DisplayTexture[tiles * tiles];
	}
	
	public void clearTexture()
	{
		resizeTexture(width);
	}
	
	/**
	 * Frees the tiles' images and textures.
	 */
	public void removeTexture()
	{
		for(int i = 0;i<textures.length;i++)
		{
			if(textures[i] != null)
				textures[i].close();
			textures[i] = null;
		}
	}
	
	/**
	 * Paints the 16 x 16 colours of a chunk (index z * 16 + x, in the order DisplayTexture.sortColors
	 * gives) where its blocks lie. A chunk outside the texture is skipped.
	 */
	public void setChunk(int chunkX, int chunkZ, int[] colors)
	{
		// Chunk 0 lands in the middle. At width 320, chunk -10 is pixel 0 and chunk 9 is pixel
		// 304.
		int pixelX = chunkX * 16 + width / 2, pixelY = chunkZ * 16 + width / 2;
		// The whole chunk must fit, or nothing is painted.
		if(pixelX < 0 || pixelY < 0 || pixelX + 16 > width || pixelY + 16 > width)
			return;
		int tileX = pixelX / TILE, tileY = pixelY / TILE, index = tileY * tiles + tileX;
		DisplayTexture texture = textures[index];
		if(texture == null)
			texture = textures[index] = new DisplayTexture(Math.min(TILE, width - tileX * TILE), Math.min(TILE, width - tileY * TILE));
		for(int i = 0;i<256;i++)
			texture.setPixel(pixelX % TILE + (i & 15), pixelY % TILE + (i >> 4), colors[i]);
	}
	
	/**
	 * Binds each painted tile and has the renderer draw it at its place.
	 */
	public void render(IRenderer renderer)
	{
		for(int i = 0;i<textures.length;i++)
		{
			DisplayTexture texture = textures[i];
			if(texture == null) continue;
			texture.bind();
			// Tile i is drawn at column i % tiles, row i / tiles.
			renderer.render(x + (i % tiles) * TILE, y + (i / tiles) * TILE, texture.width, texture.height);
		}
	}
	
	public static interface IRenderer
	{
		void render(float x, float y, float width, float height);
	}
}
