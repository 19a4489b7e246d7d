// Part of the stand-in server (stubs/): written from Morph's calls, not Bukkit.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only six colours, unlike Bukkit's full set.
	 */
	DARK_AQUA('3'), GRAY('7'), GREEN('a'), AQUA('b'), RED('c'), RESET('r');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}

	public static String stripColor(String text) {
		return text == null ? null : text.replaceAll("(?i)\u00a7[0-9a-fk-or]", "");
	}
}
