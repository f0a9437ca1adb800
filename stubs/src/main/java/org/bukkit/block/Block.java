// Stand-in for Bukkit's Block: its type and, for a sign, its lines.
package org.bukkit.block;

import org.bukkit.Material;

public class Block {
	public Material type = Material.AIR;
	public String[] lines;

	public Material getType() {
		return type;
	}

	public Sign getState() {
		return new Sign(lines);
	}

	public void breakNaturally() {
		type = Material.AIR;
		lines = null;
	}
}
