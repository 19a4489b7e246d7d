// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final String name;
	private final List<org.bukkit.entity.Player> players = new ArrayList<>();

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<org.bukkit.entity.Player> getPlayers() {
		return players;
	}

	/** Where players join: the spawn. */
	public Location getSpawnLocation() {
		return new Location(this, 0.5, 64, 0.5);
	}

	public void createExplosion(Location location, float power, boolean setFire) {
		Bukkit.getServer().print(name, "explosion at " + location + " power " + power);
	}
}
