/*
 * Generates areas with CommandTest.run, runs each kind of deletion task, and compares the chunks
 * left in the overworld region files with sets computed in the test. The stored helper narrows the
 * region chunks to the generated square; circle and around build the expected shapes. Several
 * tests change the shared PregenConfig deletion time limit and set it back to 10 afterwards.
 */
package velrifen.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.io.File;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.PregenConfig;
import velrifen.TestHost;

/**
 * Chunk deletion typed as commands: each task removes exactly the chunks it selects from the
 * region files and keeps the rest.
 */
class DeletionTest {
    static final DimensionType OVERWORLD = DimensionType.field_223227_a_;

    /**
     * Keeps only the chunks inside the generated square, so that stray chunks elsewhere in the
     * dimension do not spoil the comparison with an expected set.
     */
    static LongSet stored(TestHost host, int x, int z, int radius) {
        LongSet stored = host.regionChunks(OVERWORLD);
        stored.retainAll(TestHost.square(x, z, radius));
        return stored;
    }

    static LongSet circle(int x, int z, int radius) {
        LongSet chunks = new LongOpenHashSet();
        for (long pos : TestHost.square(x, z, radius)) {
            // Distances are measured from the chunk's corner plus half a chunk. For center 43 with
            // radius 2, chunk (41, 41) gives dx = dz = -1.5 and 4.5 > 4, so it is left out. Chunk
            // (42, 41) gives 0.25 + 2.25 = 2.5 and is included.
            double dx = ChunkPos.func_212578_a(pos) - x + 0.5, dz = ChunkPos.func_212579_b(pos) - z + 0.5;
            if (dx * dx + dz * dz <= radius * radius) chunks.add(pos);
        }
        return chunks;
    }

    @Test
    void squareAndCircleRemoveTheirChunks() {
        TestHost host = new TestHost("delete-shapes");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 40 40 6");
        // The two deletions overlap neither each other nor the square's edge, so the expected set
        // is the square minus both shapes.
        CommandTest.run(host, "/pregen start deletion radius s SQUARE 37 37 2");
        CommandTest.run(host, "/pregen start deletion radius c CIRCLE 43 43 2");
        LongSet expected = TestHost.square(40, 40, 6);
        expected.removeAll(TestHost.square(37, 37, 2));
        expected.removeAll(circle(43, 43, 2));
        assertEquals(expected, stored(host, 40, 40, 6));
        // The poi folder is checked too, so points of interest in the deleted square must be gone
        // as well.
        LongSet poi = host.chunks(OVERWORLD, "poi");
        poi.retainAll(TestHost.square(37, 37, 2));
        assertTrue(poi.isEmpty(), "no point of interest of a deleted chunk stays");
        host.stop();
    }

    @Test
    void expansionsRemoveOnlyTheirRings() {
        TestHost host = new TestHost("delete-rings");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 40 40 6");
        // Square expansion 5 to 6 removes the outer band of the generated square, and circle
        // expansion 2 to 4 removes only the band between the two circles.
        CommandTest.run(host, "/pregen start deletion expansion s SQUARE 40 40 5 6");
        CommandTest.run(host, "/pregen start deletion expansion c CIRCLE 40 40 2 4");
        LongSet expected = TestHost.square(40, 40, 5);
        LongSet ring = circle(40, 40, 4);
        ring.removeAll(circle(40, 40, 2));
        expected.removeAll(ring);
        assertEquals(expected, stored(host, 40, 40, 6));
        host.stop();
    }

    @Test
    void excessTrimsAroundTheOriginAndDropsWholeRegionFiles() {
        TestHost host = new TestHost("delete-excess");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 0 0 6");
        CommandTest.run(host, "/pregen start gen radius h SQUARE 80 80 16");
        // Square 80 radius 16 spans chunks 64 to 95, exactly region 2 on each axis, so this file
        // holds only task h's chunks.
        assertTrue(new File(host.folder, "region/r.2.2.mca").exists());
        // Excess with 3 keeps -3 to 3 on both axes, 7 × 7 chunks. Region (2, 2) keeps no chunk and
        // its file must be gone.
        CommandTest.run(host, "/pregen start deletion excess e 3");
        LongSet expected = new LongOpenHashSet();
        for (int x = -3; x <= 3; x++)
            for (int z = -3; z <= 3; z++) expected.add(ChunkPos.func_77272_a(x, z));
        assertEquals(expected, host.regionChunks(OVERWORLD));
        assertFalse(new File(host.folder, "region/r.2.2.mca").exists());
        host.stop();
    }

    @Test
    void timeoutKeepsTheInhabitedChunks() {
        TestHost host = new TestHost("delete-timeout");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 50 50 6");
        // Block (800, 800) is chunk (50, 50), the center of the generated square. The 40 ticks let
        // the player stay there before leaving.
        ServerPlayerEntity player = host.join("Visitor", 0, 800, 800);
        host.ticks(40);
        host.server.func_184103_al().leave(player);
        host.ticks(3);
        CommandTest.run(host, "/pregen start deletion timeout t 10 20");
        // Only the 5 × 5 chunks around the visited chunk are expected to survive the timeout
        // deletion.
        assertEquals(around(50, 50, 2), stored(host, 50, 50, 6));
        host.stop();
    }

    /** The chunks at most the distance away from a chunk on each axis. */
    static LongSet around(int x, int z, int distance) {
        // Unlike TestHost.square, the bounds are inclusive on both sides. Distance 2 gives 5 × 5 =
        // 25 chunks.
        LongSet chunks = new LongOpenHashSet();
        for (int dx = -distance; dx <= distance; dx++)
            for (int dz = -distance; dz <= distance; dz++) chunks.add(ChunkPos.func_77272_a(x + dx, z + dz));
        return chunks;
    }

    @Test
    void loadedChunksAreKeptAndCountedAsFailed() {
        TestHost host = new TestHost("delete-loaded");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 0 0 4");
        // Time enough for the whole deletion in one tick, whose report then has the final counts.
        PregenConfig.INSTANCE.deletionTimeLimit.set(1000);
        CommandTest.run(host, "/pregen start deletion radius d SQUARE 0 0 4");
        PregenConfig.INSTANCE.deletionTimeLimit.set(10);
        // The square holds 8 × 8 = 64 chunks. The 25 around the origin stay loaded and count as
        // failed, leaving 39 deleted.
        assertTrue(host.consoleHas("(Deleted | Failed) / Total: 39 | 25 / 64"), "the loaded spawn chunks are kept");
        assertEquals(around(0, 0, 2), host.regionChunks(OVERWORLD));
        // Regions marked whole keep their loaded chunks as well.
        CommandTest.run(host, "/pregen start gen radius g2 SQUARE 0 0 32");
        // Radius 32 spans chunks -32 to 31, exactly the four whole regions around the origin, yet
        // the same 25 loaded chunks remain.
        CommandTest.run(host, "/pregen start deletion radius d2 SQUARE 0 0 32");
        assertEquals(around(0, 0, 2), host.regionChunks(OVERWORLD));
        host.stop();
    }

    @Test
    void aRegionThatCannotBeRewrittenIsKept() {
        TestHost host = new TestHost("delete-blocked");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 40 40 6");
        // A folder in the way of the temp file stops the rewrite of the region.
        new File(host.folder, "poi/temp.mca").mkdirs();
        CommandTest.run(host, "/pregen start deletion radius d SQUARE 40 40 2");
        // No chunk of the square may be removed, not even those in the region folder.
        assertEquals(TestHost.square(40, 40, 6), stored(host, 40, 40, 6));
        host.stop();
    }

    @Test
    void pauseHoldsADeletionAndTheListShowsIt() {
        TestHost host = new TestHost("delete-pause");
        CommandTest.run(host, "/pregen start gen radius g SQUARE 0 0 20");
        // A 1 ms limit spreads the deletion over many ticks, so a pause can land midway.
        PregenConfig.INSTANCE.deletionTimeLimit.set(1);
        host.console.clear();
        host.command("/pregen start deletion radius d SQUARE 0 0 20");
        // Waits for the first progress report, which shows the task has begun deleting.
        host.tickUntil(() -> host.consoleHas("Task, (Deleted | Failed)"), 100);
        host.command("/pregen pause d");
        host.command("/pregen taskList deletion");
        assertTrue(host.consoleHas("Pausing [d] Task"));
        // A paused deletion stays listed as the active task.
        assertTrue(host.console.stream().anyMatch(line -> line.contains("Name=d") && line.endsWith("[Active]")));
        host.ticks(40);
        assertFalse(host.consoleHas("Pregenation Finished"), "paused");
        host.command("/pregen resume d");
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        // Restored before the final checks so later tests see the usual limit.
        PregenConfig.INSTANCE.deletionTimeLimit.set(10);
        host.ticks(2);
        assertEquals(around(0, 0, 2), host.regionChunks(OVERWORLD));
        host.stop();
    }
}
