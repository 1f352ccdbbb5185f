/*
 * Drives the world preview on the client thread while its integrated server runs apart. open types
 * a seed into a CreateWorldScreen and clicks Preview; generate shrinks the radius and waits until
 * every chunk of the area is cached. tickUntil runs client ticks with a 60-second limit, and
 * buttons are found by label after a tick. The tests read PreviewScreen's fields and private state
 * through reflection and compare map pixels with ChunkData colours after a byte swap. They also
 * check files written for screenshots and kept worlds, and close runs after each test.
 */
package velrifen.client.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screen.CreateWorldScreen;
import net.minecraft.client.gui.screen.MainMenuScreen;
import net.minecraft.client.gui.screen.Screen;
import net.minecraft.client.gui.widget.Widget;
import net.minecraft.client.renderer.texture.NativeImage;
import net.minecraft.client.util.InputMappings;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.SharedSeedRandom;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.WorldSettings;
import net.minecraft.world.biome.Biome;
import net.minecraft.world.biome.BiomeContainer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraftforge.fml.server.ServerLifecycleHooks;

import velrifen.TestHost;
import velrifen.client.preview.data.ChunkData;
import velrifen.client.preview.world.WorldData;
import velrifen.client.preview.world.WorldSeed;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.manager.ServerManager;
import velrifen.common.structures.StructureManager;

/**
 * The world preview, opened from the create-world screen and driven as the player does, with the
 * client's ticks run on the test's thread. Its server runs on its own thread.
 */
class PreviewTest {
    /**
     * The client is shared by all tests and set once before them.
     */
    static Minecraft mc;

    @BeforeAll
    static void client() {
        mc = TestHost.client();
    }

    @AfterEach
    void close() {
        // Releases key 340 in case a test left it held.
        InputMappings.setKeyDown(340, false);
        if (mc.field_71462_r instanceof PreviewScreen) {
            // Stops generation and waits for it, then leaves through Back and waits for the screen
            // to change.
            if (ServerManager.INSTANCE.isRunning()) click("Stop");
            tickUntil(() -> !ServerManager.INSTANCE.isRunning(), "the stop");
            click("Back");
            tickUntil(() -> !(mc.field_71462_r instanceof PreviewScreen), "back");
        }
        // Calls func_147108_a(null), then also sets field_71462_r, the field Gui.screen reads, to
        // null.
        mc.func_147108_a(null);
        mc.field_71462_r = null;
    }

    /** Opens the preview from a create-world screen with the seed typed in, and waits for its server. */
    static PreviewScreen open(String seed) {
        mc.func_147108_a(new CreateWorldScreen(new MainMenuScreen()));
        click("Seed");
        // Types the seed one character at a time after clicking the Seed field.
        for (char c : seed.toCharArray()) mc.field_71462_r.charTyped(c, 0);
        click("Preview");
        PreviewScreen screen = (PreviewScreen) mc.field_71462_r;
        // Waits until the screen's server exists and its func_71200_ad is true, then runs one more
        // tick.
        tickUntil(() -> screen.server != null && screen.server.func_71200_ad(), "the preview server");
        ticks(1);
        return screen;
    }

    /** Sets a small radius with the < button, starts and waits until the area is in the preview. */
    static WorldData generate(PreviewScreen screen, int radius) {
        while (screen.radiusField.getValueInt() > radius) click("<");
        // The loop above presses < until the radius is at most the target, so 5 to 3 takes two
        // presses. Apply Size then resizes the map and Start begins generating.
        click("Apply Size");
        click("Start");
        // The data object is taken before waiting; the wait ends when the server has stopped and
        // all finds no chunk still needed.
        WorldData data = screen.getCurrentData();
        tickUntil(() -> !ServerManager.INSTANCE.isRunning() && all(data, radius), "the area");
        ticks(2);
        return data;
    }

    static boolean all(WorldData data, int radius) {
        // Covers -radius to radius - 1 on both axes; for example, radius 3 covers chunks -3..2, 36
        // chunks.
        for (int x = -radius; x < radius; x++)
            for (int z = -radius; z < radius; z++)
                if (data.getCache().needsChunk(ChunkPos.func_77272_a(x, z))) return false;
        return true;
    }

    /** Clicks a button after a tick, in which the screen updates which of its buttons are active. */
    static void click(String label) {
        // One tick first brings button activity up to date; then the first visible button with
        // exactly that label is pressed and released at its centre.
        mc.runTick();
        Screen screen = mc.field_71462_r;
        for (Widget widget : screen.children()) {
            if (widget.visible && label.equals(widget.getMessage())) {
                screen.mouseClicked(widget.x + widget.width / 2D, widget.y + widget.height / 2D, 0);
                screen.mouseReleased(widget.x + widget.width / 2D, widget.y + widget.height / 2D, 0);
                return;
            }
        }
        // If no button matches, the test fails, naming the screen's title.
        throw new AssertionError("No button " + label + " on " + screen.getTitle().getString());
    }

    static void tickUntil(BooleanSupplier done, String what) {
        // The limit is wall-clock time, with a client tick and a TestHost.pause each round.
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("Timed out waiting for " + what);
            mc.runTick();
            TestHost.pause();
        }
    }

    static void ticks(int count) {
        for (int i = 0; i < count; i++) mc.runTick();
    }

    static List<String> text() {
        return mc.field_71466_p.getDrawnText();
    }

    static long serverSeed() {
        return ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.field_223227_a_).func_72905_C();
    }

    @Test
    void settingsFromTheCreateWorldScreen() throws Exception {
        PreviewScreen screen = open("12345");
        // The seed typed into the create-world screen reaches both the preview's field and its
        // server.
        assertEquals("12345", screen.seedField.func_146179_b());
        assertEquals(12345L, serverSeed());
        // WorldSettings is read from the private settings field of screen.seed; by default both
        // flags are off.
        WorldSettings settings = (WorldSettings) get(screen.seed, "settings");
        assertFalse(settings.func_77167_c() || settings.func_77163_i(), "no bonus chest, no commands");
        MinecraftServer first = ServerLifecycleHooks.getCurrentServer();
        generate(screen, 5);
        // Ramdomize puts a new seed in the field, and Apply Seed restarts the preview on it.
        click("Ramdomize");
        String seed = screen.seedField.func_146179_b();
        ticks(1);
        click("Apply Seed");
        // Waits for a different server and for buttons[9], the Start button, to be active again.
        tickUntil(() -> screen.server != null && screen.server != first && screen.buttons[9].active, "a new server");
        assertTrue(first.func_71241_aa(), "the old server stopped");
        assertEquals(Long.parseLong(seed), serverSeed());
        // The generator options carry over from the old settings to the new ones.
        assertEquals(get(settings, "generatorOptions"), get(get(screen.seed, "settings"), "generatorOptions"), "the generator options kept");
        WorldData data = generate(screen, 5);
        // A chunk must be in the preview's slime set exactly when the seeded random for x, z, the
        // seed and the constant 987234911 gives nextInt(10) == 0.
        for (int x = -5; x < 5; x++)
            for (int z = -5; z < 5; z++)
                assertEquals(SharedSeedRandom.func_205190_a(x, z, serverSeed(), 987234911L).nextInt(10) == 0, data.getSlimeChunks().contains(ChunkPos.func_77272_a(x, z)), "slime chunks of the new seed");

        // One < press takes 5 to 4, and Apply Size makes the texture 2 * 4 chunks * 16 = 128 wide.
        click("<");
        assertEquals("Radius: 4 Chunks", screen.radiusField.getMessage());
        click("Apply Size");
        assertEquals(4 * 32, (int) screen.renderTexture.getWidth());
        click(">");
        assertEquals(5, screen.radiusField.getValueInt());
        // Shape and dimension buttons cycle; three Dim clicks bring buttons[8] back to Overworld.
        click("Shape: Square");
        click("Shape: Circle");
        click("Shape: Square");
        click("Dim: Overworld");
        click("Dim: TheEnd");
        click("Dim: TheNether");
        assertEquals("Dim: Overworld", screen.buttons[8].getMessage());
        // Back hands the current seed to the create-world screen, which a new Preview then shows.
        click("Back");
        tickUntil(() -> mc.field_71462_r instanceof CreateWorldScreen, "the create-world screen");
        click("Preview");
        PreviewScreen again = (PreviewScreen) mc.field_71462_r;
        assertEquals(seed, again.seedField.func_146179_b(), "the new seed went to the create-world screen");

        // Reflection sets field_146338_v and field_146340_t to true; a fresh WorldSeed then
        // reports both bonus chest and commands on.
        CreateWorldScreen create = (CreateWorldScreen) again.seed.getPrevScreen();
        field(CreateWorldScreen.class, "field_146338_v").set(create, true);
        field(CreateWorldScreen.class, "field_146340_t").set(create, true);
        settings = (WorldSettings) get(new WorldSeed(create), "settings");
        assertTrue(settings.func_77167_c() && settings.func_77163_i(), "bonus chest and commands");
    }

    /** A field of one of the given objects, which the test reads or sets. */
    static Field field(Class<?> type, String name) {
        // Only fields declared by that class itself are found, not inherited ones; a missing name
        // fails the test.
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    static Object get(Object owner, String name) throws IllegalAccessException {
        // Looks up the field on the owner's runtime class.
        return field(owner.getClass(), name).get(owner);
    }

    @Test
    void startAndStopGenerateAndDraw() throws Exception {
        PreviewScreen screen = open("777");
        click("Start");
        tickUntil(() -> text().stream().anyMatch(line -> line.matches("Dim: \\d+ / 40000 Gen-Chunks")), "the progress");
        assertTrue(text().stream().anyMatch(line -> line.endsWith(" / 40000 Gen-Chunks") && !line.startsWith("Dim")));
        // While generation runs, buttons[10] (Stop) is active and buttons[9] (Start) is not.
        assertTrue(screen.buttons[10].active && !screen.buttons[9].active, "Stop, not Start");
        click("Stop");
        tickUntil(() -> !ServerManager.INSTANCE.isRunning(), "the stop");
        ticks(2);
        // After the stop, the light figure reads 0 of 0.
        assertTrue(text().contains("0 / 0 Light-Chunks"));

        // Radius 3 covers blocks -48..47 each way (3 chunks * 16 = 48), so both corners of the map
        // are checked for colour.
        WorldData data = generate(screen, 3);
        tickUntil(() -> pixel(screen, -48, -48) != 0 && pixel(screen, 47, 47) != 0, "the map");
        ChunkData chunk = data.getData(0, 0);
        // Block 0 0 of the map must hold the first colour of chunk 0 0's data, in the texture's
        // byte order.
        assertEquals(sorted(chunk.getData(0)[0]), pixel(screen, 0, 0));
    }

    /** A pixel of the screen's map texture at a block position, as the texture holds it (0xAABBGGRR). */
    static int pixel(PreviewScreen screen, int x, int z) {
        // offset is half the texture width, so block -offset maps to pixel 0, and tiles is the
        // count of 512-pixel tiles per row, rounded up. For example, width 96 gives offset 48 and
        // 1 tile, and block 0 0 becomes pixel 48 48 of tile 0.
        int offset = (int) screen.renderTexture.getWidth() / 2, tiles = (offset * 2 + 511) / 512;
        try {
            // The tile index is row * tiles + column in 512-pixel steps; a tile not yet made reads
            // as 0.
            Object tile = ((Object[]) get(screen.renderTexture, "textures"))[(z + offset) / 512 * tiles + (x + offset) / 512];
            return tile == null ? 0 : ((NativeImage) get(tile, "image")).func_195709_a((x + offset) % 512, (z + offset) % 512);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static int sorted(int argb) {
        // Swaps red and blue and forces full alpha; for example, 0x80112233 becomes 0xFF332211,
        // and & 0xFF drops the sign bits the shift brings in.
        return argb & 0xFF00FF00 | (argb & 0xFF) << 16 | argb >> 16 & 0xFF | 0xFF000000;
    }

    @Test
    void viewsOverlaysAndTooltip() throws Exception {
        PreviewScreen screen = open("2024");
        WorldData data = generate(screen, 4);
        for (int cx = -4; cx < 4; cx++)
            for (int cz = -4; cz < 4; cz++) {
                int x = cx, z = cz;
                // The chunk is fetched on the server's thread by using the server as the
                // supplyAsync executor; join waits for it.
                BiomeContainer biomes = CompletableFuture.supplyAsync(() -> ServerLifecycleHooks.getCurrentServer().func_71218_a(DimensionType.field_223227_a_).func_212866_a_(x, z), ServerLifecycleHooks.getCurrentServer()).join().func_225549_i_();
                // Cell i is x = (i & 15) >> 2 and z = i >> 6 at y 0; for example, i = 37 gives x
                // 1, z 0.
                for (int i = 0; i < 256; i++)
                    assertEquals(biomes.func_225526_b_((i & 15) >> 2, 0, i >> 6), data.getData(cx, cz).getBiome(i), "the biome of the column's cell");
            }
        ChunkData chunk = data.getData(1, 1);
        Biome biome = chunk.getBiome(0);
        // Block 16 16 is the first block of chunk 1 1; each click moves the Map View on, and the
        // pixel follows the new mode.
        tickUntil(() -> pixel(screen, 16, 16) == sorted(chunk.getData(0)[0]), "the block view");
        click("Map View: Blocks");
        tickUntil(() -> pixel(screen, 16, 16) == sorted(biome.func_225528_a_(16, 16)), "the grass view");
        click("Map View: Biome (Grass)");
        tickUntil(() -> pixel(screen, 16, 16) == sorted(biome.func_225527_a_()), "the foliage view");
        click("Map View: Biome (Foliage)");
        tickUntil(() -> pixel(screen, 16, 16) == sorted(chunk.getData(0)[0]), "the block view again");
        click("Progress View");
        // The progress view paints a fixed colour from PROGRESS_COLORS.
        tickUntil(() -> pixel(screen, 16, 16) == ChunkData.PROGRESS_COLORS[1][0], "the progress view");

        click("Slime Chunks");
        click("Structures");
        // Both toggles set their flags on the screen.
        assertTrue(screen.slime && screen.structures);
        for (int x = -4; x < 4; x++)
            for (int z = -4; z < 4; z++)
                assertEquals(data.getData(x, z).isSlimeChunk(), data.getSlimeChunks().contains(ChunkPos.func_77272_a(x, z)));
        assertFalse(data.getSlimeChunks().isEmpty());
        // Structures may arrive after slime chunks, so the test waits for them before comparing
        // with StructureManager.
        tickUntil(() -> !data.getStructures().isEmpty(), "the structures");
        assertEquals(StructureManager.INSTANCE.getStructures(DimensionType.field_223227_a_), data.getStructures());

        // The mouse over block 0 0 of the map, with the screen's default zoom of 0.2.
        mc.setMousePosition((screen.width + 140) / 2 + screen.width / 2 * 0.2 + 1, screen.height / 2 + screen.height / 2 * 0.2 + 1);
        ticks(1);
        // Keeps only digits, commas and minus signs from the Position line, leaving x,y,z.
        String[] pos = text().stream().filter(line -> line.startsWith("Position: ")).findFirst().orElseThrow().replaceAll("[^0-9,-]", "").split(",");
        // index is (z & 15) * 16 + (x & 15); for example, x -1, z 2 gives 2 << 4 | 15 = 47.
        int x = Integer.parseInt(pos[0]), z = Integer.parseInt(pos[2]), index = (z & 15) << 4 | (x & 15);
        ChunkData hovered = data.getData(x >> 4, z >> 4);
        // The shown y must equal the stored height of that column.
        assertEquals(hovered.getHeights()[index], Integer.parseInt(pos[1]));
        assertTrue(text().contains("Chunk: [X=" + (x >> 4) + ", Z=" + (z >> 4) + "]"));
        assertTrue(text().contains("Biome: [" + ChunkLogger.toPascalCase(hovered.getBiome(index).getRegistryName().func_110623_a()) + " (Minecraft)]"), String.join("|", text()));
        // SlimeChunk is shown only over a slime chunk.
        assertEquals(hovered.isSlimeChunk(), text().contains("SlimeChunk"));
        mc.setMousePosition(0, 0);
    }

    @Test
    void screenshotsOfTheViews() throws Exception {
        PreviewScreen screen = open("31337");
        WorldData data = generate(screen, 2);
        // Screenshots go to a folder per seed; one click must write exactly one file.
        File folder = new File(TestHost.GAME.toFile(), "screenshots/preview/31337");
        click("Screenshot");
        // Waits for one file and for the screenshot service to have no active task.
        tickUntil(() -> folder.list() != null && folder.list().length == 1 && screen.screenShotService.getActiveCount() == 0, "the screenshot");
        BufferedImage blocks = ImageIO.read(folder.listFiles()[0]);
        // Radius 2 gives 4 chunks * 16 = 64 pixels, so pixel 32 32 is block 0 0.
        assertEquals(64, blocks.getWidth());
        ChunkData chunk = data.getData(0, 0);
        // Unlike the texture, the PNG keeps the chunk colour's byte order, with full alpha.
        assertEquals(chunk.getData(0)[0] | 0xFF000000, blocks.getRGB(32, 32));

        // Empties the folder so the next count starts at 0.
        for (File file : folder.listFiles()) file.delete();
        click("Dim: Overworld");
        // With key 340 held, the clicks that follow are made on screenshot choices, and after
        // Create Screenshots the preview screen is back.
        InputMappings.setKeyDown(340, true);
        click("Screenshot");
        InputMappings.setKeyDown(340, false);
        // The toggles below must leave foliage and grass as the only files, as the names check
        // shows.
        click("All Maps");
        click("Blocks");
        click("Biomes (Grass)");
        click("Biomes (Foliage)");
        click("Slime Overlay");
        click("Create Screenshots");
        assertEquals(screen, mc.field_71462_r);
        // The earlier Dim click moved buttons[8] on to TheEnd, while the files still name the
        // overworld.
        assertEquals("Dim: TheEnd", screen.buttons[8].getMessage());
        tickUntil(() -> folder.list().length == 2 && screen.screenShotService.getActiveCount() == 0, "the screenshots");
        String[] names = folder.list();
        // Sorting puts foliage before grass.
        Arrays.sort(names);
        assertTrue(names[0].endsWith("_overworld_foliage.png") && names[1].endsWith("_overworld_grass.png"), String.join(",", names));
        BufferedImage foliage = ImageIO.read(new File(folder, names[0])), grass = ImageIO.read(new File(folder, names[1]));
        for (int x = -2; x < 2; x++) {
            for (int z = -2; z < 2; z++) {
                ChunkData data1 = data.getData(x, z);
                int px = x * 16 + 32, pz = z * 16 + 32;
                Biome biome = data1.getBiome(0);
                boolean slime = data1.isSlimeChunk();
                // Outside slime chunks, the chunk's corner pixel equals the biome colour; in a
                // slime chunk, the overlay changes it.
                assertEquals(!slime, (biome.func_225528_a_(0, 0) | 0xFF000000) == grass.getRGB(px, pz));
                assertEquals(!slime, (biome.func_225527_a_() | 0xFF000000) == foliage.getRGB(px, pz));
            }
        }
        assertFalse(data.getSlimeChunks().isEmpty());
        // Grass and foliage colours differ at block 0 0.
        assertNotEquals(grass.getRGB(32, 32), foliage.getRGB(32, 32));
    }

    @Test
    void backRemovesThePreviewAndKeepWorldKeepsIt() throws Exception {
        PreviewScreen screen = open("99");
        generate(screen, 1);
        File preview = WorldSeed.getPreviewFolder();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // The preview keeps its data in previewData inside its folder.
        assertTrue(new File(preview, "previewData").isDirectory());
        click("Back");
        tickUntil(() -> mc.field_71462_r instanceof CreateWorldScreen, "back");
        // Back stops the server, deletes the preview folder and leaves no current server.
        assertTrue(server.func_71241_aa());
        assertFalse(preview.exists());
        assertNull(ServerLifecycleHooks.getCurrentServer());

        screen = open("99");
        WorldData data = generate(screen, 2);
        // Changes chunk 0 0's cached progress before the keep; the confirm screen then counts 1
        // overworld chunk.
        data.getCache().setChunkProgress(0, 0, false);
        // A save folder with the preview's map name and a file in it is made first, so the first
        // keep finds its target taken.
        File kept = new File(TestHost.GAME.toFile(), "saves/" + screen.seed.getMapName()), other = new File(kept, "other");
        assertTrue(kept.mkdirs() && other.createNewFile());
        click("Keep World");
        assertTrue(mc.field_71462_r instanceof ConfirmScreen);
        ticks(1);
        assertTrue(text().contains("Overworld: 1 Chunks"));
        click("Confirm");
        // Waits until the screen is no longer the preview or buttons[12] is active again.
        tickUntil(() -> !(mc.field_71462_r instanceof PreviewScreen) || ((PreviewScreen) mc.field_71462_r).buttons[12].active, "the keep");
        assertTrue(mc.field_71462_r == screen && preview.isDirectory(), "the move into a taken folder failed, the preview stays");
        // Removing the blocker lets the second keep move the world into saves and go on to the
        // main menu.
        assertTrue(other.delete() && kept.delete());
        click("Keep World");
        click("Confirm");
        tickUntil(() -> mc.field_71462_r instanceof MainMenuScreen, "the main menu");
        // The kept save has region data and level.dat but no previewData, and the preview folder
        // is gone.
        assertTrue(new File(kept, "region").isDirectory() && new File(kept, "level.dat").isFile());
        assertFalse(new File(kept, "previewData").exists() || preview.exists());
    }
}
