// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

import java.util.Arrays;

public class PacketPlayOutEntityDestroy implements Packet {
	private final int[] ids;

	public PacketPlayOutEntityDestroy(int[] ids) {
		this.ids = ids;
	}

	@Override
	public String toString() {
		return "destroy " + Arrays.toString(ids);
	}
}
