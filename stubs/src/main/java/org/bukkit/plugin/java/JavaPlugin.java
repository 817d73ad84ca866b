// Stand-in for the Bukkit API: the base of a plug-in that the stand-in server loads from plugins/.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	// Set here, before the plug-in's own field initialisers run.
	private final String name = new Yaml().<Map<String, Object>>load(getClass().getClassLoader().getResourceAsStream("plugin.yml"))
			.get("name").toString();
	private final File dataFolder = new File("plugins", name);
	private final File configFile = new File(dataFolder, "config.yml");
	private FileConfiguration config;

	public File getDataFolder() {
		return dataFolder;
	}

	public void saveDefaultConfig() {
		if (configFile.exists())
			return;
		dataFolder.mkdirs();
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * A missing config.yml throws here and absent keys have no defaults; Bukkit's getConfig gives
	 * an empty config for a missing file and takes defaults from the jar's config.yml.
	 */
	public FileConfiguration getConfig() {
		if (config == null)
			try (InputStream in = new FileInputStream(configFile)) {
				config = new FileConfiguration(new Yaml().load(in));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return config;
	}

	public Server getServer() {
		return Server.SERVER;
	}

	public Logger getLogger() {
		return Logger.getLogger(name);
	}

	public void onEnable() {
	}

	public void onDisable() {
	}
}
