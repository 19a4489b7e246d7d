// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.entity;

public enum EntityType {
	BAT, BLAZE, CAVE_SPIDER, CHICKEN, COW, CREEPER, ENDERMAN, ENDERMITE, GHAST, GIANT, GUARDIAN, HORSE, MAGMA_CUBE,
	MUSHROOM_COW, OCELOT, PIG, PIG_ZOMBIE, RABBIT, SHEEP, SILVERFISH, SKELETON, SLIME, SPIDER, SQUID, WITCH, WOLF,
	ZOMBIE, PLAYER
}
