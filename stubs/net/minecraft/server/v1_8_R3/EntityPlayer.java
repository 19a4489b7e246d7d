// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityPlayer extends EntityHuman {
	public PlayerConnection playerConnection;

	public EntityPlayer(World world, String name, int id) {
		super(world, name, id);
		playerConnection = new PlayerConnection(name);
	}
}
