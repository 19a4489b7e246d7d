// Part of the stand-in server (stubs/): written from Morph's calls, not Minecraft.
package net.minecraft.server.v1_8_R3;

/** The server's side of a world, behind CraftWorld. */
public class World {
}
