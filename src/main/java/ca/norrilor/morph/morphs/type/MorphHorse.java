/*
 * Horse morph: lowers the player's max health to 15.0 (seven and a half hearts); unmorph restores
 * 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphHorse implements MorphType {
	@Override
	public String getName() {
		return "Horse";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(15.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
