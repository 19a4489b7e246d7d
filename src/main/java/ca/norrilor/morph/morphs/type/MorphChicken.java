/*
 * Chicken morph: lowers the player's max health to 4.0 (two hearts), and unmorph restores 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphChicken implements MorphType {
	@Override
	public String getName() {
		return "Chicken";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(4.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
