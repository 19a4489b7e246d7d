// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
	private String owner;

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
