// Stand-in for Bukkit's ChatColor: only the color the plug-in uses, as its chat code.
package org.bukkit;

public enum ChatColor {
	GREEN("\u00a7a");

	private final String code;

	ChatColor(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}
}
