/*
 * Endermite morph: raises the player's max health to 26.0 (thirteen hearts), and unmorph restores
 * 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphEndermite implements MorphType {
	@Override
	public String getName() {
		return "Endermite";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(26.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
