/*
 * Runs square, circle and deletion tasks through ServerManager.INSTANCE on a fresh TestHost. Each
 * test ticks the host until the console shows the finish message, then compares the chunks in the
 * overworld region files with sets built by TestHost.square or by hand. Each host has its own name
 * and is stopped at the end, except that the restart test opens a second host under the same name.
 */
package velrifen.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.PregenConfig;
import velrifen.TestHost;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.generator.ChunkProcess;
import velrifen.common.generator.GenerationType;
import velrifen.common.generator.tasks.CircleTask;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.manager.IProcess;
import velrifen.common.manager.ServerManager;

/**
 * The generation and deletion engines on the stand-in server, started as the console starts them.
 */
class EngineTest {
    /**
     * The one dimension that every task and region check in these tests uses.
     */
    static final DimensionType OVERWORLD = DimensionType.field_223227_a_;

    /**
     * A radius r covers 2r by 2r chunks, as the tests expect: radius 1 gives 4, radius 3 gives 36
     * and radius 40 gives 6400.
     */
    static SquareTask square(String name, int x, int z, int radius) {
        return new SquareTask(name, OVERWORLD, GenerationType.FAST_CHECK_GEN.getIndex(), new ChunkPos(x, z), radius);
    }

    @Test
    void squareWritesItsChunksOnceAndReports() {
        TestHost host = new TestHost("square");
        List<String> listener = new CopyOnWriteArrayList<>();
        ServerManager.INSTANCE.startTask(square("t", 0, 0, 3), null, text -> listener.add(text.getString()));
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        assertEquals(List.of("Prepairing [t] Task", "Starting [t] Task"), listener);
        assertTrue(host.consoleHas("Terrain, Done / Total"), "progress report");
        assertTrue(host.consoleHas("Chunks=36]"));
        host.ticks(2);
        assertEquals(TestHost.square(0, 0, 3), host.regionChunks(OVERWORLD));

        // Without clearing, the first run's finish message would end the next wait at once.
        host.console.clear();
        ServerManager.INSTANCE.startTask(square("t", 0, 0, 3), null, text -> {});
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        assertTrue(host.consoleHas("Chunks=0]"));
        host.ticks(2);
        assertEquals(36, host.regionChunks(OVERWORLD).size());
        host.stop();
    }

    @Test
    void circleWritesTheChunksOfItsCircle() {
        TestHost host = new TestHost("circle");
        CircleTask task = new CircleTask("c", OVERWORLD, GenerationType.FAST_CHECK_GEN.getIndex(), new ChunkPos(0, 0), 5);
        ServerManager.INSTANCE.startTask(task, null, text -> {});
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        host.ticks(2);
        LongSet circle = new LongOpenHashSet();
        // A chunk belongs to the circle when its centre lies within radius 5 of the origin. Chunk
        // (4, 0) has centre (4.5, 0.5), giving 20.25 + 0.25 = 20.5 <= 25, so it is in; chunk (4,
        // 2) gives 26.5 and is out.
        for (int x = -5; x < 5; x++)
            for (int z = -5; z < 5; z++)
                if ((x + 0.5) * (x + 0.5) + (z + 0.5) * (z + 0.5) <= 25) circle.add(ChunkPos.func_77272_a(x, z));
        assertEquals(circle, host.regionChunks(OVERWORLD));
        assertEquals(circle.size(), task.getTaskSize(), "the task's size counts its chunks");
        host.stop();
    }

    @Test
    void aFailedOrStoppedPreparationFreesTheDimension() {
        TestHost host = new TestHost("refused");
        ServerManager.INSTANCE.startTask(new SquareTask("f", OVERWORLD, 0, new ChunkPos(0, 0), 1) {
            @Override
            public ChunkProcess createTask(ServerWorld world, IProcess.PrepaireProgress progress) {
                throw new IllegalStateException("Ticket System couldn't be fetched");
            }
        }, null, text -> {});
        host.tickUntil(() -> !ServerManager.INSTANCE.isRunning(OVERWORLD), 100);
        ServerManager.INSTANCE.startTask(square("a", 0, 0, 2), null, text -> {});
        ServerManager.INSTANCE.removeTask("a", text -> {});
        ServerManager.INSTANCE.startTask(square("b", 8, 8, 1), null, text -> {});
        host.tickUntil(() -> host.consoleHas("Chunks=4]"), 400);
        host.stop();
    }

    @Test
    void deletionRemovesOnlyItsSquare() {
        TestHost host = new TestHost("deletion");
        ServerManager.INSTANCE.startTask(square("g", 20, 20, 4), null, text -> {});
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        host.ticks(2);
        host.console.clear();
        ServerManager.INSTANCE.startTask(new DeletionSquare("d", OVERWORLD, new ChunkPos(20, 20), 2), null, text -> {});
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 400);
        LongSet expected = TestHost.square(20, 20, 4);
        expected.removeAll(TestHost.square(20, 20, 2));
        LongSet stored = host.regionChunks(OVERWORLD);
        // The chunks of square(0, 0, 3) are taken out before comparing, so only the area around
        // (20, 20) is checked: 64 generated minus the 16 deleted leaves 48.
        stored.removeAll(TestHost.square(0, 0, 3));
        assertEquals(expected, stored);
        host.stop();
    }

    @Test
    void taskContinuesAfterRestart() {
        TestHost host = new TestHost("restart");
        // A 6400-chunk task stopped after four ticks; the check below requires it to be
        // unfinished.
        ServerManager.INSTANCE.startTask(square("r", 40, 40, 40), null, text -> {});
        host.ticks(4);
        assertTrue(PregenConfig.INSTANCE.autoRestart.get());
        host.stop();
        assertTrue(host.regionChunks(OVERWORLD).size() < 6400, "stopped in the middle");

        // This host has the same name as the first and no task is started on it, so the finish
        // awaited here comes from the task resumed with autoRestart on.
        TestHost again = new TestHost("restart");
        again.tickUntil(() -> again.consoleHas("Pregenation Finished"), 2000);
        again.ticks(2);
        assertTrue(again.regionChunks(OVERWORLD).containsAll(TestHost.square(40, 40, 40)));
        again.stop();
    }
}
