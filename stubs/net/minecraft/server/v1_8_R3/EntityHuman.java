// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class EntityHuman extends EntityLiving {
	private final String name;

	public EntityHuman(World world, String name, int id) {
		super(world);
		this.name = name;
		d(id);
	}

	public String getName() {
		return name;
	}
}
