package ca.norrilor.morph;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * ItemConstructor is a class that will help construct an ItemStack
 */
public class ItemConstructor {
	/**
	 * The builder changes the wrapped ItemStack in place; the ItemStack constructor keeps the
	 * caller's reference.
	 */
	ItemStack item;
	
	/**
	 * Creates a new ItemConstructor instance.
	 * @param mat: the material of this item
	 */
	public ItemConstructor(Material mat) {
		item = new ItemStack(mat);
		
		// Ensuring meta exists here lets the setters below call getItemMeta without checking for
		// null.
		if(item.getItemMeta() == null) {
        	item.setItemMeta(Bukkit.getItemFactory().getItemMeta(mat));
        }
	}
	
	/**
	 * Creates a new ItemConstructor instance, but assigns the ItemStack to the local variable 'item'
	 * @param item: the ItemStack that will be assigned to our local variable by another constructor 
	 */
	public ItemConstructor(ItemStack item) {
		this.item = item;
		if(item.getItemMeta() == null) {
        	item.setItemMeta(Bukkit.getItemFactory().getItemMeta(item.getType()));
        }
	}
	
	public ItemStack getItem() {
		return this.item;
	}
	
	public ItemConstructor setDisplayName(String name) {
		// Bukkit hands out a copy of the meta, so changes only reach the item through setItemMeta.
		ItemMeta meta = item.getItemMeta();
		
		meta.setDisplayName(name);
		item.setItemMeta(meta);
		return this;
	}
	
	public ItemConstructor setLore(int line, String desc) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = null;
		
		if(meta.getLore() != null) {
			lore = meta.getLore();
			if(line <= (lore.size() - 1)) {
				lore.set(line, desc);
			} else {
				lore.add(desc);
			}
		} else {
			lore = new ArrayList<String>();
			lore.add(desc);
		}
		
		meta.setLore(lore);
		
		item.setItemMeta(meta);
		return this;
	}
	
	public String getLore(int line) {
		ItemMeta meta = item.getItemMeta();
		List<String> lore = meta.getLore();
		
		// The caller must make sure the item has lore with at least line + 1 entries.
		return lore.get(line);
	}
	
	public List<String> getFullLore() {
		ItemMeta meta = item.getItemMeta();

		// An empty list is stored so that callers always get a non-null list.
		if(meta.getLore() == null) {
			meta.setLore(new ArrayList<String>());
			item.setItemMeta(meta);
		}
		
		return meta.getLore();
	}
	
	public String getDisplayName() {
		ItemMeta meta = item.getItemMeta();
		
		return meta.getDisplayName();
	}
	
	public ItemMeta getItemMeta() {
		return item.getItemMeta();
	}
	
	/**
	 * Sets the durability (data value), which for wool selects its colour.
	 */
	public ItemConstructor setMeta(short val) {
		item.setDurability(val);
		
		return this;
	}
}
