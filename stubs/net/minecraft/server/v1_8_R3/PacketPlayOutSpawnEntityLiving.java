// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutSpawnEntityLiving implements Packet {
	private final String type;
	private final int id;
	private final String name;

	/**
	 * Keeps only type, id and name, unlike the real packet.
	 */
	public PacketPlayOutSpawnEntityLiving(EntityLiving entity) {
		type = entity.getClass().getSimpleName();
		id = entity.getId();
		name = entity.getCustomName();
	}

	@Override
	public String toString() {
		return "spawn mob " + type + " id=" + id + " name=" + name;
	}
}
