// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

import java.util.List;
import java.util.UUID;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

/** The plugin's way to the running server. */
public class Bukkit {
	private static CraftServer server;

	public static void setServer(CraftServer server) {
		Bukkit.server = server;
	}

	public static CraftServer getServer() {
		return server;
	}

	public static Player getPlayer(String name) {
		return server.getPlayer(name);
	}

	public static Player getPlayer(UUID id) {
		for (Player player : server.getOnlinePlayers()) {
			if (player.getUniqueId().equals(id)) {
				return player;
			}
		}
		return null;
	}

	public static List<? extends Player> getOnlinePlayers() {
		return server.getOnlinePlayers();
	}

	/** The stand-in runs in offline mode: UUIDs come from the names. */
	public static boolean getOnlineMode() {
		return false;
	}

	public static Inventory createInventory(Player owner, int size, String title) {
		return new Inventory(size, title);
	}

	public static CraftServer getItemFactory() {
		return server;
	}
}
