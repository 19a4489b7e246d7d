/*
 * Blaze morph: only toggles flight, granting it on morph and revoking it on unmorph when the
 * abilities.flying config flag and the morph.abilities.flying permission both hold; max health
 * stays as it was.
 */
package ca.norrilor.morph.morphs.type;

import ca.norrilor.morph.Morph;

import org.bukkit.entity.Player;

public class MorphBlaze implements MorphType {

	@Override
	public String getName() {
		return "Blaze";
	}
	
	@Override
	public void onMorph(Player p) {
		if (Morph.getInstance().getConfig().getBoolean("abilities.flying")) {
			if (p.hasPermission("morph.abilities.flying")) p.setAllowFlight(true);
		}
	}
	
	@Override
	public void unMorph(Player p) {
		if (Morph.getInstance().getConfig().getBoolean("abilities.flying")) {
			if (p.hasPermission("morph.abilities.flying")) {
				p.setAllowFlight(false);
				p.setFlying(false);
			}
		}
	}

}
