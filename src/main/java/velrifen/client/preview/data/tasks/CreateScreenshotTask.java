package velrifen.client.preview.data.tasks;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.longs.LongIterator;

import java.io.File;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.util.math.ChunkPos;

import velrifen.ChunkVelrifen;
import velrifen.client.preview.PreviewScreen;
import velrifen.client.preview.texture.DisplayTexture;
import velrifen.client.preview.world.WorldData;
import velrifen.common.structures.StructureRef;

/**
 * Writes one PNG file per chosen map view of a dimension's preview, one pixel per block of the
 * preview area, read from its cache, with the chosen overlays drawn over it: bit 1 slime chunks,
 * bit 2 structures, bit 4 mineshafts too. The files are named by time, dimension and view.
 */
public class CreateScreenshotTask implements Runnable {

    static final String[] VIEW_NAMES = {"blocks", "grass", "foliage"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss");

    WorldData data;
    File folder;
    IntList views;
    int overlays;

    public CreateScreenshotTask(WorldData data, File folder, IntList views, int overlays) {
        this.data = data;
        this.folder = folder;
        this.views = views;
        this.overlays = overlays;
    }

    @Override
    public void run() {
        // Block -offset is pixel 0, as on the screen's texture.
        int offset = this.data.getRadius() * 16;
        // One image per chosen view, in the order of views.
        NativeImage[] images = new NativeImage[this.views.size()];
        try {
            for (int i = 0; i < images.length; i++) {
                // A radius of 10 chunks gives offset 160 and a 320 x 320 image.
                images[i] = new NativeImage(offset * 2, offset * 2, true);
            }
            this.data.getCache().forEach(chunk -> {
                // Only chunks inside the preview area are drawn.
                if (!this.data.isInside(chunk.getX(), chunk.getZ())) {
                    return;
                }
                // Chunk -10 at radius 10 gives -160 + 160 = pixel 0.
                int x = chunk.getX() * 16 + offset, z = chunk.getZ() * 16 + offset;
                for (int i = 0; i < images.length; i++) {
                    int[] colors = WorldData.getColors(chunk, this.views.getInt(i));
                    for (int j = 0; j < 256; j++) {
                        // The colours are row by row: j & 15 is x and j >> 4 is z.
                        images[i].func_195700_a(x + (j & 15), z + (j >> 4), colors[j]);
                    }
                }
            });
            // One timestamp for every view of a run, so its files share a name prefix.
            String name = DATE.format(LocalDateTime.now()) + "_" + this.data.getDimension().func_110623_a() + "_";
            for (int i = 0; i < images.length; i++) {
                // Overlays are drawn only after all chunks, so they blend over the terrain.
                this.drawOverlays(images[i], offset);
                File file = new File(this.folder, name + VIEW_NAMES[this.views.getInt(i)] + ".png");
                images[i].func_209270_a(file);
                ChunkVelrifen.LOGGER.info("Saved the preview screenshot " + file);
            }
        } catch (IOException e) {
            ChunkVelrifen.LOGGER.error("Could not save the preview screenshot", e);
        } finally {
            // Runs even when saving fails. Slots stay null for images not yet made.
            for (NativeImage image : images) {
                if (image != null) {
                    image.close();
                }
            }
        }
    }

    /**
     * The overlays as the preview screen draws them: slime chunks as whole chunks, structures as
     * their bounds with a 20 block margin for small ones, mineshafts in red.
     */
    void drawOverlays(NativeImage image, int offset) {
        if ((this.overlays & 1) != 0) {
            for (LongIterator iterator = this.data.getSlimeChunks().iterator(); iterator.hasNext();) {
                long pos = iterator.nextLong();
                int x = ChunkPos.func_212578_a(pos) * 16 + offset, z = ChunkPos.func_212579_b(pos) * 16 + offset;
                fill(image, x, z, x + 16, z + 16, PreviewScreen.SLIME_COLOR);
            }
        }
        if ((this.overlays & 2) != 0) {
            for (StructureRef ref : this.data.getStructures()) {
                boolean mineshaft = ref.getName().equalsIgnoreCase("minecraft:mineshaft");
                if (mineshaft && (this.overlays & 4) == 0) {
                    continue;
                }
                // Structures of size 4 or less get 20 blocks on every side so they stay visible.
                int growth = ref.getSize() <= 4 ? 20 : 0;
                // Masking with 0xAAAAAA and adding 0x444444 keeps each channel between 0x44 and
                // 0xEE with no carry, so a name always gets the same colour. 0x80 gives half
                // alpha.
                int color = 0x80000000 | (mineshaft ? 0xFF0000 : (((ref.getName().hashCode() & 0xAAAAAA) + 0x444444) & 0x00FFFFFF));
                int[] bounds = ref.getBounds();
                // Bounds 0 and 2 are used as the min x and z, and 3 and 5 as the max x and z.
                fill(image, bounds[0] + offset - growth, bounds[2] + offset - growth, bounds[3] + offset + growth, bounds[5] + offset + growth, color);
            }
        }
    }

    /**
     * Blends a 0xAARRGGBB colour over the pixels from the min corner to before the max corner,
     * clipped to the image.
     */
    static void fill(NativeImage image, int minX, int minZ, int maxX, int maxZ, int color) {
        // The colour is put into the image's channel order. The alpha comes from the original
        // value.
        int sorted = DisplayTexture.sortColors(color), alpha = color >>> 24;
        for (int x = Math.max(0, minX), endX = Math.min(image.func_195702_a(), maxX); x < endX; x++) {
            for (int z = Math.max(0, minZ), endZ = Math.min(image.func_195714_b(), maxZ); z < endZ; z++) {
                int old = image.func_195709_a(x, z), result = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    // This is a per-channel blend. At alpha 128, new 255 over old 0 gives 128 *
                    // 255 / 255 = 128.
                    result |= (((sorted >> shift & 255) * alpha + (old >> shift & 255) * (255 - alpha)) / 255) << shift;
                }
                int oldAlpha = old >>> 24;
                // The new alpha plus the old alpha's uncovered share: 128 over 255 gives 128 + 255
                // * 127 / 255 = 255.
                image.func_195700_a(x, z, result | (alpha + oldAlpha * (255 - alpha) / 255) << 24);
            }
        }
    }
}
