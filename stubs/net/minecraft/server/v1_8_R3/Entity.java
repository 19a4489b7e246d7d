// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

/** The server's side of an entity: what the spawn packets read. */
public class Entity {
	public double locX;
	public double locY;
	public double locZ;
	public float yaw;
	public float pitch;
	private final World world;
	private int id;
	private String customName;
	private boolean customNameVisible;

	public Entity(World world) {
		this.world = world;
	}

	public void setPosition(double x, double y, double z) {
		locX = x;
		locY = y;
		locZ = z;
	}

	/** Sets the entity id. */
	public void d(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setCustomName(String name) {
		customName = name;
	}

	public String getCustomName() {
		return customName;
	}

	public void setCustomNameVisible(boolean visible) {
		customNameVisible = visible;
	}
}
