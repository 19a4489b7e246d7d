/*
 * Sheep morph: lowers the player's max health to 8.0 (four hearts), and unmorph restores 20.0.
 */
package ca.norrilor.morph.morphs.type;

import org.bukkit.entity.Player;

public class MorphSheep implements MorphType {
	@Override
	public String getName() {
		return "Sheep";
	}
	
	@Override
	public void onMorph(Player p) {
		p.setMaxHealth(8.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		p.setMaxHealth(20.0D);
	}
}
