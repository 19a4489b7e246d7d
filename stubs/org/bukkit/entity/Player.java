// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/** A player: all the plugin makes the server do to one is printed, naming the player. */
public class Player extends LivingEntity implements CommandSender {
	private final String name;
	private Inventory openInventory;

	public Player(String name, int id, Location location) {
		super(EntityType.PLAYER, id, location);
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** As in offline mode: the same name always has the same UUID. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public boolean hasPermission(String permission) {
		return Bukkit.getServer().isOp(name);
	}

	public ItemStack getItemInHand() {
		return new ItemStack(Material.AIR);
	}

	public Inventory getOpenInventory() {
		return openInventory;
	}

	public void openInventory(Inventory inventory) {
		openInventory = inventory;
		print("inventory " + inventory);
	}

	public void closeInventory() {
		openInventory = null;
		print("inventory closed");
	}

	@Override
	public void sendMessage(String message) {
		print("message: " + message);
	}

	public void setMaxHealth(double health) {
		print("max health " + health);
	}

	public void setAllowFlight(boolean flight) {
		print("allow flight " + flight);
	}

	public void setFlying(boolean flying) {
		print("flying " + flying);
	}

	public void setDisplayName(String name) {
		print("display name " + name);
	}

	public void launchProjectile(Class<?> projectile) {
		print("launches " + projectile.getSimpleName());
	}

	public void addPotionEffect(PotionEffect effect) {
		print("potion " + effect);
	}

	private void print(String text) {
		Bukkit.getServer().print(name, text);
	}
}
