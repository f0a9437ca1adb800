// Stand-in for Bukkit's Player: an online player; the stand-in server prints what it gets and where it is teleported.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
	public Location location;

	public Player(String name, Location location) {
		super(name);
		this.location = location;
	}

	public Player getPlayer() {
		return this;
	}

	public Location getLocation() {
		return location.clone();
	}

	public World getWorld() {
		return location.getWorld();
	}

	public void sendMessage(String message) {
		Bukkit.getServer().print("[" + getName() + "] " + message.replaceAll("\u00a7.", ""));
	}

	public void teleport(Location to) {
		location = to;
		Bukkit.getServer().print(getName() + " teleported to " + to);
	}
}
