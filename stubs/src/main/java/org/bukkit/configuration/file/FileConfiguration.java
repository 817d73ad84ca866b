// Stand-in for the Bukkit API: the values of a plug-in's config.yml.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

	private final Map<String, Object> values;

	public FileConfiguration(Map<String, Object> values) {
		this.values = values;
	}

	public String getString(String key) {
		// Looks the whole key up in one flat map, so unlike Bukkit a dotted path reaches no nested
		// value.
		Object value = values.get(key);
		return value == null ? null : value.toString();
	}

	public int getInt(String key) {
		return values.get(key) instanceof Number number ? number.intValue() : 0;
	}

	public boolean getBoolean(String key, boolean fallback) {
		return values.get(key) instanceof Boolean value ? value : fallback;
	}
}
