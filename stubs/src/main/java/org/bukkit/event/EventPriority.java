// Stand-in for the Bukkit API: handlers run in this order, first to last.
package org.bukkit.event;

public enum EventPriority {
	NORMAL, HIGH
}
