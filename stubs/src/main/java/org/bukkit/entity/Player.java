// Stand-in for the Bukkit API: a player who joins the stand-in server.
package org.bukkit.entity;

public class Player {

	private final String name;
	private final boolean playedBefore;

	public Player(String name, boolean playedBefore) {
		this.name = name;
		this.playedBefore = playedBefore;
	}

	public String getName() {
		return name;
	}

	public boolean hasPlayedBefore() {
		return playedBefore;
	}
}
