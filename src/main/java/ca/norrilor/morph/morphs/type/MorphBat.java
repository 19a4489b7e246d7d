/*
 * Bat morph: onMorph grants flight when the abilities.flying config flag and the
 * morph.abilities.flying permission both hold, and cuts max health to 6.0 (three hearts); unMorph
 * reverses both.
 */
package ca.norrilor.morph.morphs.type;

import ca.norrilor.morph.Morph;

import org.bukkit.entity.Player;

public class MorphBat implements MorphType {
	@Override
	public String getName() {
		return "Bat";
	}
	
	@Override
	public void onMorph(Player p) {
		// Flying Ability
		if (Morph.getInstance().getConfig().getBoolean("abilities.flying")) {
			if (p.hasPermission("morph.abilities.flying")) p.setAllowFlight(true);
		}
		
		p.setMaxHealth(6.0D);
	}
	
	@Override
	public void unMorph(Player p) {
		// Flying Ability
		if (Morph.getInstance().getConfig().getBoolean("abilities.flying")) {
			if (p.hasPermission("morph.abilities.flying")) {
				p.setAllowFlight(false);
				// Turning off allowed flight alone does not end a flight in progress, so this also
				// lands the player.
				p.setFlying(false);
			}
		}
		p.setMaxHealth(20.0D);
	}
}
