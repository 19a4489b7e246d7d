// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit.command;

/** A command that a plugin declares in its plugin.yml. */
public class Command {
	private CommandExecutor executor;

	public void setExecutor(CommandExecutor executor) {
		this.executor = executor;
	}

	/**
	 * Drops onCommand's result; Bukkit shows usage on false.
	 */
	public void execute(CommandSender sender, String label, String[] args) {
		executor.onCommand(sender, this, label, args);
	}
}
