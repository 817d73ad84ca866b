/*
 * Counts player joins on a Bukkit server, keeping first-time players and returning players in two
 * separate counters. The counters live in a saveFile object that is restored from a
 * Java-serialized file when the plugin is enabled and written back when it is disabled. Both join
 * handlers run on every join, but their hasPlayedBefore checks are opposite, so each join raises
 * exactly one counter. When show_messages is on, the server broadcasts the config templates with
 * {NAME} and {COUNT} filled in.
 */
package com.minerix.hitcounter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class hitcounter extends JavaPlugin implements Listener {
	private saveFile Stats = new saveFile();
	/**
	 * The stats file is resolved inside the plugin's data folder, under a further "plugins/Hit
	 * Counter" subfolder, and SD is that file's parent directory.
	 */
	private String SF = new File(getDataFolder(), "plugins/Hit Counter/stats.data").getAbsolutePath();
	private String SD = new File(getDataFolder(), "plugins/Hit Counter").getAbsolutePath();
	private boolean Show_Messages;
	private String hit;
	private String join;
	private String unique;
	private int start_count;

	public void onEnable() {
		this.saveDefaultConfig();
		hit= this.getConfig().getString("hits_message");
		join = this.getConfig().getString("join_message");
		unique = this.getConfig().getString("unique_hits");
		start_count = this.getConfig().getInt("starting_count");
		Show_Messages = this.getConfig().getBoolean("show_messages", true);
		
		try {
			// A file holding some other type fails this cast and takes the same catch path as a
			// missing or corrupt file.
			Stats = (saveFile)loadObject(SF);
		} catch (Exception ex) {
			// no saved stats yet, or unreadable ones, which are kept aside so that the save at stop
			// doesn't overwrite them; keep the fresh counters
			if (new File(SF).exists()) {
				this.getLogger().warning(SF + ": " + ex);
				new File(SF).renameTo(new File(SF + ".bad"));
			}
		}
		//register our events
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
	}


	@Override
	public void onDisable() {
		File F = new File(SF);
		// FileOutputStream creates no parent directories, so the directory must exist before
		// saving.
		if (!F.isFile()) {
			try {
				new File(SD).mkdirs();
				F.createNewFile();
			} catch (IOException ex) {
				this.getLogger().warning(
		                ex.getMessage());
				this.getLogger().info(SF);
			} 
		}
		try {
			saveObject(Stats, SF);
		} catch (Exception ex) {
			this.getLogger().warning(
	                ex.getMessage());
		}
		
	}

	//Unique hit logic
	@EventHandler(priority= EventPriority.HIGH)
	public void firstJoinDetection(PlayerJoinEvent event) {
		Player np = event.getPlayer();
		if (!np.hasPlayedBefore()) {
		Stats.UNIQUE ++;
		if (Show_Messages) {
		getServer().broadcastMessage(join.replace("{NAME}", np.getName()));
		}
		if (Show_Messages) {
		// The broadcast adds starting_count to the stored count: with UNIQUE at 4 before the join
		// and starting_count 100, it shows 105.
		getServer().broadcastMessage(unique.replace("{COUNT}", String.valueOf(Stats.UNIQUE + start_count)));
		}
		}
	}
	
	// Hits logic
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {
		if (event.getPlayer().hasPlayedBefore()) {
		Stats.HITS++;
		if (Show_Messages) {
		// Unlike the unique count, this count gets no starting_count offset.
		getServer().broadcastMessage(hit.replace("{COUNT}", String.valueOf(Stats.HITS)));
		}
		}
	}
	
public void saveObject(Object obj, String Path) throws Exception {
		// Try-with-resources closes both streams even when the write fails, and the exception
		// reaches onDisable, which logs it.
		try (FileOutputStream fos = new FileOutputStream (Path); ObjectOutputStream oos = new ObjectOutputStream (fos)) {
		oos.writeObject (obj);
		oos.flush ();
		}
		}

public Object loadObject(String Path) throws Exception {
		try (FileInputStream fis = new FileInputStream (Path); ObjectInputStream ois = new ObjectInputStream (fis)) {
		//return and cast to savefile before using please :)
		return ois.readObject ();
		}
		}
}
