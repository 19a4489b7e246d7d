// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * Stores type, id and location; Bukkit's Entity is an interface instead.
 */
public class Entity {
	private final EntityType type;
	private final int id;
	private Location location;

	public Entity(EntityType type, int id, Location location) {
		this.type = type;
		this.id = id;
		this.location = location;
	}

	public EntityType getType() {
		return type;
	}

	public int getEntityId() {
		return id;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public World getWorld() {
		return location.getWorld();
	}
}
