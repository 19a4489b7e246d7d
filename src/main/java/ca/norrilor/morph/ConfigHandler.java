package ca.norrilor.morph;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * The ConfigHandler holds a File instance and will hold all its data and handle all data associated 
 * with the file.
 */
public class ConfigHandler {
	private FileConfiguration config = null;
	private File configFile = null;
	private String fileName = "config";
	private String configLocation = "";
	
	/**
	 * Initializes a new instance of FileConfiguration
	 * @param name: the name of the file
	 */
	public ConfigHandler(String name)
	{
		this.fileName = name;
		// Path is the data folder plus name and ".yml"; for example, name "config" gives
		// <dataFolder>/config.yml.
		configLocation = Morph.getInstance().getDataFolder() + "/" + fileName + ".yml";
		loadConfig();
	}
	
	/**
	 * Initializes a new instance of FileConfiguration
	 * @param dir: the name of the directory
	 * @param name: the name of the file
	 */
	public ConfigHandler(String dir, String name)
	{
		this.fileName = name;
		// For example, dir "userdata" and a player's UUID give <dataFolder>/userdata/<uuid>.yml,
		// which is the layout Morph uses for flat-file storage.
		configLocation = Morph.getInstance().getDataFolder() + "/" + dir + "/" + fileName + ".yml";
		loadConfig();
	}
	
	/**
	 * This will load the file if it exists, create it if it does not exist.
	 * Then save the data.
	 */
	public void loadConfig()
	{
		// The File is fixed on first load, so reloads always read the same path.
		if(configFile == null){
			configFile = new File(configLocation);
		}
		// A missing file loads as an empty configuration, and the save below writes it, so the
		// file exists after construction.
		config = YamlConfiguration.loadConfiguration(configFile);

		saveConfig();
	}
	
	/**
	 * This will save the data from the FileConfiguration config and line it with it's associated file
	 */
	public void saveConfig()
	{
		if (config == null || configFile == null) {
            return;
        } else {
            try {
            	config.save(configFile);
            } catch (Exception e) {
            	// Save errors are only printed; callers are not told that the data was not
            	// written.
            	e.printStackTrace();
            }
        }
	}
	
	/**
	 * Reloads the configuration
	 */
	public void reloadConfig()
	{
		loadConfig();
	}
	
	/**
	 * Gets the FileConfiguration instance. If it is null, it will call reloadConfig();
	 * @return FileConfiguration: returns the data kept in instance variable config. 
	 */
	public FileConfiguration getConfig()
	{
		if(config == null)
		{
			reloadConfig();
		}
		return config;
	}
}
