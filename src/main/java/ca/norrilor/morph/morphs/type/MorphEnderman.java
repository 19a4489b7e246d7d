/*
 * Enderman morph: raises the player's max health to 40.0 (twenty hearts), and unmorph restores
 * 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphEnderman implements MorphType {
	@Override
	public String getName() {
		return "Enderman";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(40.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
