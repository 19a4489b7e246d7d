// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityHorse extends EntityLiving {
	public EntityHorse(World world) {
		super(world);
	}
}
