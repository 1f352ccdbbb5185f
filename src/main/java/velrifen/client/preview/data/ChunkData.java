/*
 * Builds a 16x16 map preview of one chunk column: surface height, block colour, biome id and the
 * biome's grass and foliage colours for each column, plus a slime-chunk flag and a completion
 * flag. The IChunk constructor samples the chunk. finalizeHeightData then shades block colours by
 * comparing heights from an IHeightProvider. handleTask writes colours, biome ids and heights as
 * fixed-size records into two file channels, at offsets the IFileProvider assigns.
 * createChunkDataFromBuffer rebuilds an instance from those records, and every per-column array
 * uses index z * 16 + x.
 */
package velrifen.client.preview.data;

import java.awt.Color;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Arrays;

import net.minecraft.block.BlockState;
import net.minecraft.util.Direction;
import net.minecraft.util.SharedSeedRandom;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.util.registry.Registry;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.chunk.ChunkStatus;
import net.minecraft.world.chunk.IChunk;
import net.minecraft.world.gen.Heightmap;

import velrifen.client.preview.data.tasks.ITask;
import velrifen.client.preview.texture.DisplayTexture;
import velrifen.client.preview.world.IFileProvider;
import velrifen.client.preview.world.IHeightProvider;

public class ChunkData implements ITask {

    /**
     * Shared by all instances: row 0 is shown for unfinished chunks and row 1 for finished ones,
     * so callers must not write into the returned arrays.
     */
    public static final int[][] PROGRESS_COLORS = createProgressColors();
    /**
     * Opaque alpha byte (0xFF000000); it is or-ed back into colours read from disk, which store
     * only three colour bytes.
     */
    public static final int ALPHA_MASK = 255 << 24;

    boolean slimeChunk;
    boolean chunkFinished;

    int x;
    int z;
    int[] height = new int[256];
    int[] blockColors = new int[256];
    int[] biomeIds = new int[256];
    /**
     * Unshaded colours, kept apart from blockColors so shading always starts from the sampled
     * colour rather than an already darkened or brightened one.
     */
    int[] originalColor = null;
    int[] grassColor = new int[256];
    int[] foliageColor = new int[256];

    private ChunkData() {

    }

    public ChunkData(IChunk chunk, long seed, boolean roof) {
        // Seeds a random from the chunk coordinates, the world seed and a fixed constant;
        // nextInt(10) == 0 marks about one chunk in ten.
        this.slimeChunk = SharedSeedRandom.func_205190_a(chunk.func_76632_l().field_77276_a, chunk.func_76632_l().field_77275_b, seed, 987234911L).nextInt(10) == 0;
        // Only a chunk whose status equals this one fixed status counts as finished; every earlier
        // status reads as in progress.
        this.chunkFinished = chunk.func_201589_g() == ChunkStatus.field_222617_m;
        this.x = chunk.func_76632_l().field_77276_a;
        this.z = chunk.func_76632_l().field_77275_b;
        this.originalColor = new int[256];
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                // Row-major by z: local x = 3, z = 2 gives index 35.
                int index = z * 16 + x;
                // In roof mode the top is found by scanning down from y = 64 instead of using the
                // WORLD_SURFACE heightmap, which would report the roof.
                int y = roof ? findLowestBlock(chunk, this.x * 16 + x, this.z * 16 + z) : chunk.func_217303_b(Heightmap.Type.WORLD_SURFACE).func_202273_a(x, z);
                BlockPos pos = new BlockPos(this.x * 16 + x, 64, this.z * 16 + z);
                // Biome lookup uses quarter-resolution coordinates (block >> 2), so block x = 37
                // samples biome cell 9.
                Biome biome = chunk.func_225549_i_().func_225526_b_((this.x * 16 + x) >> 2, y >> 2, (this.z * 16 + z) >> 2);
                this.biomeIds[index] = Registry.field_212624_m.func_148757_b(biome);
                this.grassColor[index] = biome.func_225528_a_(pos.func_177958_n(), pos.func_177952_p());
                this.foliageColor[index] = biome.func_225527_a_();
                // y is one above the top solid block (findLowestBlock also returns y + 1), so the
                // coloured block is read at y - 1.
                BlockState state = chunk.func_180495_p(new BlockPos(this.x * 16 + x, y - 1, this.z * 16 + z));
                // Air becomes the background colour, which finalizeHeightData later skips when
                // shading.
                this.originalColor[index] = this.blockColors[index] = state.func_196958_f() ? DisplayTexture.BACKGROUND_COLOR : state.func_185904_a().func_151565_r().func_151643_b(0);
                this.height[index] = roof ? findLowestFluid(chunk, this.x * 16 + x, this.z * 16 + z) : chunk.func_217303_b(Heightmap.Type.OCEAN_FLOOR).func_202273_a(x, z);
            }
        }
    }

    /**
     * Walks down from y = 64 while the block is air, stopping at y = 0, and returns one above
     * where it stopped; a column that is air all the way down yields 1.
     */
    private int findLowestBlock(IChunk chunk, int x, int z) {
        BlockPos.Mutable mutable = new BlockPos.Mutable(x, 64, z);
        while (chunk.func_180495_p(mutable).func_196958_f() && mutable.func_177956_o() > 0) {
            mutable.func_189536_c(Direction.DOWN);
        }
        return mutable.func_177956_o() + 1;
    }

    /**
     * Walks down from y = 64 past air and blocks whose material fails the check, returning the y
     * of the first block that passes, or 0 if none does.
     */
    private int findLowestFluid(IChunk chunk, int x, int z) {
        BlockPos.Mutable mutable = new BlockPos.Mutable(x, 64, z);
        while (mutable.func_177956_o() > 0) {
            BlockState state = chunk.func_180495_p(mutable);
            if (state.func_196958_f() || !state.func_185904_a().func_76230_c()) {
                mutable.func_189536_c(Direction.DOWN);
            }else{
                break;
            }
        }
        return mutable.func_177956_o();
    }

    public long getPosition() {
        return ChunkPos.func_77272_a(this.x, this.z);
    }

    public int getX(){
        return this.x;
    }

    public int getZ(){
        return this.z;
    }

    public boolean isSlimeChunk() {
        return this.slimeChunk;
    }

    public boolean isDone() {
        return this.chunkFinished;
    }

    public int[] getHeights() {
        return this.height;
    }

    public Biome getBiome(int index) {
        return Registry.field_212624_m.func_148745_a(this.biomeIds[index]);
    }

    /**
     * Bit 4 selects the progress view and wins over the other bits; 1 is grass, 2 is foliage,
     * anything else is block colour.
     */
    public int[] getData(int view) {
        if((view & 0x4) != 0){
            return ChunkData.PROGRESS_COLORS[this.chunkFinished? 1: 0];
        }
        switch (view) {
            case 1: return this.grassColor;
            case 2: return this.foliageColor;
            default: return this.blockColors;
        }
    }

    /**
     * Shading looks only at the neighbours at z + 1 and x + 1; darker is tested first and wins
     * when both apply, and columns with neither keep the colour left in blockColors.
     */
    public void finalizeHeightData(IHeightProvider provider) {
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                int xPos = this.x * 16 + x;
                int zPos = this.z * 16 + z;
                int index = z * 16 + x;
                if (this.originalColor[index] != DisplayTexture.BACKGROUND_COLOR) {
                    if (this.isDarker(xPos, zPos, provider)) {
                        // With factor 0.8 a channel of 200 becomes 160.
                        this.blockColors[index] = darker(this.originalColor[index], 0.8f);
                    } else if (this.isBrighter(xPos, zPos, provider)) {
                        this.blockColors[index] = brighter(this.originalColor[index], 0.8f);
                    }
                }
            }
        }
    }

    @Override
    public void handleTask(FileChannel chunkData, FileChannel heightData, IFileProvider provider) throws IOException {
        provider.setChunkProgress(this.x, this.z, this.chunkFinished);
        // Record layout is marker byte, x, z, flags, 256 three-byte colours and 256 int biome ids,
        // 1802 bytes in all; a smaller record size makes put throw BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate((int) IFileProvider.FileType.CHUNK_DATA.getRecordSize());
        buffer.put((byte) 0x01);
        buffer.putInt(this.x).putInt(this.z).put((byte) ((this.slimeChunk ? 0b001 : 0) | (this.chunkFinished ? 0b010 : 0)));
        for (int i = 0; i < 256; i++) {
            // Colour bytes are written low byte first (blue, green, red) and alpha is dropped;
            // createChunkDataFromBuffer reads them in the same order.
            buffer.put((byte) (this.blockColors[i] & 0xFF)).put((byte) ((this.blockColors[i] >> 8) & 0xFF)).put((byte) ((this.blockColors[i] >> 16) & 0xFF));
        }
        for (int i = 0; i < 256; i++) {
            buffer.putInt(this.biomeIds[i]);
        }
        // flip sets the limit to the bytes written so only the record is written, at the offset
        // getOrCreate returns.
        buffer.flip();
        chunkData.position(provider.getOrCreate(this.x, this.z, IFileProvider.FileType.CHUNK_DATA));
        chunkData.write(buffer);
        buffer = ByteBuffer.allocate((int) IFileProvider.FileType.HEIGHT_DATA.getRecordSize());
        buffer.put((byte) 0x01);
        for (int i = 0; i < 256; i++) {
            // Heights are stored as signed bytes offset by 128, so 0..255 fit: height 64 is stored
            // as -64; values outside that range wrap.
            buffer.put((byte) (this.height[i] - 128));
        }
        buffer.flip();
        heightData.position(provider.getOrCreate(this.x, this.z, IFileProvider.FileType.HEIGHT_DATA));
        heightData.write(buffer);
    }

    public static ChunkData createChunkDataFromBuffer(ByteBuffer chunkData, ByteBuffer heightData) {
        ChunkData data = new ChunkData();
        // Reads x first, so the buffer must already be past the leading marker byte that
        // handleTask writes.
        data.x = chunkData.getInt();
        data.z = chunkData.getInt();
        int flags = chunkData.get();
        data.slimeChunk = (flags & 0b001) != 0;
        data.chunkFinished = (flags & 0b010) != 0;
        for (int i = 0; i < 256; i++) {
            int b = chunkData.get();
            int g = chunkData.get();
            int r = chunkData.get();
            // Colours read back already carry any shading that was applied before they were
            // written.
            data.blockColors[i] = ALPHA_MASK | ((r & 255) << 16) | ((g & 255) << 8) | ((b & 255));
        }
        for (int i = 0; i < 256; i++) {
            data.biomeIds[i] = chunkData.getInt();
        }
        BlockPos.Mutable pos = new BlockPos.Mutable();

        // Grass and foliage colours are not stored on disk and are recomputed from each biome id
        // here.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                pos.func_181079_c(data.x * 16 + x, 64, data.z * 16 + z);
                Biome subBiome = Registry.field_212624_m.func_148745_a(data.biomeIds[(z << 4 | x)]);
                data.foliageColor[(z << 4 | x)] = subBiome.func_225527_a_();
                data.grassColor[(z << 4 | x)] = subBiome.func_225528_a_(pos.func_177958_n(), pos.func_177952_p());
            }
        }
        // The height record's marker byte comes first; a value of zero or below leaves an empty
        // height array instead of reading 256 entries.
        if (heightData.get() <= 0) {
            data.height = new int[0];
        } else {
            for (int i = 0; i < data.height.length; i++) {
                data.height[i] = heightData.get() + 128;
            }
        }
        return data;
    }

    protected boolean isDarker(int x, int z, IHeightProvider map) {
        // Neighbours default to base, so a neighbour the provider lacks compares equal and causes
        // no shading.
        int base = map.get(x, z, 0);
        return this.isEnoughSmaller(base, map.get(x, z + 1, base)) || this.isEnoughSmaller(base, map.get(x + 1, z, base));
    }

    protected boolean isBrighter(int x, int z, IHeightProvider map) {
        int base = map.get(x, z, 0);
        return isEnoughBigger(base, map.get(x + 1, z, base)) || this.isEnoughBigger(base, map.get(x, z + 1, base));
    }

    protected boolean isEnoughBigger(int base, int other) {
        if (base >= other) {
            return false;
        }
        // Only rises of 1 to 3 blocks count: base 70 with neighbour 72 is true, with neighbour 80
        // false.
        return (other - base) <= 3;
    }

    protected boolean isEnoughSmaller(int base, int other) {
        if (base <= other) {
            return false;
        }
        // Only drops of 1 to 3 blocks count: base 70 with neighbour 68 is true, with neighbour 60
        // false.
        return (base - other) <= 3;
    }

    public static int darker(int color, float factor){
        // Each channel is scaled and truncated while alpha is kept.
        int r = Math.max(0, (int) (((color >> 16) & 255) * factor));
        int g = Math.max(0, (int) (((color >> 8) & 255) * factor));
        int b = Math.max(0, (int) (((color) & 255) * factor));
        return (color & ALPHA_MASK)
                | ((r & 255) << 16)
                | ((g & 255) << 8)
                | ((b & 255));
    }

    public static int brighter(int color, float factor){
        int r = (color >> 16) & 255;
        int g = (color >> 8) & 255;
        int b = color & 255;
        // With factor 0.8 this floor is 5, so no non-zero channel stays too small to grow when
        // divided by the factor.
        int i = (int)(1.0D / (1.0D - factor));
        // Pure black has nothing to scale, so it becomes grey (5, 5, 5) at factor 0.8.
        if (r == 0 && g == 0 && b == 0) {
           return (color & ALPHA_MASK)
                    | ((i & 255) << 16)
                    | ((i & 255) << 8)
                    | ((i & 255));
        }
        if (r > 0 && r < i) r = i;
        if (g > 0 && g < i) g = i;
        if (b > 0 && b < i) b = i;
        // Channels are divided by the factor and capped: 200 becomes 250, 220 becomes 255, and a
        // channel of 3 is first raised to 5 and then becomes 6.
        return (color & ALPHA_MASK)
                | (Math.min(255, (int)(r / factor)) << 16)
                | (Math.min(255, (int)(g / factor)) << 8)
                | Math.min(255, (int)(b/ factor));
    }

    static int[][] createProgressColors() {
        int[][] data = new int[2][256];
        Arrays.fill(data[0], DisplayTexture.sortColors(Color.RED.darker().getRGB()));
        Arrays.fill(data[1], DisplayTexture.sortColors(Color.GREEN.getRGB()));
        return data;
    }
}
