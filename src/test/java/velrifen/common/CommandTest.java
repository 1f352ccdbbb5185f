/*
 * Sends /pregen commands to a test host and checks the outcome in console lines or in the chunks
 * stored in region files. The run helper clears the console, issues one command and ticks until
 * the finish message, so each later check sees only that task's output. The status and decorated
 * helpers read one stored chunk to tell how far generation got and whether features were placed.
 * The assertions' numbers imply that a SQUARE of radius r spans 2r chunks per side: radius 1
 * around 50 is 49 to 50, and radius 2 is 48 to 51.
 */
package velrifen.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.nbt.CompoundNBT;
import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.border.WorldBorder;
import net.minecraft.world.dimension.DimensionType;

import velrifen.TestHost;

/**
 * Generation and task control typed as commands, as a server admin runs them.
 */
class CommandTest {
    static final DimensionType OVERWORLD = DimensionType.field_223227_a_;
    static final DimensionType NETHER = DimensionType.field_223228_b_;

    /**
     * Clearing first means the finish message matched belongs to this command, not to an earlier
     * task.
     */
    static void run(TestHost host, String command) {
        host.console.clear();
        host.command(command);
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 600);
        host.ticks(2);
    }

    static String status(TestHost host, int x, int z) {
        CompoundNBT chunk = host.chunk(OVERWORLD, x, z);
        // Returns null when the host holds no stored chunk at that position; otherwise it returns
        // the Status string under the chunk's Level tag, such as "liquid_carvers" or "full".
        return chunk == null ? null : chunk.func_74775_l("Level").func_74779_i("Status");
    }

    /** Whether a stored chunk holds a block that a feature places. */
    static boolean decorated(TestHost host, int x, int z) {
        // 10 and 8 are the NBT type ids for compound and string tags. The chunk must already be
        // stored, since host.chunk's result is used without a null check. Each section's palette
        // names are scanned for coal ore or an oak log, and the first match returns true.
        ListNBT sections = host.chunk(OVERWORLD, x, z).func_74775_l("Level").func_150295_c("Sections", 10);
        for (int i = 0; i < sections.size(); i++)
            if (sections.func_150305_b(i).func_150295_c("Palette", 8).stream().map(name -> ((StringNBT) name).func_150285_a_()).anyMatch(name -> name.contains("coal_ore") || name.contains("oak_log")))
                return true;
        return false;
    }

    @Test
    void modLoadsAndTheConsoleIsAnswered() {
        TestHost host = new TestHost("answers");
        // With nothing queued yet, this prints Task List Empty.
        host.command("/pregen taskList gen");
        host.command("/pregen utils gc");
        // TRIANGLE is not one of the shape constants, so the enum error lists SQUARE and CIRCLE.
        host.command("/pregen start gen radius t2 TRIANGLE 0 0 4");
        // Only one center coordinate follows the shape, so the center is reported as incomplete.
        host.command("/pregen start gen radius t3 SQUARE 0 ");
        // FAST is not a generation type and is echoed back as an unknown value.
        host.command("/pregen start gen radius t4 SQUARE 0 0 4 minecraft:overworld FAST");
        assertTrue(host.consoleHas("Task List Empty"));
        assertTrue(host.consoleHas("Center Coordinate Incomplete"));
        assertTrue(host.consoleHas("Unknown Value: FAST"));
        assertTrue(host.consoleHas("Finished Memory Cleanup"));
        assertTrue(host.consoleHas("Enum constant must be one of [SQUARE, CIRCLE], found TRIANGLE"));
        host.stop();
    }

    @Test
    void radiusTakesEachCenterFormAndDimension() {
        TestHost host = new TestHost("centers");
        // The checks below place the player at block x 100, z -40, which is chunk (6, -3).
        ServerPlayerEntity player = host.join("Walker", 4, 100, -40);
        host.console.clear();
        // ~1 and ~ resolve to center chunk (7, -3) in the nether, unscaled. With radius 1 the
        // square covers x 6 to 7, so chunk 8 must stay absent.
        host.command(player, "/pregen start gen radius p SQUARE ~1 ~ 1 minecraft:the_nether");
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 600);
        host.ticks(2);
        assertTrue(host.regionChunks(NETHER).containsAll(TestHost.square(7, -3, 1)));
        assertFalse(host.regionChunks(NETHER).contains(ChunkPos.func_77272_a(8, -3)));
        // 160b gives x in blocks, and 160 / 16 = chunk 10. The assertions expect chunk 2 on z from
        // ^2.
        run(host, "/pregen start gen radius q SQUARE 160b ^2 1");
        LongSet overworld = host.regionChunks(OVERWORLD);
        assertTrue(overworld.containsAll(TestHost.square(10, 2, 1)));
        assertFalse(overworld.contains(ChunkPos.func_77272_a(11, 2)));
        host.stop();
    }

    @Test
    void generationTypesReachTheirStatusAndSkipWhatTheyShould() {
        TestHost host = new TestHost("types");
        // TERRAIN_ONLY leaves the chunk at status liquid_carvers rather than full.
        run(host, "/pregen start gen radius a SQUARE 30 30 1 minecraft:overworld TERRAIN_ONLY");
        assertEquals("liquid_carvers", status(host, 29, 29));
        // Task b covers the area task a already stored. The report counts 0 chunks and (30, 30)
        // stays at liquid_carvers.
        run(host, "/pregen start gen radius b SQUARE 30 30 1 minecraft:overworld FAST_CHECK_GEN");
        assertTrue(host.consoleHas("Chunks=0]"));
        assertEquals("liquid_carvers", status(host, 30, 30));
        // Radius 2 covers 28 to 31. The existing chunk (29, 30) is finished to full, while (28,
        // 28) was never stored and still has no chunk.
        run(host, "/pregen start gen radius c SQUARE 30 30 2 minecraft:overworld POST_GEN");
        assertEquals("full", status(host, 29, 30));
        assertNull(status(host, 28, 28), "post gen adds no chunk");
        // NORMAL_GEN over the same area creates the missing (28, 28) as a full chunk.
        run(host, "/pregen start gen radius d SQUARE 30 30 2 minecraft:overworld NORMAL_GEN");
        assertEquals("full", status(host, 28, 28));
        // A fresh area away from the earlier tasks, so every chunk here comes from BLOCK_POST
        // alone.
        run(host, "/pregen start gen radius e SQUARE 60 60 2 minecraft:overworld BLOCK_POST");
        for (long pos : TestHost.square(60, 60, 2)) {
            assertEquals("full", status(host, ChunkPos.func_212578_a(pos), ChunkPos.func_212579_b(pos)));
            assertFalse(decorated(host, ChunkPos.func_212578_a(pos), ChunkPos.func_212579_b(pos)), "block post places no features");
        }
        // The contrast case: at least one normally generated chunk near (30, 30) must hold coal
        // ore or an oak log.
        assertTrue(TestHost.square(30, 30, 2).stream().anyMatch(pos -> decorated(host, ChunkPos.func_212578_a(pos), ChunkPos.func_212579_b(pos))));
        host.stop();
    }

    @Test
    void expansionGeneratesTheRingAndRefusesBadRadii() {
        TestHost host = new TestHost("expansion");
        // Min radius 1 and max 2 give a ring of 4 × 4 − 2 × 2 = 12 chunks. The inner chunks,
        // including (50, 50), stay ungenerated.
        run(host, "/pregen start gen expansion x SQUARE 50 50 1 2");
        LongSet ring = TestHost.square(50, 50, 2);
        ring.removeAll(TestHost.square(50, 50, 1));
        LongSet stored = host.regionChunks(OVERWORLD);
        assertTrue(stored.containsAll(ring));
        assertFalse(stored.contains(ChunkPos.func_77272_a(50, 50)));
        assertTrue(host.consoleHas("Chunks=12]"));
        // Min radius 5 is above max radius 3, so the task is refused.
        host.command("/pregen start gen expansion y SQUARE 0 0 5 3");
        // Radius 40000 covers about π × 40000² ≈ 5 billion chunks even as a circle, past the
        // billion-chunk limit.
        host.command("/pregen start gen expansion z CIRCLE 0 0 1 40000");
        assertTrue(host.consoleHas("Min Radius is not allowed to be bigger then Max Radius"));
        assertTrue(host.consoleHas("Expansions bigger then 1Billion Chunks are not allowed"));
        host.stop();
    }

    @Test
    void worldBorderGeneratesTheSquareInsideTheTypedDimensionsBorder() {
        TestHost host = new TestHost("border");
        WorldBorder border = host.server.func_71218_a(NETHER).func_175723_af();
        // A border 160 blocks wide centered on block (800, 800) spans chunks 45 to 54 around chunk
        // 50, so 10 × 10 = 100 chunks.
        border.func_177750_a(160);
        border.func_177739_c(800, 800);
        run(host, "/pregen start gen worldborder w minecraft:the_nether");
        assertTrue(host.consoleHas("Chunks=100]"));
        assertTrue(host.regionChunks(NETHER).containsAll(TestHost.square(50, 50, 5)));
        // The overworld border is left as the host set it up and is refused as over a billion
        // chunks.
        host.command("/pregen start gen worldborder v");
        assertTrue(host.consoleHas("WorldBorder generation bigger then 1Billion Chunks are not allowed"));
        host.stop();
    }

    @Test
    void taskListsShowTheQueueAndTheActiveTask() {
        TestHost host = new TestHost("list");
        // Radius 10 keeps the first task busy long enough for the next two commands to be queued
        // behind it.
        host.command("/pregen start gen radius first SQUARE 0 0 10");
        // Between them, the second and third tasks must print both queue messages: no free
        // generator, and a dimension that already has an active task.
        host.command("/pregen start gen radius second SQUARE 100 100 1 minecraft:the_nether");
        host.command("/pregen start deletion radius third SQUARE 0 0 1");
        assertTrue(host.consoleHas("No Generators Available, Task is in Queue"));
        assertTrue(host.consoleHas("Dimension already has a Task Active, Task is in Queue"));
        host.console.clear();
        host.command("/pregen taskList gen");
        // Only lines starting with [Name= are task entries. The order places the active first task
        // before the queued second one.
        List<String> gen = host.console.stream().filter(line -> line.startsWith("[Name=")).collect(Collectors.toList());
        assertEquals(2, gen.size());
        assertTrue(gen.get(0).contains("Name=first") && gen.get(0).endsWith("[Active]"));
        assertFalse(gen.get(1).endsWith("[Active]"));
        host.command("/pregen taskList deletion");
        assertTrue(host.consoleHas("Name=third"));
        // Empties the queue so no task is left over when the host stops.
        host.command("/pregen clear");
        host.stop();
    }

    @Test
    void pauseResumeStopContinueAndClear() {
        TestHost host = new TestHost("control");
        // Radius 40 gives 80 × 80 = 6400 chunks, enough to keep the task running through pause,
        // resume and stop.
        host.command("/pregen start gen radius t SQUARE 0 0 40");
        host.tickUntil(() -> host.consoleHas("Starting [t] Task"), 200);
        host.command("/pregen pause t");
        assertTrue(host.consoleHas("Pausing [t] Task"));
        host.ticks(60);
        assertFalse(host.consoleHas("Pregenation Finished"), "paused");
        host.command("/pregen resume");
        assertTrue(host.consoleHas("Resuming [t] Task"));
        host.command("/pregen stop t");
        assertTrue(host.consoleHas("Stopping [t] Task"));
        host.console.clear();
        // With t already stopped, a bare stop finds nothing to stop. The task list still shows t,
        // but not as active.
        host.command("/pregen stop");
        host.command("/pregen taskList gen");
        assertTrue(host.consoleHas("No Tasks Stopped"));
        assertTrue(host.console.stream().anyMatch(line -> line.contains("Name=t") && !line.contains("[Active]")));
        // A stopped task can be continued, and is then given up to 1000 ticks to finish.
        host.command("/pregen continue t");
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 1000);
        host.command("/pregen start gen radius u SQUARE 0 0 1");
        // Between them, these two commands must print a deletion of one task and a report that
        // nothing was deleted.
        host.command("/pregen stop u true");
        host.command("/pregen clear unknown");
        assertTrue(host.consoleHas("Deleted [1] Tasks"));
        assertTrue(host.consoleHas("No Tasks Deleted"));
        host.stop();
    }

    @Test
    void listenersGetReportsAndKeepTheirChoice() {
        TestHost host = new TestHost("listen");
        host.command("/pregen info autolisten");
        assertTrue(host.consoleHas("Server is Listening to Tasks"));
        host.command("/pregen start gen radius t SQUARE 0 0 60");
        host.tickUntil(() -> host.consoleHas("Starting [t] Task"), 200);
        // The assertion message states a report every 20 ticks, so 45 ticks must produce at least
        // two.
        host.ticks(45);
        assertTrue(host.console.stream().filter(line -> line.contains("Terrain, Done / Total")).count() >= 2, "a report every 20 ticks");
        host.command("/pregen info unlisten");
        host.console.clear();
        // After unlisten, the same 45 ticks must produce no report.
        host.ticks(45);
        assertFalse(host.consoleHas("Terrain, Done / Total"));
        host.command("/pregen info listen");
        // Disabling prints "Server started Ignoring Tasks", and the query after it reports
        // ignoring. Reset then brings the state back to not listening.
        host.command("/pregen info autolisten disable");
        host.command("/pregen info autolisten");
        assertTrue(host.consoleHas("Server started Ignoring Tasks"));
        assertTrue(host.consoleHas("Server is Ignoring Tasks"));
        host.command("/pregen info autolisten reset");
        host.command("/pregen info autolisten");
        assertTrue(host.consoleHas("Server is not Listening to Tasks"));
        // Re-enables autolisten and clears the running task before the host stops.
        host.command("/pregen info autolisten enable");
        host.command("/pregen clear");
        host.stop();
    }
}
