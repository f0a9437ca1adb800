// Stand-in for a Bukkit server, not the real one: worlds, players and the plug-in found through plugin.yml, driven by console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final PrintStream out;
	private final Map<String, World> worlds = new LinkedHashMap<String, World>();
	private final Map<String, Player> seen = new HashMap<String, Player>();
	private final Map<String, Player> online = new HashMap<String, Player>();
	private final PluginManager pluginManager = new PluginManager();
	private final Map<String, Map<String, Object>> commands;
	private final JavaPlugin plugin;

	public Server(Path folder, PrintStream out, String... worldNames) throws Exception {
		this.out = out;
		// The static gateway is simply overwritten, so a second server, as after a restart, takes
		// over; Bukkit's setServer throws once a server is set.
		Bukkit.server = this;
		for (String name : worldNames.length == 0 ? new String[] {"world"} : worldNames)
			worlds.put(name, new World(name));
		Map<String, Object> description = new Yaml().load(Server.class.getClassLoader().getResourceAsStream("plugin.yml"));
		commands = (Map<String, Map<String, Object>>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, folder.resolve("plugins").resolve((String) description.get("name")));
		plugin.onEnable();
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public World getWorld(String name) {
		return worlds.get(name);
	}

	public List<World> getWorlds() {
		return new ArrayList<World>(worlds.values());
	}

	public OfflinePlayer getOfflinePlayer(String name) {
		return online.containsKey(name) ? online.get(name) : new OfflinePlayer(name);
	}

	public void print(String line) {
		out.println(line);
	}

	public void handle(String line) throws Exception {
		String[] words = line.trim().split(" +");
		if (words[1].startsWith("/")) {
			Player player = online.get(words[0]);
			String label = words[1].substring(1);
			Map<String, Object> command = commands.get(label.toLowerCase());
			// An unknown label gets a bare "Unknown command" here, and on a false return the
			// plugin.yml usage is sent unchanged; Bukkit adds a help hint and replaces <command>
			// in the usage with the label.
			if (command == null)
				player.sendMessage("Unknown command");
			else if (!plugin.onCommand(player, new Command(label.toLowerCase()), label, Arrays.copyOfRange(words, 2, words.length)))
				player.sendMessage((String) command.get("usage"));
			return;
		}
		if (words[0].equals("join")) {
			World world = words.length > 2 ? worlds.get(words[2]) : getWorlds().get(0);
			Player player = seen.computeIfAbsent(words[1], name -> new Player(name, world.getSpawnLocation()));
			online.put(player.getName(), player);
			pluginManager.callEvent(new PlayerLoginEvent(player));
			pluginManager.callEvent(new PlayerJoinEvent(player));
			return;
		}
		Player player = online.get(words[1]);
		switch (words[0]) {
		case "quit":
			pluginManager.callEvent(new PlayerQuitEvent(player));
			online.remove(player.getName());
			break;
		case "kick":
			pluginManager.callEvent(new PlayerKickEvent(player));
			online.remove(player.getName());
			break;
		case "move":
			float yaw = words.length > 7 ? Float.parseFloat(words[6]) : 0, pitch = words.length > 7 ? Float.parseFloat(words[7]) : 0;
			player.location = new Location(worlds.get(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), yaw, pitch);
			break;
		case "die":
			pluginManager.callEvent(new PlayerDeathEvent(player));
			PlayerRespawnEvent respawn = new PlayerRespawnEvent(player, player.getWorld().getSpawnLocation());
			pluginManager.callEvent(respawn);
			player.teleport(respawn.getRespawnLocation());
			break;
		case "sign":
			Block sign = block(player, words);
			sign.type = Material.WALL_SIGN;
			sign.lines = new String[] {words[5], words.length > 6 ? words[6] : "", "", ""};
			pluginManager.callEvent(new SignChangeEvent(sign, player, sign.lines));
			break;
		case "click":
			pluginManager.callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block(player, words)));
			break;
		default:
			throw new IllegalArgumentException("Unknown verb: " + words[0]);
		}
	}

	private static Block block(Player player, String[] words) {
		return player.getWorld().getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4]));
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(Paths.get(""), System.out, args);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			try {
				if (!line.isBlank())
					server.handle(line);
			} catch (Exception e) {
				System.out.println("Error: " + e);
			}
		}
	}
}
