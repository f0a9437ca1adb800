/*
 * Tests the plug-in's homes, visits, spawns, back, warps and warp signs by feeding console lines
 * to the Server from the stubs folder and comparing everything it printed. run starts a server
 * with the worlds world and nether if none exists yet. It then clears the captured output and
 * passes each line to handle, so every assertion sees only the text of its own lines. Calling
 * start again builds a new Server over the same folder, which acts as a restart: what the plug-in
 * saved is read back, while some worlds may no longer load.
 */
package valdevia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// Drives the plug-in through the stand-in server, one console line at a time.
class WmMainTest {
	/**
	 * JUnit gives each test a fresh directory, so saved homes and warps never leak between tests,
	 * yet a restart inside one test finds them again.
	 */
	@TempDir
	Path folder;
	/**
	 * Collects every message and teleport line the Server prints; the PrintStream flushes on each
	 * println, so nothing is still buffered when run reads it.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	private void start(String... worlds) throws Exception {
		// Replaces any earlier Server; the Server constructor also repoints the static Bukkit
		// gateway to this one.
		server = new Server(folder, new PrintStream(out, true), worlds);
	}

	private String run(String... lines) throws Exception {
		if (server == null)
			start("world", "nether");
		// Cleared first so setup output from earlier run calls is not part of the returned text.
		out.reset();
		for (String line : lines)
			server.handle(line);
		return out.toString();
	}

	private Location at(String player) {
		// The cast only works while the player is online; an offline name comes back as a plain
		// OfflinePlayer and throws ClassCastException.
		return ((Player) server.getOfflinePlayer(player)).getLocation();
	}

	@Test
	void homeReturnsToTheSetHomeWithWorldAndFacing() throws Exception {
		// The first move sets yaw 90 and pitch 45, and /sethome stores nether 1 2 3 with that
		// facing. The teleport line prints no facing, so yaw and pitch are asserted separately
		// below.
		assertEquals("[al] Home set\n[al] Warping you home\nal teleported to nether 1.0 2.0 3.0\n",
				run("join al", "move al nether 1 2 3 90 45", "al /sethome", "move al world 9 9 9", "al /home"));
		assertEquals(90, at("al").getYaw());
		assertEquals(45, at("al").getPitch());
	}

	@Test
	void namedHomesAreListedAndDeleted() throws Exception {
		// The expected output runs: empty list, two homes set, a dotted name refused, both listed
		// in the order set, a delete, the same delete failing, and /home a, which prints the warp
		// message and then the not-defined message.
		assertEquals("[al] You don't have any home set.\n[al] Home set\n[al] Home set\n[al] A home name can't contain a dot.\n[al] Homes: a, b.\n"
				+ "[al] Home a deleted\n[al] The home a doesn't exist.\n[al] Warping you home\n[al] The home a isn't defined.\n",
				run("join al", "al /homes", "al /sethome a", "al /sethome b", "al /sethome a.c", "al /homes", "al /delhome a", "al /delhome a", "al /home a"));
	}

	@Test
	void visitAndHlistReachAnotherPlayersHomesWhileOffline() throws Exception {
		// al's homes are set at world 5 6 7 and he quits before bo joins, so /visit and /hlist
		// work from saved data; the unnamed home is listed as home.
		run("join al", "move al world 5 6 7", "al /sethome", "al /sethome b", "quit al", "join bo");
		assertEquals("[bo] Warping you to al home.\nbo teleported to world 5.0 6.0 7.0\n", run("bo /visit al"));
		assertEquals("[bo] Warping you to al b.\nbo teleported to world 5.0 6.0 7.0\n", run("bo /visit al b"));
		assertEquals("[bo] Homes: home, b.\n[bo] The player cy doesn't have any home set.\n", run("bo /hlist al", "bo /hlist cy"));
		// Each missing argument prints the plugin.yml usage after onCommand returns false; /fly is
		// not in plugin.yml, so the Server answers it without the plug-in.
		assertEquals("[bo] /visit <player> [home]\n[bo] /hlist <player>\n[bo] Unknown command\n", run("bo /visit", "bo /hlist", "bo /fly"));
	}

	@Test
	void homesOutliveARestartAndAnUnloadedWorldIsNamed() throws Exception {
		run("join al", "move al world 5 6 7", "al /sethome w", "move al nether 1 1 1", "al /sethome");
		// The restart loads only world, so the default home saved in nether points at a world that
		// is gone.
		start("world");
		// Only the teleport line is compared, because split keeps what follows the first printed
		// line.
		assertEquals("al teleported to world 5.0 6.0 7.0\n", run("join al", "move al world 0 0 0", "al /home w").split("\n", 2)[1]);
		String missing = "[al] The world nether doesn't exist.\n";
		// /home, /visit al and /visit al home each print their warp message and then name the
		// missing world.
		assertEquals("[al] Warping you home\n" + missing + "[al] Warping you to al home.\n" + missing + "[al] Warping you to al home.\n" + missing,
				run("al /home", "al /visit al", "al /visit al home"));
	}

	@Test
	void eachWorldKeepsItsSpawnForSpawnJoinAndRespawn() throws Exception {
		// The first /spawn goes to the default 0 64 0. /setspawn then moves world's spawn to 7 70
		// 7 while nether keeps its default. After that, both a death in world and bo's first join
		// land at 7 70 7.
		assertEquals("[al] Warping to spawn\nal teleported to world 0.0 64.0 0.0\n[al] Spawn set\n[al] Warping to spawn\nal teleported to nether 0.0 64.0 0.0\n"
				+ "al teleported to world 7.0 70.0 7.0\nbo teleported to world 7.0 70.0 7.0\n",
				run("join al", "move al world 3 3 3", "al /spawn", "move al world 7 70 7", "al /setspawn", "move al nether 1 1 1", "al /spawn",
						"move al world 1 1 1", "die al", "join bo"));
	}

	@Test
	void backUndoesTheLastTeleportOrDeathAndStartsAtLogin() throws Exception {
		// Join puts al at 0 64 0. After moving to 5 5 5, /back goes to 0 64 0, and a second /back
		// returns to 5 5 5. Dying at 9 9 9 respawns at 0 64 0, so the last /back returns to 9 9 9.
		assertEquals("al teleported to world 0.0 64.0 0.0\nal teleported to world 5.0 5.0 5.0\nal teleported to world 0.0 64.0 0.0\n"
				+ "al teleported to world 9.0 9.0 9.0\n",
				run("join al", "move al world 5 5 5", "al /back", "al /back", "move al world 9 9 9", "die al", "al /back"));
	}

	@Test
	void warpsAreSetUsedListedAndDeleted() throws Exception {
		// The three usage lines come from /warp with no name, /setwarp with two words and /delwarp
		// with none; a deleted warp is unknown both to /warp and to a second /delwarp.
		assertEquals("[al] Warp set\n[al] Warp set\n[al] A warp name can't contain a dot.\n[al] Warps: a, b.\n[al] Warping.\nal teleported to world 4.0 4.0 4.0\n[al] Warp Deleted.\n"
				+ "[al] Unknown warp.\n[al] Unknown warp.\n[al] /warp <name>\n[al] /setwarp <name>\n[al] /delwarp <name>\n",
				run("join al", "move al world 4 4 4", "al /setwarp a", "move al nether 2 2 2", "al /setwarp b", "al /setwarp c.d", "al /warps", "al /warp a",
						"al /delwarp a", "al /warp a", "al /delwarp a", "al /warp", "al /setwarp x y", "al /delwarp"));
	}

	@Test
	void warpSignsAreCheckedWhenWrittenAndWarpWhenClicked() throws Exception {
		// Signs go at 1 2 3 (valid), 1 2 4 (empty destination) and 1 2 5 ([WARP] tag, unknown warp
		// zz). Clicking the two refused signs prints nothing, and the valid sign works until its
		// warp is deleted.
		assertEquals("[al] Warp set\n[al] Warp Sign created.\n[al] Destination can't be empty\n[al] Unknown warp.\n[al] Warping.\nal teleported to world 4.0 4.0 4.0\n"
				+ "[al] Warp Deleted.\n[al] Unknown warp.\n",
				run("join al", "move al world 4 4 4", "al /setwarp a", "sign al 1 2 3 [warp] a", "sign al 1 2 4 [warp]", "sign al 1 2 5 [WARP] zz",
						"click al 1 2 4", "click al 1 2 5", "click al 1 2 3", "al /delwarp a", "click al 1 2 3"));
	}

	@Test
	void spawnsAndWarpsOutliveARestartWithoutTheirWorld() throws Exception {
		run("join al", "move al nether 2 2 2", "al /setwarp n", "al /setspawn", "move al world 4 4 4", "al /setwarp a", "al /setspawn");
		start("world");
		// bo joins at the world spawn set at 4 4 4, and the warp n stays listed after its world is
		// gone, but /warp n reports it as unknown.
		assertEquals("bo teleported to world 4.0 4.0 4.0\n[bo] Warps: n, a.\n[bo] Unknown warp.\n[bo] Warping.\nbo teleported to world 4.0 4.0 4.0\n",
				run("join bo", "bo /warps", "bo /warp n", "bo /warp a"));
	}
}
