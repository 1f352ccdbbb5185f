/*
 * Tests the mod's first screen, the pregen overlay and the server's permission checks through a
 * TestHost and the Gui helpers. The first test flips config values through buttons and restores
 * them in finally, since PregenConfig.INSTANCE outlives the test. The overlay test steps client
 * and server by hand through watch, which collects the drawn text of each frame. The guest test
 * sends each command packet straight through NetworkManager as a player at level 0. It then checks
 * that the tasks, the chunk's entities, retrogen, the guest's position and the task list screen
 * are unchanged.
 */
package velrifen.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velrifen.client.gui.Gui.button;
import static velrifen.client.gui.Gui.click;
import static velrifen.client.gui.Gui.drawn;
import static velrifen.client.gui.Gui.screen;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.ArrayList;
import java.util.List;
import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.chunk.Chunk;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.PregenConfig;
import velrifen.TestHost;
import velrifen.client.gui.commands.TaskListScreen;
import velrifen.common.base.TaskStorage;
import velrifen.common.deleter.tasks.DeletionSquare;
import velrifen.common.generator.ChunkLogger;
import velrifen.common.generator.RetrogenManager;
import velrifen.common.generator.tasks.SquareTask;
import velrifen.common.networking.IPregenPacket;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.chunk.ChunkTPAction;
import velrifen.common.networking.chunk.ChunkTypeRemovalRequest;
import velrifen.common.networking.command.ActionPacket;
import velrifen.common.networking.command.DeletionPacket;
import velrifen.common.networking.command.GenerationPacket;
import velrifen.common.networking.command.RemoveTaskPacket;
import velrifen.common.networking.retrogen.RetrogenChangeRequest;
import velrifen.common.networking.typeRequest.TypeRemovalRequest;
import velrifen.common.tracker.ChunkEntry;

/**
 * The mod's first screen, opened with its key, the pregen overlay, and what the server lets a
 * player without the mod's permission nodes do.
 */
class PregenScreenTest {
    static final DimensionType OVERWORLD = DimensionType.field_223227_a_;

    @Test
    void screenTogglesTheOverlaysAndCyclesTheDetailDimension() {
        // The config is shared, so the finally block puts back each of the three values this test
        // changes.
        PregenConfig config = PregenConfig.INSTANCE;
        TestHost host = new TestHost("gui-pregen");
        host.play("Admin", 4);
        try {
            Gui.open(host);
            assertTrue(screen() instanceof PregenScreen);
            assertTrue(button("World View").active && button("Commands").active, "an op has both nodes");
            // Each toggle writes to the config at once, with no pump before the check.
            click("Disable PregenUI");
            assertFalse(config.pregenOverlay.get());
            click("Enable PregenUI");
            assertTrue(config.pregenOverlay.get());
            // The detail dimension goes round the server's three worlds, its label with it.
            Set<String> seen = new HashSet<>();
            for (int i = 0; i < 3; i++) {
                // The label changes with each click, so the button is found by its prefix.
                click(screen().children().stream().filter(widget -> widget.getMessage().startsWith("Detail Dim: ")).findFirst().get());
                seen.add(config.detailDimension.get());
                // button() throws unless the label matches the new dimension; substring(10) drops
                // minecraft:, so minecraft:overworld gives the label Detail Dim: Overworld.
                button("Detail Dim: " + ChunkLogger.toPascalCase(config.detailDimension.get().substring(10)));
            }
            assertEquals(Set.of("minecraft:the_nether", "minecraft:the_end", "minecraft:overworld"), seen);
            // Three clicks go all the way round, back to the overworld.
            assertEquals("minecraft:overworld", config.detailDimension.get());
            click("Disable TrackerUI");
            host.pump(1);
            assertFalse(config.trackerOverlay.get());
            // Hiding the tracker overlay hides the detail dimension button as well.
            assertTrue(Gui.all("Detail Dim: Overworld").isEmpty(), "the detail dimension is hidden with the profiler overlay");
            click("Enable TrackerUI");
            click("Back");
            assertNull(screen());
        } finally {
            config.pregenOverlay.set(true);
            config.trackerOverlay.set(true);
            config.detailDimension.set("minecraft:overworld");
            host.stop();
        }
    }

    /**
     * The overlay's last frame after each server tick, the client ticking ten times a server tick as
     * beside a busy server, until the task ends; then a frame with nothing running.
     */
    static List<List<String>> watch(TestHost host, String command) {
        // Clears the console so the loop ends on this task's finish, not on an earlier one.
        host.console.clear();
        host.command(command);
        List<List<String>> frames = new ArrayList<>();
        // Runs at most 400 server ticks. Each round runs ten client ticks, keeps the last frame's
        // text, then runs one server tick and TestHost.pause.
        for (int tick = 0; tick < 400 && !host.consoleHas("Pregenation Finished"); tick++) {
            for (int i = 0; i < 10; i++) Gui.mc().runTick();
            frames.add(drawn());
            host.ticks(1);
            TestHost.pause();
        }
        // Twenty client ticks after the end come before the final frame, which the tests expect to
        // show no task.
        for (int i = 0; i < 20; i++) Gui.mc().runTick();
        frames.add(drawn());
        return frames;
    }

    @Test
    void overlayShowsTheFiguresOfTheTaskThatPreparesOrRuns() {
        TestHost host = new TestHost("gui-overlay");
        host.play("Admin", 4);
        // A square of radius 20 is 40 by 40, or 1,600 chunks, the total the frames show.
        List<List<String>> frames = watch(host, "/pregen start gen radius near SQUARE 100 100 20");
        assertTrue(frames.get(0).containsAll(List.of("Pregen Task", "Task Name: near", "Dimension: Overworld", "Prepairing Task")), frames.get(0).toString());
        // The terrain figure of each frame, of the task's 1,600 chunks.
        List<Integer> done = frames.stream().flatMap(frame -> frame.stream().filter(line -> line.endsWith(" / 1,600")).limit(1))
                .map(line -> Integer.parseInt(line.split(" ")[0].replace(",", ""))).distinct().collect(Collectors.toList());
        // Takes the first line ending in / 1,600 in each frame (for example, 812 / 1,600 gives
        // 812) and keeps distinct values in frame order. There must be more than two, and they
        // must never go down.
        assertTrue(done.size() > 2 && done.equals(done.stream().sorted().collect(Collectors.toList())), "it grows: " + done);
        assertFalse(frames.get(frames.size() - 1).contains("Pregen Task"), "nothing runs, nothing shows");

        // The deletion of the same area is watched the same way; its first frame shows the
        // preparing state and a Progress line.
        frames = watch(host, "/pregen start deletion radius gone SQUARE 100 100 20");
        assertTrue(frames.get(0).containsAll(List.of("Deletion Task", "Task Name: gone", "Prepairing Task")), frames.get(0).toString());
        assertTrue(frames.get(0).stream().anyMatch(line -> line.startsWith("Progress: ")));
        assertFalse(frames.get(frames.size() - 1).contains("Deletion Task"));
        host.stop();
    }

    static void send(IPregenPacket packet) {
        // Sent from the client as the guest would send it, so only the server's own checks decide
        // the outcome.
        NetworkManager.INSTANCE.sendToServer(packet);
    }

    @Test
    void playerWithoutTheNodesChangesNothingThroughThePackets() {
        TestHost host = new TestHost("gui-guest");
        // The guest is at level 0.
        ServerPlayerEntity guest = host.play("Guest", 0);
        ServerWorld world = host.server.func_71218_a(OVERWORLD);
        Gui.open(host);
        // For the guest, both buttons stay inactive.
        assertFalse(button("World View").active || button("Commands").active, "the server's answer leaves both closed");
        // The console, not the guest, adds the task kept, which the later checks expect to
        // survive.
        host.command("/pregen start gen radius kept SQUARE 100 100 100");
        host.pump(2);
        // A chunk beside the guest, with animals.
        Chunk chunk = world.func_212866_a_(-1, 0);
        Object2IntMap<ResourceLocation> animals = ChunkEntry.fromChunk(chunk).entityCount;
        ResourceLocation animal = animals.keySet().iterator().next();
        // Each request below would change state if accepted: an action, removing kept, two new
        // tasks, removing the animal type in the dimension and in chunk -1 0, enabling a retrogen
        // feature, and teleporting to chunk 40 40.
        send(new ActionPacket(1));
        send(new RemoveTaskPacket("kept"));
        send(new GenerationPacket(new SquareTask("guest", OVERWORLD, 1, new ChunkPos(0, 0), 2)));
        send(new DeletionPacket(new DeletionSquare("guest-delete", OVERWORLD, new ChunkPos(0, 0), 2)));
        send(new TypeRemovalRequest(1, OVERWORLD.getRegistryName(), animal));
        send(new ChunkTypeRemovalRequest(1, OVERWORLD.getRegistryName(), ChunkPos.func_77272_a(-1, 0), animal));
        send(new RetrogenChangeRequest(new ResourceLocation("minecraft", "tree"), true));
        send(new ChunkTPAction(OVERWORLD.getRegistryName(), ChunkPos.func_77272_a(40, 40)));
        // Opens the task list screen directly, going round the inactive Commands button.
        Gui.mc().func_147108_a(new TaskListScreen(0, "Pregen Task List"));
        // Three pumps give the server time to handle every packet before the checks.
        host.pump(3);
        assertEquals(List.of("kept"), List.copyOf(TaskStorage.getTasks()));
        assertEquals(animals, ChunkEntry.fromChunk(chunk).entityCount);
        assertFalse(RetrogenManager.INSTANCE.isActive(new ResourceLocation("minecraft", "tree")));
        // The guest must still be in chunk 0 0.
        assertEquals(new ChunkPos(0, 0), new ChunkPos(guest.func_180425_c()), "no teleport for the guest");
        assertFalse(drawn().stream().anyMatch(line -> line.startsWith("Name=kept")), "no task list for the guest");
        // Clears kept before the host stops.
        host.command("/pregen clear");
        host.stop();
    }
}
