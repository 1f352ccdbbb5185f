package velrifen.client.preview.world;

/**
 * Places the preview records of chunks in a dimension's files and keeps which chunks are finished.
 */
public interface IFileProvider
{
	/**
	 * The file position of a chunk's record in the file of the given type. A chunk without one gets
	 * a new record at the end of the file.
	 */
	long getOrCreate(int x, int z, FileType type);
	
	/**
	 * Records whether a chunk is finished (lit) or still waits for its light.
	 */
	void setChunkProgress(int x, int z, boolean lit);
	
	enum FileType
	{
		// Marker byte, x, z, flag byte, 256 three-byte colours and 256 int biome ids.
		CHUNK_DATA(1 + 4 + 4 + 1 + 256 * 3 + 256 * 4),
		// Marker byte and 256 one-byte heights.
		HEIGHT_DATA(1 + 256);
		
		/**
		 * CHUNK_DATA records take 1802 bytes and HEIGHT_DATA records 257, so record 3 of the chunk
		 * file starts at byte 5406 and of the height file at 771.
		 */
		final long recordSize;
		
		FileType(long recordSize)
		{
			this.recordSize = recordSize;
		}
		
		/**
		 * The size of one record, so record n starts at n times this.
		 */
		public long getRecordSize()
		{
			return recordSize;
		}
	}
}
