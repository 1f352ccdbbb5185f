/*
 * Drives the Commands screen against a running test server. Each test builds a TestHost with an op
 * player, opens the mod's screen through Gui and clicks buttons by their labels. It then checks
 * TaskStorage, the stored chunks or the drawn text. Every step follows one order: a command or
 * click, then pumping or ticking the host, then the assertion. The task-screen test runs each GUI
 * task in the nether and the matching console command in the overworld, so equal chunk maps show
 * the screen sent the same task as the command.
 */
package velrifen.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velrifen.client.gui.Gui.all;
import static velrifen.client.gui.Gui.button;
import static velrifen.client.gui.Gui.click;
import static velrifen.client.gui.Gui.drawn;
import static velrifen.client.gui.Gui.screen;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.TestHost;
import velrifen.common.base.TaskStorage;

/**
 * The Commands screen and the screens it opens: task control, the four task screens and the task
 * lists, each used with the mouse and the keyboard against the running server.
 */
class CommandScreenTest {
    static final DimensionType OVERWORLD = DimensionType.field_223227_a_;
    static final DimensionType NETHER = DimensionType.field_223228_b_;

    /**
     * Host on a world of that name with player Admin at permission level 4; PregenScreenTest shows
     * such a player gets both World View and Commands.
     */
    static TestHost admin(String world) {
        TestHost host = new TestHost(world);
        host.play("Admin", 4);
        return host;
    }

    /**
     * Opens the mod's screen with its key, goes to Commands, then pumps the host twice before any
     * caller reads the new screen's buttons.
     */
    static void openCommands(TestHost host) {
        Gui.open(host);
        click("Commands");
        host.pump(2);
    }

    /** Whether Stop Tasks, Delete Task List and Continue Tasks can be clicked. */
    static List<Boolean> controls() {
        // The order is fixed as Stop, Delete, Continue; for example, one running task gives [true,
        // true, false].
        return List.of(button("Stop Tasks").active, button("Delete Task List").active, button("Continue Tasks").active);
    }

    @Test
    void commandsStopClearAndContinueTheTasks() {
        TestHost host = admin("gui-commands");
        // A square of radius 100 around 0 0 is big enough to still be running when the screen
        // opens, which the first controls check needs.
        host.command("/pregen start gen radius long SQUARE 0 0 100");
        openCommands(host);
        assertTrue(screen() instanceof CommandScreen);
        assertEquals(List.of(true, true, false), controls());
        click("Stop Tasks");
        host.pump(2);
        // Stop empties the active set but keeps the task list, so Delete stays clickable and
        // Continue becomes clickable.
        assertTrue(TaskStorage.getActiveTasks().isEmpty());
        assertEquals(List.of(false, true, true), controls());
        click("Continue Tasks");
        // Continue restarts the task on the server; the host pumps up to 100 rounds until Stop is
        // active again.
        host.pumpUntil(() -> button("Stop Tasks").active, 100);
        assertEquals(List.of("long"), List.copyOf(TaskStorage.getActiveTasks()));
        // Delete removes the stored tasks, after which none of the three controls is active.
        click("Delete Task List");
        host.pump(2);
        assertTrue(TaskStorage.getTasks().isEmpty());
        assertEquals(List.of(false, false, false), controls());
        host.stop();
    }

    /** The stored chunks of a dimension near chunk 200 0, with their status. */
    static Long2ObjectMap<String> stored(TestHost host, DimensionType type) {
        // Keeps each chunk's Status from its region NBT, keyed by packed position, so two
        // dimensions can be compared with equals.
        Long2ObjectMap<String> chunks = new Long2ObjectOpenHashMap<>();
        for (long pos : host.regionChunks(type)) {
            int x = ChunkPos.func_212578_a(pos), z = ChunkPos.func_212579_b(pos);
            // The window is x 181..219 and z -19..19; for example, chunk 200 0 is in and 220 0 is
            // out.
            if (Math.abs(x - 200) < 20 && Math.abs(z) < 20) chunks.put(pos, host.chunk(type, x, z).func_74775_l("Level").func_74779_i("Status"));
        }
        return chunks;
    }

    /** Centres the task on chunk 200 0, names it, puts it in the nether, starts it, waits for its end. */
    static void start(TestHost host, String name, String button) {
        // Two wheel notches with Ctrl held, at a hundred steps a notch, take the Center X slider
        // from 0 to 200.
        Gui.scroll("Center X: 0 Chunk", 2, true);
        Gui.type(name);
        // Clicks the Dim button at most three times and stops once it reads Dim: TheNether; it is
        // found by prefix each time because its label changes.
        for (int i = 0; i < 3 && all("Dim: TheNether").isEmpty(); i++) click(screen().children().stream().filter(widget -> widget.getMessage().startsWith("Dim: ")).findFirst().get());
        // Clearing the console first means consoleHas below can match only this task's finish
        // line.
        host.console.clear();
        host.pump(1);
        click(button);
        // Sending the task closes the screen, so screen() is null.
        assertNull(screen(), "the screen closes once the task is sent");
        // Waits up to 600 server ticks for the finish message, then runs two more ticks.
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 600);
        host.ticks(2);
    }

    /**
     * Ends the same way start does, so the console path and the GUI path leave the world in the
     * same state.
     */
    static void console(TestHost host, String command) {
        host.console.clear();
        host.command(command);
        host.tickUntil(() -> host.consoleHas("Pregenation Finished"), 600);
        host.ticks(2);
    }

    @Test
    void taskScreensStartTheTasksTheConsoleCommandsDo() {
        TestHost host = admin("gui-tasks");
        openCommands(host);
        click("Simple Pregen");
        host.pump(2);
        // Changes the default shape and generation type before starting, as the later checks and
        // the matching command show: SQUARE becomes CIRCLE and FAST_CHECK_GEN becomes NORMAL_GEN.
        click("Shape: SQUARE");
        // Gui.slide goes to the minimum and turns five notches, which the next check reads as 6
        // chunks, so the minimum is 1; the later slides follow this, for example 1 gives radius 2.
        Gui.slide("Radius: 100 Chunks", 5);
        click("GenType: FAST_CHECK_GEN");
        assertTrue(button("Radius: 6 Chunks").visible && button("Generation: NORMAL_GEN").visible);
        start(host, "circle", "Pregen!");
        // The same task by command in the overworld: CIRCLE at 200 0, radius 6, NORMAL_GEN.
        console(host, "/pregen start gen radius circle CIRCLE 200 0 6 minecraft:overworld NORMAL_GEN");

        openCommands(host);
        click("Pregen Expansion");
        host.pump(2);
        Gui.slide("MinRadius: 100 Chunks", 5);
        Gui.slide("MaxRadius: 150 Chunks", 8);
        start(host, "ring", "Pregen!");
        console(host, "/pregen start gen expansion ring SQUARE 200 0 6 9 minecraft:overworld");

        openCommands(host);
        click("Simple Deletion");
        host.pump(2);
        Gui.slide("Radius: 100 Chunks", 1);
        start(host, "hole", "Delete!");
        console(host, "/pregen start deletion radius hole SQUARE 200 0 2 minecraft:overworld");

        openCommands(host);
        click("Expansion Deletion");
        host.pump(2);
        click("Shape: SQUARE");
        Gui.slide("MinRadius: 100 Chunks", 6);
        Gui.slide("MaxRadius: 150 Chunks", 7);
        start(host, "cut", "Delete!");
        console(host, "/pregen start deletion expansion cut CIRCLE 200 0 7 8 minecraft:overworld");

        // Generation leaves chunks and deletion removes them in both dimensions, so the GUI path
        // and the console path must leave equal maps.
        Long2ObjectMap<String> made = stored(host, NETHER);
        assertTrue(made.size() > 100, "chunks of the ring and the circle are left: " + made.size());
        assertEquals(stored(host, OVERWORLD), made);
        host.stop();
    }

    /** The first line of each task shown, which starts with its name. */
    static List<String> rows() {
        // Takes the text between Name= and the first comma; for example, Name=mid, ... gives mid.
        return drawn().stream().filter(line -> line.startsWith("Name=")).map(line -> line.substring(5, line.indexOf(','))).collect(Collectors.toList());
    }

    @Test
    void taskListsShowSortScrollAndRemoveTasks() {
        TestHost host = admin("gui-lists");
        // big starts first and is paused; the other three are only added after it.
        host.command("/pregen start gen radius big SQUARE 0 0 100");
        host.tickUntil(() -> host.consoleHas("Starting [big] Task"), 200);
        host.command("/pregen pause");
        host.command("/pregen start gen radius zed SQUARE 300 0 5");
        host.command("/pregen start gen radius am SQUARE 300 0 2");
        host.command("/pregen start gen radius mid SQUARE 300 0 3");
        openCommands(host);
        click("Pregen Tasks");
        host.pump(2);
        // The list opens sorted by name.
        assertEquals(List.of("am", "big", "mid", "zed"), rows());
        assertTrue(drawn().stream().anyMatch(line -> line.endsWith("Radius=100 [Active]")), "the running task is marked");
        // After the click the order follows radius from the largest down: 100, 5, 3, 2.
        click("Sort: Task Name");
        host.pump(1);
        assertEquals(List.of("big", "zed", "mid", "am"), rows());
        // Pressing + scrolls one row, so big leaves the view.
        click("+");
        host.pump(1);
        assertEquals(List.of("zed", "mid", "am"), rows());
        // The second visible Remove is mid's; its removal goes through the server, so the test
        // waits up to 120 rounds for the list to redraw.
        click(all("Remove").get(1));
        host.pumpUntil(() -> rows().equals(List.of("zed", "am")), 120);
        assertFalse(TaskStorage.getTasks().contains("mid"));

        // Queued trims fit one line each: more rows than the seven remove buttons.
        for (int i = 1; i <= 9; i++) host.command("/pregen start deletion excess t" + i + " 5");
        click("Back");
        click("Delete Tasks");
        host.pump(2);
        // Of the nine trims, seven rows and seven Remove buttons are shown.
        assertEquals(List.of("t1", "t2", "t3", "t4", "t5", "t6", "t7"), rows());
        assertEquals(7, all("Remove").size());
        // Two notches the negative way shift the list by two rows, so t3 heads it.
        Gui.scroll("Remove", -2, false);
        host.pump(1);
        assertEquals("t3", rows().get(0));
        // Clears the queued trims before the host stops.
        host.command("/pregen clear");
        host.stop();
    }
}
