// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

/** Spawns a player; "a" is the entity id and "h" the id of the item in hand. */
public class PacketPlayOutNamedEntitySpawn implements Packet {
	private int a;
	private int h;
	private final String name;

	public PacketPlayOutNamedEntitySpawn(EntityHuman human) {
		a = human.getId();
		name = human.getName();
	}

	@Override
	public String toString() {
		return "spawn player " + name + " id=" + a + " item=" + h;
	}
}
