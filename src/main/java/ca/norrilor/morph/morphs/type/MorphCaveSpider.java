/*
 * CaveSpider morph: lowers the player's max health to 12.0 (six hearts), and unmorph restores
 * 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphCaveSpider implements MorphType {
	@Override
	public String getName() {
		return "CaveSpider";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(12.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
