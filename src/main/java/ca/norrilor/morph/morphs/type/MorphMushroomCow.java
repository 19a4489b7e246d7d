/*
 * Mooshroom morph: sets a player's maximum health to 10 on morph and back to 20 on unmorph.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphMushroomCow implements MorphType {
	@Override
	public String getName() {
		return "Mooshroom";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(10.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		// Always 20, whatever the maximum was before onMorph.
		p.setMaxHealth(20.0D);
	}
}
