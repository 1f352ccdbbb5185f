/*
 * Drives a small benchmark through the test host's console and checks it only by the lines it
 * prints. The first run must refuse a second start and a pause, then stop without printing a
 * result. The second run, in the End, must run to completion and report its settings and chunk
 * counts.
 */
package velrifen.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import velrifen.TestHost;

/**
 * The benchmark typed as a command: it blocks other tasks while it runs, stops on /pregen stop and
 * reports what it measured when the queue is done.
 */
class BenchmarkTest {
    @Test
    void smallBenchmarkBlocksOtherTasksStopsAndReports() {
        TestHost host = new TestHost("benchmark");
        host.command("/pregen start benchmark small");
        // The start message is awaited first, so the refusals that follow are tested against a
        // benchmark that is already running.
        host.tickUntil(() -> host.consoleHas("Starting [Benchmark-overworld-Small] Task"), 200);
        host.command("/pregen start benchmark large");
        host.command("/pregen pause");
        assertTrue(host.consoleHas("Benchmark Running. Can not Run anything else in the meantime"));
        assertTrue(host.consoleHas("Benchmark Running. Pause is disabled"));
        host.command("/pregen stop");
        host.ticks(5);
        assertTrue(host.consoleHas("Stopping [Benchmark-overworld-Small] Task"));
        assertFalse(host.consoleHas("Benchmark Finished"));

        // Clearing the console keeps lines from the stopped first run out of the checks on the
        // second run.
        host.console.clear();
        host.command("/pregen start benchmark small minecraft:the_end");
        host.tickUntil(() -> host.consoleHas("Benchmark Finished"), 20000);
        assertTrue(host.consoleHas("Benchmark Finished: [Processors=1, Aggressive=false, Seed=42]"));
        assertTrue(host.consoleHas("[Dim=the_end, Size=Small (40,000), Chunks=40,000, Terrain="));
        host.stop();
    }
}
