/*
 * Tests World View against a real overworld. A level-4 player is moved next to a chunk with known
 * tile entities and animals. The screens' drawn text is read back as rows and compared with counts
 * taken straight from the ServerWorld. Removals, teleports and retrogen switches are clicked in
 * the GUI and then checked on the server after pumping the host. The last part moves an entity and
 * the player into the nether, once through ChunkTPAction.teleportEntity and once through its
 * packet.
 */
package velrifen.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static velrifen.client.gui.Gui.all;
import static velrifen.client.gui.Gui.click;
import static velrifen.client.gui.Gui.drawn;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import net.minecraft.client.util.InputMappings;
import net.minecraft.entity.Entity;
import net.minecraft.entity.player.ServerPlayerEntity;
import net.minecraft.util.Direction;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.ChunkPos;
import net.minecraft.world.dimension.DimensionType;
import net.minecraft.world.server.ServerWorld;

import velrifen.TestHost;
import velrifen.common.generator.RetrogenManager;
import velrifen.common.networking.NetworkManager;
import velrifen.common.networking.chunk.ChunkTPAction;

/**
 * World View: the types of a dimension and of one chunk with their counts, their removal, the
 * loaded chunks, teleporting to one, and the retrogen features.
 */
class WorldScreenTest {
    /** The rows of a type list, e.g. "Pig (Minecraft): 3", in the order shown. */
    static List<String> types() {
        // Only lines such as Pig (Minecraft): 3 pass: a word, the bracketed name, then a count.
        return drawn().stream().filter(line -> line.matches("\\w+ \\(Minecraft\\): \\d+")).collect(Collectors.toList());
    }

    /** Clicks the Remove button of the row of that type. */
    static void remove(String type) {
        List<String> rows = types();
        // Relies on row i matching the i-th Remove button; a type with no row clicks nothing.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).startsWith(type + " (")) click(all("Remove").get(i));
    }

    static long chests(ServerWorld world) {
        // Server-side count of tile entities whose type name is chest, taken before the GUI counts
        // them.
        return world.field_147482_g.stream().filter(tile -> tile.func_200662_C().getRegistryName().func_110623_a().equals("chest")).count();
    }

    static long pigs(ServerWorld world) {
        return world.getEntities().filter(entity -> entity.func_200600_R().getRegistryName().func_110623_a().equals("pig")).count();
    }

    static Stream<Entity> cows(ServerWorld world) {
        return world.getEntities().filter(entity -> entity.func_200600_R().getRegistryName().func_110623_a().equals("cow"));
    }

    @Test
    void worldViewCountsRemovesTeleportsAndSetsRetrogen() {
        TestHost host = new TestHost("gui-world");
        ServerPlayerEntity player = host.play("Admin", 4);
        ServerWorld world = host.server.func_71218_a(DimensionType.field_223227_a_);
        // In chunk -25 -2, which holds a chest, a furnace and pigs, by a cow and a second chest.
        player.func_70634_a(-392, 80, -24);
        host.pump(2);
        long chests = chests(world);
        long pigs = pigs(world);
        Gui.open(host);
        click("World View");
        click("TileEntities");
        host.pump(3);
        // The GUI's chest count must equal the server's, and there must be more than one chest so
        // that the later single-chest removal shows as a drop of one.
        assertTrue(chests > 1 && types().contains("Chest (Minecraft): " + chests), types().toString());
        click("Back");
        click("Entities");
        host.pump(3);
        assertTrue(pigs > 0 && types().contains("Pig (Minecraft): " + pigs), types().toString());
        // Removing the Pig row removes every pig in the world, as the count of 0 checks.
        remove("Pig");
        host.pump(2);
        assertFalse(types().stream().anyMatch(row -> row.startsWith("Pig")), types().toString());
        assertEquals(0, pigs(world));

        click("Back");
        click("Chunks");
        host.pump(3);
        List<String> chunks = drawn().stream().filter(line -> line.startsWith("Chunk X:")).collect(Collectors.toList());
        // The chunk list is nearest first, so the player's own chunk comes first at distance 0.
        assertEquals("Chunk X:-25, Z:-2 (Dist: 0C)", chunks.get(0), "nearest first");
        // Holding Ctrl (key 341) for one pump shows the list in block coordinates: chunk -25 -2
        // starts at block -400 -32, which is -25 * 16 and -2 * 16.
        InputMappings.setKeyDown(341, true);
        host.pump(1);
        InputMappings.setKeyDown(341, false);
        assertTrue(drawn().contains("Block X:-400, Z:-32 (Dist: 0B)"), "in blocks while Ctrl is held");
        // Tiles of the first, nearest chunk: one chest and one furnace.
        click(all("Tiles").get(0));
        host.pump(1);
        assertEquals(List.of("Chest (Minecraft): 1", "Furnace (Minecraft): 1"), types());
        remove("Chest");
        host.pump(2);
        assertEquals(List.of("Furnace (Minecraft): 1"), types());
        // Only that chunk's chest goes, so the world total drops by one.
        assertEquals(chests - 1, chests(world));
        click("Back");
        // Teleports to the second chunk of the list read earlier; the player's new chunk must
        // match that row.
        click(all("Teleport").get(1));
        host.pump(2);
        ChunkPos at = new ChunkPos(player.func_180425_c());
        assertTrue(chunks.get(1).startsWith("Chunk X:" + at.field_77276_a + ", Z:" + at.field_77275_b + " "), "teleported to the second chunk: " + chunks.get(1));
        click("SortBy: Distance");
        host.pump(1);
        List<Integer> entities = drawn().stream().filter(line -> line.startsWith("Entities: ")).map(line -> Integer.parseInt(line.split(" ")[1])).collect(Collectors.toList());
        // Clicking the sort button orders the rows by entity count, largest first.
        assertEquals(entities.stream().sorted((a, b) -> b - a).collect(Collectors.toList()), entities, "most entities first");
        // Forty + clicks go past the end; after switching the dimension, the last page of the
        // shorter list must still have rows.
        for (int i = 0; i < 40; i++) click("+");
        click("Dim: Overworld");
        host.pump(3);
        assertTrue(drawn().stream().anyMatch(line -> line.startsWith("Chunk X:")), "the last page of the shorter list: " + drawn());

        click("Back");
        click("Retrogen");
        host.pump(2);
        // Enable on the first feature gives one active feature, and Disable clears it.
        click(all("Enable").get(0));
        host.pump(1);
        assertEquals(1, RetrogenManager.INSTANCE.getActiveFeatures().size());
        click(all("Disable").get(0));
        host.pump(1);
        assertTrue(RetrogenManager.INSTANCE.getActiveFeatures().isEmpty());

        // Into another dimension: an animal, and the player by the packet.
        ServerWorld nether = host.server.func_71218_a(DimensionType.field_223228_b_);
        long cows = cows(world).count();
        // Moves one cow into the nether at 40 70 40; the overworld count drops by one and the
        // nether then has one cow.
        ChunkTPAction.teleportEntity(cows(world).findFirst().get(), nether, new BlockPos(40, 70, 40), Direction.UP);
        assertEquals(List.of(cows - 1, 1L), List.of(cows(world).count(), cows(nether).count()));
        // The packet takes the player to chunk 3 4 in the nether.
        NetworkManager.INSTANCE.sendToServer(new ChunkTPAction(DimensionType.field_223228_b_.getRegistryName(), ChunkPos.func_77272_a(3, 4)));
        host.pump(2);
        assertEquals(nether, player.field_70170_p);
        assertEquals(new ChunkPos(3, 4), new ChunkPos(player.func_180425_c()));
        host.stop();
    }
}
