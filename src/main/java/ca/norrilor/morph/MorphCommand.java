package ca.norrilor.morph;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * The MorphCommand opens the first page of the morph menu for the player who types /morph.
 */
public class MorphCommand implements CommandExecutor {
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(sender instanceof Player) {
			Morph.getInstance().openMorphMenu((Player) sender, 0);
		} else {
			sender.sendMessage(Morph.name + ChatColor.RED + "Only players can morph.");
		}
		return true;
	}
}
