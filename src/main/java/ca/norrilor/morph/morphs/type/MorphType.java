/*
 * Contract each morph implements: a name, plus applying and undoing player effects.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public interface MorphType {
	public String getName();
	public void onMorph(Player p);
	public void unMorph(Player p);
}
