/*
 * The plugin's main class: on enable it stores itself as the shared instance, reads the "flatfile"
 * setting, registers the morph command and listener, picks a version-specific morph handler and,
 * in database mode, creates the userdata table. Owned morphs are kept either in an in-memory map
 * backed by per-UUID YAML files in a userdata folder, written back in onDisable, or in a MySQL
 * table queried on each call. Active morphs are "Name-UNLOCALIZED" strings keyed by UUID, and
 * setting or removing one loads a MorphType class by name to apply or undo its effects.
 */
package ca.norrilor.morph;

import ca.norrilor.morph.morphs.MorphHandler;
import ca.norrilor.morph.morphs.MorphHandlerReflection;
import ca.norrilor.morph.morphs.MorphHandler_1_8_R3;
import ca.norrilor.morph.morphs.type.MorphType;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * This is the main class of the plugin
 */
public class Morph extends JavaPlugin {
	/**
	 * Set in onEnable; ConfigHandler and DatabaseConnection read it through getInstance, which
	 * returns null before then.
	 */
	private static Morph instance;
	private boolean flatFile;
	/**
	 * Flat-file cache of owned morph names per UUID string, filled lazily by ownsMorph and
	 * getMorphs and saved in onDisable; not used in database mode.
	 */
	private HashMap<String, List<String>> morphs;
	private MorphHandler morphHandler;
	public static String name = ChatColor.GRAY + "[" + ChatColor.DARK_AQUA + "Morph" + ChatColor.GRAY + "] " + ChatColor.RESET;
	private HashMap<String, Long> lastMorphSkill;
	/**
	 * UUID string to "Name-UNLOCALIZED"; the part before the hyphen picks a MorphType class, the
	 * part after is tested with isEntityType.
	 */
	private HashMap<String, String> morphedPlayers;

	public void onEnable() {
		instance = this;
		
		// Writes the bundled config.yml only if none exists, so the flatfile and database keys
		// read below come from a real file.
		saveDefaultConfig();
		flatFile = getConfig().getBoolean("flatfile");
		getCommand("morph").setExecutor(new MorphCommand());
		getServer().getPluginManager().registerEvents(new PlayerListener(), this);
		
		morphs = new HashMap<String, List<String>>();
		morphedPlayers = new HashMap<String, String>();
		lastMorphSkill = new HashMap<String, Long>();
		
		setupMorphHandler();
		
		if(!getFlatFile()) {
			Statement st = null;
	        try {
	            // The first getConnection on this thread opens the MySQL connection from the
	            // database.* settings; if that fails the SQLException is only printed and the
	            // table is not created.
	            st = DatabaseConnection.getConnection().createStatement();
	            st.execute("CREATE TABLE IF NOT EXISTS userdata (uuid VARCHAR(64), morph VARCHAR(64))");
	        } catch (SQLException e) {
	        	e.printStackTrace();
			} finally {
				try {
		            if (st != null) {
		                st.close();
		            }
		        } catch (SQLException e) {}
			}
		}
	}

	public void onDisable() {
		// In flat-file mode each cached list is written to userdata/<uuid>.yml under the "morphs"
		// key.
		for(String s : morphs.keySet()) {
			if(getFlatFile()) {
				ConfigHandler config = new ConfigHandler("userdata", s);
				config.getConfig().set("morphs", morphs.get(s));
				config.saveConfig();
			}
		}
		// Iterates over a copy because removeMorphedPlayer removes from morphedPlayers inside the
		// loop.
		for(String s : new ArrayList<String>(morphedPlayers.keySet())) {
			removeMorphedPlayer(Bukkit.getPlayer(UUID.fromString(s)));
		}
	}
	
	public void setupMorphHandler() {
		// Dots become commas so split needs no regex escape; for a package such as
		// org.bukkit.craftbukkit.v1_8_R3, index 3 is "v1_8_R3".
		String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		if(version.equalsIgnoreCase("v1_8_R3")){
			morphHandler = new MorphHandler_1_8_R3();
		}
		
		// Any other version gets the reflection-based handler.
		if(morphHandler == null)
		{
			morphHandler = new MorphHandlerReflection();
		}
	}
	
	public static Morph getInstance() {
		return instance;
	}
	
	public boolean getFlatFile(){
		return flatFile;
	}
	
	public boolean ownsMorph(Player p, String type){
		if(getFlatFile()) {
			if(morphs.containsKey(p.getUniqueId().toString())){
				return morphs.get(p.getUniqueId().toString()).contains(type);
			}
			
			// On a cache miss the file is loaded (created if absent) and cached, so the recursive
			// call below hits the cache and returns.
			ConfigHandler config = new ConfigHandler("userdata", p.getUniqueId().toString());
			morphs.put(p.getUniqueId().toString(), config.getConfig().getStringList("morphs"));
			
			return ownsMorph(p, type);
		} else {
			PreparedStatement st = null;
	        ResultSet rs = null;
			try {
	            st = DatabaseConnection.getConnection().prepareStatement("SELECT morph FROM userdata WHERE uuid = ? AND morph = ?");
	            st.setString(1, p.getUniqueId().toString());
	            st.setString(2, type);
	            rs = st.executeQuery();
	            // A single matching row means the player owns the morph.
	            while(rs.next()) {
	            	return true;
	            }
	        } catch (SQLException e) {
	        	e.printStackTrace();
			} finally {
				try {
					if (rs != null) {
		                rs.close();
		            }
		            if (st != null) {
		                st.close();
		            }
		        } catch (SQLException e) {}
			}
		}
		return false;
	}
	
	public void giveMorph(Player p, String type) {
		if(!ownsMorph(p, type)) {
			if(getFlatFile()) {
				// ownsMorph has just filled the cache for this UUID, so the list exists; the
				// addition stays in memory until onDisable writes it.
				List<String> morph = morphs.get(p.getUniqueId().toString());
				morph.add(type);
				morphs.put(p.getUniqueId().toString(), morph);
			} else {
				PreparedStatement st = null;
		        try {
		            st = DatabaseConnection.getConnection().prepareStatement("INSERT INTO userdata(uuid, morph) VALUES(?, ?)");
		            st.setString(1, p.getUniqueId().toString());
		            st.setString(2, type);
		            st.execute();
		        } catch (SQLException e) {
		        	e.printStackTrace();
				} finally {
					try {
			            if (st != null) {
			                st.close();
			            }
			        } catch (SQLException e) {}
				}
			}
		}
	}
	
	public List<String> getMorphs(Player p) {
		if(getFlatFile()) {
			if(morphs.containsKey(p.getUniqueId().toString())){
				return morphs.get(p.getUniqueId().toString());
			}
			
			ConfigHandler config = new ConfigHandler("userdata", p.getUniqueId().toString());
			morphs.put(p.getUniqueId().toString(), config.getConfig().getStringList("morphs"));
			
			return getMorphs(p);
		} else {
			PreparedStatement st = null;
	        ResultSet rs = null;
	        try {
	        	// In database mode a fresh list is built per call, so editing it changes nothing
	        	// stored; on SQL failure null is returned.
	        	List<String> morphStuff = new ArrayList<String>();
	            st = DatabaseConnection.getConnection().prepareStatement("SELECT morph FROM userdata WHERE uuid = ?");
	            st.setString(1, p.getUniqueId().toString());
	            rs = st.executeQuery();
	            while(rs.next()) {
	            	morphStuff.add(rs.getString("morph"));
	            }			
				if (rs != null) {
			        rs.close();
			    }
			    if (st != null) {
			        st.close();
			    }
			    return morphStuff;
	        } catch (SQLException e) {
	        	e.printStackTrace();
	        	return null;
			} finally {
				try {
					if (rs != null) {
		                rs.close();
		            }
		            if (st != null) {
		                st.close();
		            }
		        } catch (SQLException e) {}
			}
		}
		
	}
	
	public void openMorphMenu(Player p, int page) {
		List<String> morphs = getMorphs(p);
		// Nine slots: slot 8 is Next Page, slot 0 Previous Page, and addItem fills the seven free
		// slots between them.
		Inventory inv = Bukkit.createInventory(p, 9, "Morph Selection Page: " + (page + 1));

		inv.setItem(inv.getSize() - 1, new ItemConstructor(Material.WOOL)
				.setDisplayName(ChatColor.GREEN + "Next Page")
				.setMeta((short) DyeColor.GREEN.ordinal())
				.getItem());
		inv.setItem(inv.getSize() - 9, new ItemConstructor(Material.WOOL)
				.setDisplayName(ChatColor.RED + "Previous Page")
				.setMeta((short) DyeColor.RED.ordinal())
				.getItem());

		boolean player = false;
		int amt = 0;
		// The index is shifted by one so page 0 can show the player's own head first; morph n
		// shows morphs.get(n - 1). With 10 morphs, page 1 runs morph 7 to 10, showing list entries
		// 6 to 9.
		for(int morph = page * 7; morph < (morphs.size() + 1); morph++) {
			// Caps items at seven (size minus the two arrow slots); later iterations add nothing.
			if(amt < (inv.getSize() - 2)) {
				if(page == 0 && !player) {
					ItemStack i = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
					SkullMeta meta = (SkullMeta) i.getItemMeta();
					meta.setOwner(p.getName());
					i.setItemMeta(meta);
					
					i = new ItemConstructor(i)
							.setLore(0, "Human")
							.getItem();
					
					inv.addItem(new ItemConstructor(i)
							.setDisplayName(capitalizeString(p.getName()))
							.setLore(1, ChatColor.AQUA + "Click to Morph back to yourself.")
							.getItem());
					
					player = true;
				} else {
					ItemStack i = new ItemStack(Material.SKULL_ITEM, 1, (short) 3);
					SkullMeta meta = (SkullMeta) i.getItemMeta();
					// Entity morphs use MHF_ heads, e.g. "iron_golem" becomes "Iron Golem" and
					// then owner "MHF_IronGolem"; any other name is used as the skull owner
					// directly.
					if(isEntityType(morphs.get(morph - 1))) {
						meta.setOwner("MHF_" + capitalizeString(morphs.get(morph - 1).replace("_", " ")).replace(" ", ""));
					} else {
						meta.setOwner(morphs.get(morph - 1));
					}
					i.setItemMeta(meta);
					
					i = new ItemConstructor(i)
							.setLore(0, morphs.get(morph - 1))
							.getItem();
					
					inv.addItem(new ItemConstructor(i)
							.setDisplayName(capitalizeString(morphs.get(morph - 1).replace("_", " ")))
							.setLore(1, ChatColor.AQUA + "Click to Morph")
							.getItem());
				}
				amt++;
			}
		}
		
		p.openInventory(inv);
	}

	
	public MorphHandler getMorphHandler() {
		return morphHandler;
	}
	
	public void removeMorphedPlayer(Player p) {
		if(morphedPlayers.containsKey(p.getUniqueId().toString())){
			// Only entries whose second part names an EntityType get a MorphType; the class name
			// is "Morph" plus the first part without spaces, and reflection failures are ignored.
			if(isEntityType(morphedPlayers.get(p.getUniqueId().toString()).split("-")[1])) {
				try {
					MorphType type = (MorphType) Class.forName("ca.norrilor.morph.morphs.type.Morph" + morphedPlayers.get(p.getUniqueId().toString()).split("-")[0].replace(" ", "")).newInstance();
					type.unMorph(p);
				} catch (ClassNotFoundException e) {
		        } catch (InstantiationException e) {
		        } catch (IllegalAccessException e) {
		        }
			}
		}
		
		// The entry is removed even if no MorphType was found or unMorph was skipped.
		morphedPlayers.remove(p.getUniqueId().toString());
	}
	public void setMorphedPlayer(Player p, String morph) {
		morphedPlayers.put(p.getUniqueId().toString(), morph);
		
		if(isEntityType(morph.split("-")[1])) {
			try {
				MorphType type = (MorphType) Class.forName("ca.norrilor.morph.morphs.type.Morph" + morph.split("-")[0].replace(" ", "")).newInstance();
				type.onMorph(p);
			} catch (ClassNotFoundException e) {
	        } catch (InstantiationException e) {
	        } catch (IllegalAccessException e) {
	        }
		}
		
		// Starts the skill timer at the moment of morphing.
		setLastMorphSkill(p, System.currentTimeMillis());
	}
	public String getPlayerMorph(Player p) {
		return morphedPlayers.get(p.getUniqueId().toString());
	}
	public String getPlayerMorphName(Player p) {
		// The player must be morphed; these getters split the stored string at the hyphen, index 0
		// for the name and 1 for the unlocalized name.
		return morphedPlayers.get(p.getUniqueId().toString()).split("-")[0];
	}
	public String getPlayerMorphUnlocalizedName(Player p) {
		return morphedPlayers.get(p.getUniqueId().toString()).split("-")[1];
	}
	
	public long getLastMorphSkill(Player p) {
		// Unboxes the stored Long, so a value must have been set first, as setMorphedPlayer does.
		return lastMorphSkill.get(p.getUniqueId().toString());
	}
	public void setLastMorphSkill(Player p, long val) {
		lastMorphSkill.put(p.getUniqueId().toString(), val);
	}
	public void setLastMorphSkill(Player p) {
		lastMorphSkill.put(p.getUniqueId().toString(), System.currentTimeMillis());
	}
	public static String capitalizeString(String string) {
	  // Lowercases everything, then uppercases the first letter after whitespace, '.' or an
	  // apostrophe: "IRON GOLEM" gives "Iron Golem", "o'neil" gives "O'Neil".
	  char[] chars = string.toLowerCase().toCharArray();
	  boolean found = false;
	  for (int i = 0; i < chars.length; i++) {
	    if (!found && Character.isLetter(chars[i])) {
	      chars[i] = Character.toUpperCase(chars[i]);
	      found = true;
	    } else if (Character.isWhitespace(chars[i]) || chars[i]=='.' || chars[i]=='\'') { // You can add other chars here
	      found = false;
	    }
	  }
	  return String.valueOf(chars);
	}
	public static boolean isEntityType(String ent) {
        try
        {
        	// valueOf throws IllegalArgumentException for an unknown name; uppercasing lets
        	// "iron_golem" match IRON_GOLEM.
        	EntityType.valueOf(ent.toUpperCase());
            return true;
        }
        catch (IllegalArgumentException ex)
        {
            return false;
        }
    }
}
