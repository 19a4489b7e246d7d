// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

/** In wool-data order: the ordinal is the wool colour. */
public enum DyeColor {
	WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, SILVER, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK
}
