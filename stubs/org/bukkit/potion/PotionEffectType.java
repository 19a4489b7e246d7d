// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.potion;

public enum PotionEffectType {
	JUMP
}
