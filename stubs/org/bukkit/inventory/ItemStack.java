// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.inventory;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack {
	private final Material type;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this.type = type;
	}

	public ItemStack(Material type, int amount, short damage) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return type.getId();
	}

	public void setDurability(short durability) {
	}

	/** The stack's meta; a new one from the item factory until one is set, none for air. */
	public ItemMeta getItemMeta() {
		return meta != null ? meta : Bukkit.getItemFactory().getItemMeta(type);
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}

	@Override
	public String toString() {
		ItemMeta shown = getItemMeta();
		if (shown == null || shown.getDisplayName() == null) {
			return type.name();
		}
		String name = ChatColor.stripColor(shown.getDisplayName());
		return shown.getLore() == null ? name : name + " (" + ChatColor.stripColor(String.join("; ", shown.getLore())) + ")";
	}
}
