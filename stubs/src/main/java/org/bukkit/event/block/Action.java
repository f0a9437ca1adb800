// Stand-in for Bukkit's Action: the click the stand-in server makes.
package org.bukkit.event.block;

public enum Action {
	RIGHT_CLICK_BLOCK
}
