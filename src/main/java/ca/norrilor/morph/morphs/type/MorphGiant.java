/*
 * Giant morph: raises the player's max health to 100.0 (fifty hearts), and unmorph restores 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphGiant implements MorphType {
	@Override
	public String getName() {
		return "Giant";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(100.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
