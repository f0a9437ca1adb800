// Stand-in for Bukkit's JavaPlugin: the plug-in's server, logger and config.yml in plugins/<name>/, read and written with SnakeYAML.
package org.bukkit.plugin.java;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private Path dataFolder;
	private ConfigurationSection config;

	public void init(Server server, Path dataFolder) {
		this.server = server;
		this.dataFolder = dataFolder;
	}

	public void onEnable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public Logger getLogger() {
		return Logger.getLogger(dataFolder.getFileName().toString());
	}

	public void saveDefaultConfig() {
		Path file = dataFolder.resolve("config.yml");
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			if (!Files.exists(file)) {
				Files.createDirectories(dataFolder);
				Files.copy(in, file);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Reads only the saved file, with no defaults from the jar's config.yml behind it, and throws
	 * if the file is missing; Bukkit then gives an empty config backed by those defaults.
	 */
	public ConfigurationSection getConfig() {
		if (config == null) {
			try (Reader in = Files.newBufferedReader(dataFolder.resolve("config.yml"))) {
				config = new ConfigurationSection(new Yaml().load(in));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return config;
	}

	public void saveConfig() {
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try (Writer out = Files.newBufferedWriter(Files.createDirectories(dataFolder).resolve("config.yml"))) {
			new Yaml(options).dump(getConfig().getValues(), out);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
