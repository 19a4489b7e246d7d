// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityCaveSpider extends EntityLiving {
	public EntityCaveSpider(World world) {
		super(world);
	}
}
