// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.inventory;

import java.util.StringJoiner;

import org.bukkit.ChatColor;

/** A chest-style inventory; printed as its title and each filled slot's name and lore. */
public class Inventory {
	private final ItemStack[] items;
	private final String name;

	public Inventory(int size, String name) {
		this.items = new ItemStack[size];
		this.name = name;
	}

	public int getSize() {
		return items.length;
	}

	public String getName() {
		return name;
	}

	/** The stack in a slot, an AIR stack when it is empty. */
	public ItemStack getItem(int slot) {
		return items[slot] == null ? new ItemStack(org.bukkit.Material.AIR) : items[slot];
	}

	public void setItem(int slot, ItemStack item) {
		items[slot] = item;
	}

	/** Puts each stack in the first empty slot, if there is one. */
	public void addItem(ItemStack... add) {
		for (ItemStack item : add) {
			for (int slot = 0; slot < items.length; slot++) {
				if (items[slot] == null) {
					items[slot] = item;
					break;
				}
			}
		}
	}

	@Override
	public String toString() {
		StringJoiner slots = new StringJoiner(" | ", "\"" + ChatColor.stripColor(name) + "\": ", "");
		for (int slot = 0; slot < items.length; slot++) {
			if (items[slot] != null) {
				slots.add(slot + " " + items[slot]);
			}
		}
		return slots.toString();
	}
}
