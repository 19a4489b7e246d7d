/*
 * Contract for showing a player to other clients as another player or as a mob, and for undoing
 * it.
 */
package ca.norrilor.morph.morphs;

import org.bukkit.entity.Player;

public interface MorphHandler {

    void disguisePlayer(Player p, Player target, String disguise, String unlocalizedName);

    void disguisePlayerToAll(Player p, String disguise, String unlocalizedName);

    void removeDisguise(Player p);

}
