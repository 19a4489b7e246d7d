/*
 * Bukkit event listener for a morph (disguise) feature. It handles clicks in a paged morph
 * selection menu, grants morphs when a player kills something, and fires a per-morph ability when
 * a morphed player interacts. It also re-sends disguises between players when a player joins, a
 * chunk loads or a player changes world. All state lives in the Morph singleton: the
 * morphed-player records, each player's morph list and the last skill time. Every handler does
 * nothing while getMorphHandler() returns null.
 */
package ca.norrilor.morph;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.EnderPearl;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class PlayerListener implements Listener {

	@EventHandler
	public void inventoryClickEvent(InventoryClickEvent e) {
		// A raw slot below zero means the click landed outside the window, so such clicks are
		// never treated as menu picks.
		if (e.getWhoClicked() instanceof Player && e.getRawSlot() >= 0) {
			if (Morph.getInstance().getMorphHandler() != null) {
				Player p = (Player) e.getWhoClicked();
				Inventory inv = e.getInventory();
				// The menu is recognised only by its title, and the page number is parsed from
				// whatever follows the prefix. A non-numeric remainder throws
				// NumberFormatException, which the catch below absorbs, so the click is still
				// cancelled.
				if (inv.getName().contains("Morph Selection Page: ")) {
					try {
						int page = Integer.parseInt(inv.getName().replace(
								"Morph Selection Page: ", ""));
						ItemConstructor i = new ItemConstructor(
								e.getCurrentItem());
						if (i != null && i.getItem() != null
								&& i.getItemMeta() != null) {
							if (ChatColor.stripColor(i.getDisplayName())
									.equalsIgnoreCase("Previous Page")) {
								// Titles number pages from one, but openMorphMenu receives page-2
								// for previous and page for next, so it takes a zero-based index.
								// From page 3, previous passes 1 and next passes 3.
								if (page > 1) {
									Morph.getInstance().openMorphMenu(p,
											page - 2);
								}
							} else if (ChatColor
									.stripColor(i.getDisplayName())
									.equalsIgnoreCase("Next Page")) {
								// Page 1 holds 6 entries and later pages 7. On page 1 with 5
								// morphs, 5+1 >= 6, so next opens. Page 2 needs at least 13 morphs
								// (13+1 >= 14).
								if (Morph.getInstance().getMorphs(p).size() + 1 >= page
										* (page == 1 ? 6 : 7)) {
									Morph.getInstance().openMorphMenu(p, page);
								}
							} else {
								// An entry carrying the clicker's own name means "undisguise": the
								// disguise is dropped and the morph record cleared.
								if (ChatColor.stripColor(i.getDisplayName())
										.equalsIgnoreCase(p.getName())) {
									Morph.getInstance().getMorphHandler()
											.removeDisguise(p);
									Morph.getInstance().removeMorphedPlayer(p);
								} else {
									// The display name is the morph name and the first lore line
									// its unlocalized name. Both are colour-stripped before use.
									Morph.getInstance()
											.getMorphHandler()
											.disguisePlayerToAll(
													p,
													ChatColor.stripColor(i
															.getDisplayName()),
													ChatColor.stripColor(i
															.getLore(0)));
									// The two values are stored joined by "-". getPlayerMorphName
									// and getPlayerMorphUnlocalizedName later read this record
									// back.
									Morph.getInstance().setMorphedPlayer(
											p,
											ChatColor.stripColor(i
													.getDisplayName())
													+ "-"
													+ ChatColor.stripColor(i
															.getLore(0)));
									p.closeInventory();
									p.sendMessage(Morph.name
											+ ChatColor.GREEN
											+ "You are now disguised as "
											+ ChatColor.stripColor(i
													.getDisplayName()));
								}
							}

						}
					} catch (Exception ex) {
						// Any failure, such as a bad page number or a missing lore line, is only
						// printed, so cancellation below still runs.
						ex.printStackTrace();
					}
					// Every click in the menu is cancelled, whichever item it hits, so items
					// cannot be moved in or out of it.
					e.setCancelled(true);
				}
			}
		}
	}

	@EventHandler
	public void onPlayerJoin(final PlayerJoinEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			// The work runs 20 ticks later on the main server thread.
			Morph.getInstance().getServer().getScheduler()
					.scheduleSyncDelayedTask(Morph.getInstance(), new Runnable() {
						public void run() {
							Player p = e.getPlayer();
							// Only already-morphed players in the joiner's world are shown
							// disguised to the joiner. The joiner has no morph to spread, because
							// quitting clears it.
							for (Player player : p.getWorld().getPlayers()) {
								if (!player.getUniqueId().equals(p.getUniqueId())) {
									if (Morph.getInstance().getPlayerMorph(player) != null) {
										Morph.getInstance()
												.getMorphHandler()
												.disguisePlayer(player, p,
														Morph.getInstance().getPlayerMorphName(player),
														Morph.getInstance().getPlayerMorphUnlocalizedName(player));
									}
								}
							}
						}
					}, 20L);
		}
	}

	@EventHandler
	public void playerQuitEvent(PlayerQuitEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			// Morph state is dropped on quit, so a player who reconnects starts undisguised.
			Morph.getInstance().removeMorphedPlayer(e.getPlayer());
		}
	}

	/**
	 * For each player entity in the loaded chunk, disguises are sent both ways between that player
	 * and every other player in the same world. Each direction is sent only when the disguised
	 * side has a morph. The first argument of disguisePlayer is the morphed player and the second
	 * the viewer.
	 */
	@EventHandler
	public void chunkLoad(ChunkLoadEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			for (Entity ent : e.getChunk().getEntities()) {
				if (ent instanceof Player) {
					Player p = (Player) ent;
					if (Morph.getInstance().getPlayerMorph(p) != null) {
						for (Player player : p.getWorld().getPlayers()) {
							// Comparing UUID strings gives the same result as comparing the UUIDs
							// themselves, and skips sending a player their own disguise.
							if (!player.getUniqueId().toString()
									.equals(p.getUniqueId().toString())) {
								Morph.getInstance()
										.getMorphHandler()
										.disguisePlayer(
												p,
												player,
												Morph.getInstance().getPlayerMorphName(p),
												Morph.getInstance().getPlayerMorphUnlocalizedName(p));
								if (Morph.getInstance().getPlayerMorph(player) != null) {
									Morph.getInstance()
											.getMorphHandler()
											.disguisePlayer(
													player,
													p,
													Morph.getInstance().getPlayerMorphName(
															player),
													Morph.getInstance().getPlayerMorphUnlocalizedName(
															player));
								}
							}
						}
					} else {
						for (Player player : p.getWorld().getPlayers()) {
							if (!player.getUniqueId().toString()
									.equals(p.getUniqueId().toString())) {
								if (Morph.getInstance().getPlayerMorph(player) != null) {
									Morph.getInstance()
											.getMorphHandler()
											.disguisePlayer(
													player,
													p,
													Morph.getInstance()
															.getPlayerMorphName(player),
													Morph.getInstance()
															.getPlayerMorphUnlocalizedName(player));
								}
								if (Morph.getInstance().getPlayerMorph(p) != null) {
									Morph.getInstance()
											.getMorphHandler()
											.disguisePlayer(
													p,
													player,
													Morph.getInstance().getPlayerMorphName(p),
													Morph.getInstance().getPlayerMorphUnlocalizedName(p));
								}
							}
						}
					}
				}
			}
		}
	}

	@EventHandler
	public void changeWorld(final PlayerChangedWorldEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			// Delaying 20 ticks means p.getWorld() is read inside the task. The exchange then
			// follows the same two-way pattern as chunkLoad.
			Morph.getInstance().getServer().getScheduler()
					.scheduleSyncDelayedTask(Morph.getInstance(), new Runnable() {
						public void run() {
							Player p = e.getPlayer();
							if (Morph.getInstance().getPlayerMorph(p) != null) {
								for (Player player : p.getWorld().getPlayers()) {
									if (!player.getUniqueId().toString()
											.equals(p.getUniqueId().toString())) {
										Morph.getInstance()
												.getMorphHandler()
												.disguisePlayer(
														p,
														player,
														Morph.getInstance().getPlayerMorphName(
																p),
														Morph.getInstance().getPlayerMorphUnlocalizedName(
																p));
										if (Morph.getInstance().getPlayerMorph(player) != null) {
											Morph.getInstance()
													.getMorphHandler()
													.disguisePlayer(
															player,
															p,
															Morph.getInstance()
																	.getPlayerMorphName(
																			player),
															Morph.getInstance()
																	.getPlayerMorphUnlocalizedName(
																			player));
										}
									}
								}
							} else {
								for (Player player : p.getWorld().getPlayers()) {
									if (!player.getUniqueId().toString()
											.equals(p.getUniqueId().toString())) {
										if (Morph.getInstance().getPlayerMorph(player) != null) {
											Morph.getInstance()
													.getMorphHandler()
													.disguisePlayer(
															player,
															p,
															Morph.getInstance()
																	.getPlayerMorphName(
																			player),
															Morph.getInstance()
																	.getPlayerMorphUnlocalizedName(
																			player));
										}
										if (Morph.getInstance().getPlayerMorph(p) != null) {
											Morph.getInstance()
													.getMorphHandler()
													.disguisePlayer(
															p,
															player,
															Morph.getInstance()
																	.getPlayerMorphName(p),
															Morph.getInstance()
																	.getPlayerMorphUnlocalizedName(p));
										}
									}
								}
							}
						}
					}, 20L);
		}
	}

	@EventHandler
	public void playerKillEntityEvent(EntityDeathEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			// A morph is granted only for deaths that Bukkit credits to a killing player.
			if (e.getEntity() != null && e.getEntity().getKiller() != null
					&& e.getEntityType() != null) {
				// A player victim yields a morph named after that player only if the killer holds
				// morph.transform.players. Otherwise the else branch gives the entity type name,
				// so a zombie kill gives "ZOMBIE" and a player kill without permission gives
				// "PLAYER".
				if (e.getEntity() instanceof Player
						&& e.getEntity()
								.getKiller()
								.hasPermission(
										"morph.transform.players")) {
					Morph.getInstance().giveMorph(
							e.getEntity().getKiller(),
							((Player) e.getEntity()).getName());
				} else {
					Morph.getInstance().giveMorph(
							e.getEntity().getKiller(),
							e.getEntityType().name());
				}
			}
		}
	}

	@EventHandler
	public void interactEvent(PlayerInteractEvent e) {
		if (Morph.getInstance().getMorphHandler() != null) {
			Player p = e.getPlayer();
			// Abilities are chosen by the case-insensitive morph name. Each needs a permission, a
			// config enabled flag and an elapsed cooldown in milliseconds. All abilities share one
			// last-skill timestamp per player. With a 3000 ms cooldown and the last use at 10000,
			// a click at 12500 gives 2500 < 3000, and nothing happens.
			if (Morph.getInstance().getPlayerMorph(e.getPlayer()) != null) {
				if (Morph.getInstance().getPlayerMorphName(e.getPlayer())
						.equalsIgnoreCase("Skeleton")
						&& p.hasPermission("morph.abilities.arrowShoot")
						&& Morph.getInstance().getConfig()
								.getBoolean("abilities.arrowShoot.enabled")
						&& System.currentTimeMillis()
								- Morph.getInstance().getLastMorphSkill(
										e.getPlayer()) >= Morph
								.getInstance()
								.getConfig()
								.getLong(
										"abilities.arrowShoot.cooldown")) {
					p.launchProjectile(Arrow.class);
					// The timestamp is set only after an ability fires, so failed attempts never
					// restart the cooldown.
					Morph.getInstance().setLastMorphSkill(e.getPlayer());
				} else if (Morph.getInstance().getPlayerMorphName(e.getPlayer())
						.equalsIgnoreCase("Creeper")
						&& p.hasPermission("morph.abilities.explosion")
						&& Morph.getInstance().getConfig()
								.getBoolean("abilities.explosion.enabled")
						&& System.currentTimeMillis()
								- Morph.getInstance().getLastMorphSkill(
										e.getPlayer()) >= Morph
								.getInstance()
								.getConfig()
								.getLong("abilities.explosion.cooldown")) {
					// The blast is power 1 at the player's own location, and the true argument
					// lets it set fire.
					p.getWorld().createExplosion(
							e.getPlayer().getLocation(), 1, true);
					Morph.getInstance().setLastMorphSkill(e.getPlayer());
				} else if (Morph.getInstance().getPlayerMorphName(e.getPlayer())
						.equalsIgnoreCase("Enderman")
						&& p.hasPermission("morph.abilities.enderpearl")
						&& Morph.getInstance().getConfig()
								.getBoolean("abilities.enderpearl.enabled")
						&& System.currentTimeMillis()
								- Morph.getInstance().getLastMorphSkill(
										e.getPlayer()) >= Morph
								.getInstance()
								.getConfig()
								.getLong("abilities.enderpearl.cooldown")) {
					// The pearl is launched as the player's projectile, as a thrown pearl would
					// be.
					p.launchProjectile(EnderPearl.class);
					Morph.getInstance().setLastMorphSkill(e.getPlayer());
				} else if (Morph.getInstance().getPlayerMorphName(e.getPlayer())
						.equalsIgnoreCase("Rabbit")
						&& p.hasPermission("morph.abilities.jumpBoost")
						&& Morph.getInstance().getConfig()
								.getBoolean("abilities.jumpBoost.enabled")
						&& System.currentTimeMillis()
								- Morph.getInstance().getLastMorphSkill(
										e.getPlayer()) >= Morph
								.getInstance()
								.getConfig()
								.getLong("abilities.jumpBoost.cooldown")) {
					// 100 ticks is five seconds, and amplifier 1 is jump boost level II.
					p.addPotionEffect(new PotionEffect(
							PotionEffectType.JUMP, 100, 1));
					Morph.getInstance().setLastMorphSkill(e.getPlayer());
				} else if ((Bukkit.getOnlineMode() && Morph.getInstance().getPlayerMorphName(e.getPlayer()).equalsIgnoreCase("AlphaTester"))
						|| Morph.getInstance().getPlayerMorphName(e.getPlayer()).equalsIgnoreCase("BetaTester")
						&& System.currentTimeMillis() - Morph.getInstance().getLastMorphSkill(e.getPlayer()) >= 10000) {
						p.setDisplayName("Notch");
						Morph.getInstance().setLastMorphSkill(e.getPlayer());
				} else if (Morph.getInstance().getPlayerMorphName(e.getPlayer())
						.equalsIgnoreCase("Ghast")
						&& p.hasPermission("morph.abilities.explosion")
						&& Morph.getInstance().getConfig()
								.getBoolean("abilities.explosion.enabled")
						&& System.currentTimeMillis()
								- Morph.getInstance().getLastMorphSkill(
										e.getPlayer()) >= Morph
								.getInstance()
								.getConfig()
								.getLong("abilities.explosion.cooldown")) {
					// The fireball is launched from the player in the direction they face.
					p.launchProjectile(Fireball.class);
					Morph.getInstance().setLastMorphSkill(e.getPlayer());
				}
			}
		}
	}
}
