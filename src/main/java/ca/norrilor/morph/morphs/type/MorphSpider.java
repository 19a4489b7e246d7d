/*
 * Spider morph: lowers the player's max health to 16.0 (eight hearts), and unmorph restores 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphSpider implements MorphType {
	@Override
	public String getName() {
		return "Spider";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(16.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
