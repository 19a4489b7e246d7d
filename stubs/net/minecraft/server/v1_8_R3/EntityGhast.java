// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityGhast extends EntityLiving {
	public EntityGhast(World world) {
		super(world);
	}
}
