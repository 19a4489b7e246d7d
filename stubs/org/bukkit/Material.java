// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

public enum Material {
	/**
	 * Only three materials, unlike Bukkit's full list.
	 */
	AIR(0), WOOL(35), SKULL_ITEM(397);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}
}
