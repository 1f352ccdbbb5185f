/*
 * Tests the profiler end to end. A command switches ServerTracker on and off, and its profiler
 * data is decoded by TrackerInfo and drawn into Recorder, which keeps only text so the test can
 * search for lines. The second test builds a data buffer by hand to check the ticks-per-second
 * figure without a server.
 */
package velrifen.client.info;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.PacketBuffer;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.TestHost;
import velrifen.base.api.Align;
import velrifen.base.api.IRenderHelper;
import velrifen.client.TrackerRenderer;
import velrifen.common.tracker.ServerTracker;

/**
 * The profiler switched by its command, and what its data shows on the client's overlay.
 */
class ProfilerTest {
    /** Keeps the text an overlay draws. */
    static class Recorder implements IRenderHelper {
        /**
         * Lines from drawText and progress-bar messages, in draw order; init and drawArea record
         * nothing.
         */
        final List<String> text = new ArrayList<>();

        @Override
        public void init() {
        }

        @Override
        public void drawText(float x, float y, Align anchor, String line) {
            text.add(line);
        }

        @Override
        public void drawArea(int x, int y, int width, int height) {
        }

        @Override
        public void drawProgressBar(int x, int y, int width, int height, float progress, String message) {
            text.add(message);
        }
    }

    @Test
    void profilerSamplesTheWorldOnlyWhileEnabled() {
        TestHost host = new TestHost("profiler");
        DimensionType overworld = DimensionType.field_223227_a_;
        host.command("/pregen utils profiler enable");
        // The second enable gets the already-enabled reply.
        host.command("/pregen utils profiler enable");
        assertTrue(host.consoleHas("Enabled Tracker"));
        assertTrue(host.consoleHas("Tracker is already Enabled"));
        // A watcher at 0 0 0 and ten ticks give the tracker something to sample.
        host.join("Watcher", 0, 0, 0);
        host.ticks(10);
        ServerWorld world = host.server.func_71218_a(overworld);
        TrackerInfo info = new TrackerInfo();
        // The bytes from getProfilerData are wrapped and read as the client reads the packet, then
        // rendered.
        info.read(new PacketBuffer(Unpooled.wrappedBuffer(ServerTracker.INSTANCE.getProfilerData(overworld))));
        Recorder overlay = new Recorder();
        info.render(overlay, 0, 0);
        assertTrue(overlay.text.contains("Loaded Entities: " + world.getEntities().count()));
        assertTrue(overlay.text.contains("Loaded Chunks: " + world.func_72863_F().func_73152_e()));
        assertTrue(overlay.text.stream().anyMatch(line -> line.startsWith("TheNether Lag: ")));

        host.command("/pregen utils profiler disable");
        assertTrue(host.consoleHas("Disabled Tracker"));
        // Once disabled, the data is empty, and a renderer fed that data asks for the profiler to
        // be enabled.
        assertEquals(0, ServerTracker.INSTANCE.getProfilerData(overworld).length);
        TrackerRenderer renderer = new TrackerRenderer(overlay);
        renderer.read(ServerTracker.INSTANCE.getProfilerData(overworld));
        assertTrue(renderer.shouldWarn(), "the screen hints to enable the profiler");
        host.stop();
    }

    @Test
    void overlayShowsTheTicksPerSecondOfASlowServer() {
        // The fields are written in the order read takes them; only the two tick times are
        // non-zero.
        PacketBuffer data = new PacketBuffer(Unpooled.buffer());
        data.func_150787_b(0);
        data.func_150787_b(0);
        data.writeLong(0);
        data.writeLong(0);
        data.writeLong(0);
        // A server tick of 100 ms, twice as long as one at 20 TPS.
        data.func_179254_b(100_000_000L);
        data.func_179254_b(100_000_000L);
        data.func_150787_b(0);
        data.writeBoolean(false);
        TrackerInfo info = new TrackerInfo();
        info.read(data);
        Recorder overlay = new Recorder();
        info.render(overlay, 0, 0);
        // 100 ms a tick gives 1000 / 100 = 10 ticks a second, shown against the 20 target.
        assertTrue(overlay.text.contains("TPS (10 / 20)"), overlay.text.toString());
    }
}
