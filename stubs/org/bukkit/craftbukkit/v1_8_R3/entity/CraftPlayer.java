// Part of the stand-in server (stubs/): written from Morph's calls, not CraftBukkit.
package org.bukkit.craftbukkit.v1_8_R3.entity;

import net.minecraft.server.v1_8_R3.EntityPlayer;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_8_R3.CraftWorld;
import org.bukkit.entity.Player;

public class CraftPlayer extends Player {
	private final EntityPlayer handle;

	public CraftPlayer(String name, int id, Location location) {
		super(name, id, location);
		handle = new EntityPlayer(((CraftWorld) location.getWorld()).getHandle(), name, id);
	}

	public EntityPlayer getHandle() {
		return handle;
	}
}
