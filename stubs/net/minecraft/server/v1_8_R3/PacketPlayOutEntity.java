// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

public class PacketPlayOutEntity {
	public static class PacketPlayOutRelEntityMove implements Packet {
		private final int id;
		private final byte x;
		private final byte y;
		private final byte z;

		public PacketPlayOutRelEntityMove(int id, byte x, byte y, byte z, boolean onGround) {
			this.id = id;
			this.x = x;
			this.y = y;
			this.z = z;
		}

		@Override
		public String toString() {
			return "move id=" + id + " by " + x + " " + y + " " + z;
		}
	}
}
