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
	
	// save file stuff
	private saveFile stats = new saveFile();
	/**
	 * Resolved under the plugin's data folder, so the nested "plugins/Hit Counter" folders sit
	 * inside it.
	 */
	private String SF = new File(getDataFolder(), "plugins/Hit Counter/stats.data").getAbsolutePath();
	private String SD = new File(getDataFolder(), "plugins/Hit Counter").getAbsolutePath();
	
	// hit counter stuff
	private boolean Show_Messages;
	private String hit;
	private String join;
	private String unique;
	
	public void onEnable() {
		
		// writes the default config if none exists yet
		this.saveDefaultConfig();
		
		// takes message from config
		this.hit = this.getConfig().getString("hits_message");
		this.join = this.getConfig().getString("join_message");
		this.unique = this.getConfig().getString("unique_hits");
		// Messages are on when the key is absent.
		this.Show_Messages = this.getConfig().getBoolean("show_messages", true);
		
		// load save info into stats
		try { stats = (saveFile)loadObject(SF); } catch (Exception e) {
			// an unreadable file is kept aside, so that the save at stop doesn't overwrite it
			if (new File(SF).exists()) {
				this.getLogger().warning( SF + ": " + e );
				new File(SF).renameTo(new File(SF + ".bad"));
			}
		}
	
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
	}
	
	public void onDisable() {
		
		// if the save file doesn't exist create it
		File f = new File(SF);
		// FileOutputStream creates a missing file but not missing folders, so mkdirs is what lets
		// the first save succeed.
		if ( !f.isFile() ) {
			try {
				// create directory and save file
				new File(SD).mkdirs();
				f.createNewFile();
			} 
			catch (IOException e1) {
				this.getLogger().warning( e1.getMessage() );
				this.getLogger().info( SF );
			}
		}
		
		// save stats counts to save file location
		try {
			saveObject(stats, SF);
		} 
		catch (Exception e) {
			this.getLogger().warning( e.getMessage() );
		}	
	}
	
	/* when a player joins announce hits and unique hits */
	
	
	// HIGH priority is called after the default-priority PlayerJoinEvent handler.
	@EventHandler(priority = EventPriority.HIGH) 
	public void firstJoinDetection(PlayerJoinEvent event){
		
		// check if player is new
        Player np = event.getPlayer();
        // Only first-time players reach here. Returning players are counted by onPlayerJoinEvent,
        // so each join bumps exactly one counter.
        if (!np.hasPlayedBefore() ) { 
        	
        	// Counted even when messages are off.
        	stats.UNIQUE++; // if new increase unique counter
    		if (Show_Messages) 
    			this.getServer().broadcastMessage( join.replace("{NAME}", np.getName() ) );
    		if (Show_Messages)
    			this.getServer().broadcastMessage( unique.replace("{COUNT}", String.valueOf(stats.UNIQUE) ) );
        }
    }
	
	// If event was a players join increment counter and show message
	@EventHandler
	public void onPlayerJoinEvent(PlayerJoinEvent event) {

		// if player has been here before count.
		if ( event.getPlayer().hasPlayedBefore() ) {

			// First joins are excluded, so HITS counts returning visits only.
			stats.HITS++;
			/* display chat message */
			if (Show_Messages) 
				this.getServer().broadcastMessage(hit.replace("{COUNT}", String.valueOf(stats.HITS)));
		}
	}
	
	// saving and loading files
	public void saveObject(Object obj, String path) throws Exception {
		
		// opening of object output stream
		try (FileOutputStream fos = new FileOutputStream(path); ObjectOutputStream oos = new ObjectOutputStream( fos )) {
			oos.writeObject(obj); 
			oos.flush();
		}
	}

	/**
	 * The result is cast to saveFile in onEnable. A missing, unreadable or other-typed file makes
	 * counts start at zero there; an existing one is logged and kept as stats.data.bad.
	 */
	public Object loadObject(String path) throws Exception {
	
		// opening of object input stream
		try (FileInputStream fis = new FileInputStream(path); ObjectInputStream ois = new ObjectInputStream(fis)) {
			return ois.readObject();
		}
		
	}

}
