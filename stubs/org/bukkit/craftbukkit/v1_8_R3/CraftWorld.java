// Part of the stand-in server (stubs/): written from Morph's calls, not CraftBukkit.
package org.bukkit.craftbukkit.v1_8_R3;

import org.bukkit.World;

public class CraftWorld extends World {
	private final net.minecraft.server.v1_8_R3.World handle = new net.minecraft.server.v1_8_R3.World();

	public CraftWorld(String name) {
		super(name);
	}

	public net.minecraft.server.v1_8_R3.World getHandle() {
		return handle;
	}
}
