/*
 * Guardian morph: raises the player's max health to 30.0 (fifteen hearts), and unmorph restores
 * 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphGuardian implements MorphType {
	@Override
	public String getName() {
		return "Guardian";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(30.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
