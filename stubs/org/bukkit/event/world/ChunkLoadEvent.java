// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.event.world;

import org.bukkit.Chunk;

public class ChunkLoadEvent {
	private final Chunk chunk;

	public ChunkLoadEvent(Chunk chunk) {
		this.chunk = chunk;
	}

	public Chunk getChunk() {
		return chunk;
	}
}
