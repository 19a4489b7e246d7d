// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

import org.bukkit.entity.Entity;

public class Chunk {
	private final Entity[] entities;

	public Chunk(Entity[] entities) {
		this.entities = entities;
	}

	public Entity[] getEntities() {
		return entities;
	}
}
