// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityBlaze extends EntityLiving {
	public EntityBlaze(World world) {
		super(world);
	}
}
