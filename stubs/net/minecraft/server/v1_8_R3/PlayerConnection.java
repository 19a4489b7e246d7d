// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

import org.bukkit.Bukkit;

/** A player's connection: each packet sent is printed, naming the player it reaches. */
public class PlayerConnection {
	private final String name;

	public PlayerConnection(String name) {
		this.name = name;
	}

	/**
	 * Prints instead of sending over the network.
	 */
	public void sendPacket(Packet packet) {
		Bukkit.getServer().print(name, "packet: " + packet);
	}
}
