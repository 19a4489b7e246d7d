// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;

public class LivingEntity extends Entity {
	private Player killer;

	public LivingEntity(EntityType type, int id, Location location) {
		super(type, id, location);
	}

	public Player getKiller() {
		return killer;
	}

	public void setKiller(Player killer) {
		this.killer = killer;
	}
}
