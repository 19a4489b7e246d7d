// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityChicken extends EntityLiving {
	public EntityChicken(World world) {
		super(world);
	}
}
