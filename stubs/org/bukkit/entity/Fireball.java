// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.entity;

/** A projectile a player can launch. */
public interface Fireball {
}
