/*
 * Runs retrogen through typed commands on a TestHost and judges the result by the block palettes
 * stored in each chunk. A square is first generated without features, then one feature is enabled,
 * and a RETROGEN run over the same square must add that feature's blocks while leaving the others
 * absent. A second test asks the dispatcher for completions of the add argument and checks that a
 * change is refused while a task runs.
 */
package velrifen.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.suggestion.Suggestion;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.minecraft.nbt.ListNBT;
import net.minecraft.nbt.StringNBT;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;

import velrifen.TestHost;

/**
 * Retrogen typed as commands: the enabled features are placed into chunks that exist already, the
 * others are not.
 */
class RetrogenTest {
    /** How many chunks of the square hold the block in their changed blocks. */
    static long chunksWith(TestHost host, int x, int z, int radius, String block) {
        // A chunk is counted once even when several of its sections hold the block, since the
        // filter returns on the first match. 10 and 8 are the NBT type ids of compound and string
        // tags.
        return TestHost.square(x, z, radius).stream().filter(pos -> {
            ListNBT sections = host.chunk(DimensionType.field_223227_a_, ChunkPos.func_212578_a(pos), ChunkPos.func_212579_b(pos)).func_74775_l("Level").func_150295_c("Sections", 10);
            for (int i = 0; i < sections.size(); i++)
                if (sections.func_150305_b(i).func_150295_c("Palette", 8).stream().anyMatch(name -> ((StringNBT) name).func_150285_a_().equals(block))) return true;
            return false;
        }).count();
    }

    @Test
    void retrogenPlacesOnlyTheEnabledFeature() {
        TestHost host = new TestHost("retrogen");
        // A forest, where trees grow on grass.
        CommandTest.run(host, "/pregen start gen radius a SQUARE -16 -80 3 minecraft:overworld BLOCK_POST");
        // The first run places no oak logs, so any found later come from the retrogen run.
        assertEquals(0, chunksWith(host, -16, -80, 3, "minecraft:oak_log"));
        host.command("/pregen Retrogen add minecraft:tree");
        host.command("/pregen Retrogen add minecraft:nothing");
        host.command("/pregen Retrogen show");
        // Two adds but one enabled feature: the test expects minecraft:nothing not to be taken.
        assertTrue(host.consoleHas("[1] Retrogen Features Enabled"));
        CommandTest.run(host, "/pregen start gen radius r SQUARE -16 -80 3 minecraft:overworld RETROGEN");
        assertTrue(chunksWith(host, -16, -80, 3, "minecraft:oak_log") > 0, "trees were placed");
        assertEquals(0, chunksWith(host, -16, -80, 3, "minecraft:coal_ore"));
        assertEquals(0, chunksWith(host, -16, -80, 3, "minecraft:dandelion"));
        host.command("/pregen Retrogen remove minecraft:tree");
        host.stop();
    }

    @Test
    void settingsAreSuggestedAndLockedWhileATaskRuns() throws Exception {
        TestHost host = new TestHost("retrogen-lock");
        // Input for the dispatcher has no leading slash, unlike the lines passed to host.command.
        List<String> suggested = host.server.func_195571_aL().func_197054_a().getCompletionSuggestions("pregen Retrogen add minecraft:", host.server.func_195573_aM()).get()
                .getList().stream().map(Suggestion::getText).collect(Collectors.toList());
        assertTrue(suggested.containsAll(List.of("minecraft:flower", "minecraft:ore")), "the features not enabled yet");
        host.command("/pregen start gen radius t SQUARE 0 0 20");
        host.tickUntil(() -> host.consoleHas("Starting [t] Task"), 200);
        host.command("/pregen Retrogen add minecraft:ore");
        host.command("/pregen Retrogen show");
        // The add is refused while t runs, and show confirms that no feature was enabled by it.
        assertTrue(host.consoleHas("Retrogen Settings can not be changed while a Velrifen is Running"));
        assertTrue(host.consoleHas("No Retrogen Features active"));
        host.command("/pregen clear");
        host.stop();
    }
}
