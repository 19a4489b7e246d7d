/*
 * Rabbit morph: lowers the player's max health to 10.0 (five hearts), and unmorph restores 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphRabbit implements MorphType {
	@Override
	public String getName() {
		return "Rabbit";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(10.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}

}
