// Stand-in for the Bukkit server, run in a server folder: loads plugins/*.jar, fires a join per
// console line "join NAME", prints broadcasts, and disables the plug-ins on "stop" or end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {

	public static final Server SERVER = new Server();

	private final PluginManager pluginManager = new PluginManager();

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * Prints to standard output only; Bukkit's broadcastMessage also reaches online players and
	 * returns how many got it.
	 */
	public void broadcastMessage(String text) {
		System.out.println(text);
	}

	public static void main(String[] args) throws Exception {
		List<JavaPlugin> plugins = new ArrayList<>();
		File[] jars = new File("plugins").listFiles((folder, file) -> file.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			ClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, Server.class.getClassLoader());
			Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.get("main").toString()).getConstructor().newInstance();
			plugin.onEnable();
			plugins.add(plugin);
		}
		// names of all who joined this server, kept between runs
		Path players = Path.of("players.txt");
		List<String> seen = Files.exists(players) ? Files.readAllLines(players) : new ArrayList<>();
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = console.readLine()) != null && !line.trim().equals("stop");) {
			if (!line.startsWith("join "))
				continue;
			String name = line.substring(5).trim();
			SERVER.pluginManager.callEvent(new PlayerJoinEvent(new Player(name, seen.contains(name))));
			if (!seen.contains(name)) {
				seen.add(name);
				Files.writeString(players, name + "\n", StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			}
		}
		for (JavaPlugin plugin : plugins)
			plugin.onDisable();
	}
}
