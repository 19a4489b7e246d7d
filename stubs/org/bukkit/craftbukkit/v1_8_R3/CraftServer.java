// Part of the stand-in server (stubs/): written from Morph's calls, not CraftBukkit.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.world.ChunkLoadEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/**
 * The stand-in server: it loads every plugins/*.jar by its plugin.yml, then takes console lines
 * (join, op, cmd, click, kill, use, move, world, chunk, quit, stop; see the README) until "stop" or the
 * end of input. It also serves as the plugin manager, the scheduler and the item factory. Its
 * package names the server version, as on a real CraftBukkit server.
 */
public class CraftServer {
	/** Every line printed, for tests to read. */
	public final List<String> log = new ArrayList<>();
	private final File folder;
	/** The plugins loaded, in the order they were enabled. */
	public final List<JavaPlugin> plugins = new ArrayList<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<Method, Listener> handlers = new HashMap<>();
	private final List<Runnable> tasks = new ArrayList<>();
	private final Map<String, CraftWorld> worlds = new HashMap<>();
	private final List<Player> players = new ArrayList<>();
	private final Set<String> ops = new HashSet<>();
	private final CommandSender console = message -> print("console", "message: " + message);
	private int nextEntityId = 1;
	private boolean running = true;

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && server.running; line = in.readLine()) {
			server.handle(line);
		}
		if (server.running) {
			server.stop();
		}
	}

	/** Starts a server in a folder: loads and enables the plugins in its plugins/. */
	public CraftServer(File folder) throws Exception {
		this.folder = folder;
		Bukkit.setServer(this);
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			load(jar);
		}
	}

	/** Loads one plugin by the plugin.yml in its jar, whose classes it takes from that jar. */
	@SuppressWarnings("unchecked")
	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				synchronized (getClassLoadingLock(name)) {
					Class<?> loaded = findLoadedClass(name);
					if (loaded == null && findResource(name.replace('.', '/') + ".class") != null) {
						loaded = findClass(name);
					}
					return loaded != null ? loaded : super.loadClass(name, resolve);
				}
			}
		};
		Map<String, Object> description;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		for (Object name : ((Map<String, Object>) description.getOrDefault("commands", Map.of())).keySet()) {
			commands.put(name.toString(), new Command());
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(folder, "plugins/" + description.get("name")));
		plugins.add(plugin);
		plugin.onEnable();
	}

	/** Reads one console line; a line it can't read, or one naming a player who isn't online, prints an error. */
	public void handle(String line) {
		String[] words = line.trim().split(" ", 3);
		try {
			switch (words[0]) {
				case "join" -> join(words[1]);
				case "op" -> ops.add(words[1].toLowerCase());
				case "cmd" -> command(words[1], words[2]);
				case "click" -> click(words[1], Integer.parseInt(words[2]));
				case "kill" -> kill(words[1], words[2]);
				case "use" -> fire(new PlayerInteractEvent(online(words[1])));
				case "move" -> move(words[1], words[2]);
				case "world" -> changeWorld(words[1], words[2]);
				case "chunk" -> loadChunk(words[1]);
				case "quit" -> quit(words[1]);
				case "stop" -> stop();
				default -> throw new IllegalArgumentException("unknown line");
			}
		} catch (RuntimeException e) {
			print("error", line + ": " + e.getMessage());
		}
	}

	public Player join(String name) {
		Player player = new CraftPlayer(name, nextEntityId++, world("world").getSpawnLocation());
		players.add(player);
		player.getWorld().getPlayers().add(player);
		fire(new PlayerJoinEvent(player));
		return player;
	}

	/** The player (or "console") types /line. */
	public void command(String sender, String line) {
		String[] words = line.split(" ");
		Command command = commands.get(words[0].toLowerCase());
		if (command == null) {
			throw new IllegalArgumentException("unknown command /" + words[0]);
		}
		command.execute(sender.equals("console") ? console : online(sender), words[0], Arrays.copyOfRange(words, 1, words.length));
	}

	/** A click on a slot of the inventory the player has open; a cancelled click is printed. */
	public void click(String name, int slot) {
		Player player = online(name);
		Inventory inventory = player.getOpenInventory();
		if (inventory == null) {
			throw new IllegalArgumentException(name + " has no inventory open");
		}
		InventoryClickEvent event = new InventoryClickEvent(player, inventory, slot);
		fire(event);
		if (event.isCancelled()) {
			print(name, "click cancelled");
		}
	}

	/** The player kills the online player of that name, else a new mob of that EntityType. */
	public void kill(String name, String victim) {
		Player killer = online(name);
		LivingEntity dead = getPlayer(victim);
		if (dead == null) {
			dead = new LivingEntity(EntityType.valueOf(victim.toUpperCase()), nextEntityId++, killer.getLocation());
		}
		dead.setKiller(killer);
		fire(new EntityDeathEvent(dead));
	}

	/** The player stands at "X Y Z" in the same world. */
	public void move(String name, String at) {
		Player player = online(name);
		String[] xyz = at.split(" ");
		player.setLocation(new Location(player.getWorld(), Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2])));
	}

	public void changeWorld(String name, String world) {
		Player player = online(name);
		player.getWorld().getPlayers().remove(player);
		player.setLocation(world(world).getSpawnLocation());
		player.getWorld().getPlayers().add(player);
		fire(new PlayerChangedWorldEvent(player));
	}

	/** The chunk the player stands in loads, holding the players standing in it. */
	public void loadChunk(String name) {
		Location at = online(name).getLocation();
		List<Entity> inside = new ArrayList<>();
		for (Player player : at.getWorld().getPlayers()) {
			if (chunkOf(player.getLocation().getX()) == chunkOf(at.getX()) && chunkOf(player.getLocation().getZ()) == chunkOf(at.getZ())) {
				inside.add(player);
			}
		}
		fire(new ChunkLoadEvent(new Chunk(inside.toArray(new Entity[0]))));
	}

	public void quit(String name) {
		Player player = online(name);
		fire(new PlayerQuitEvent(player));
		players.remove(player);
		player.getWorld().getPlayers().remove(player);
	}

	public void stop() {
		for (JavaPlugin plugin : plugins) {
			plugin.onDisable();
		}
		running = false;
	}

	/** Prints one line naming whom it reaches, colour codes stripped. */
	public void print(String who, String text) {
		String line = "[" + who + "] " + ChatColor.stripColor(text);
		log.add(line);
		System.out.println(line);
	}

	public Player getPlayer(String name) {
		for (Player player : players) {
			if (player.getName().equalsIgnoreCase(name)) {
				return player;
			}
		}
		return null;
	}

	public List<Player> getOnlinePlayers() {
		// This is the live list, which callers can change. Bukkit's online players view is
		// unmodifiable.
		return players;
	}

	public boolean isOp(String name) {
		return ops.contains(name.toLowerCase());
	}

	public Command getCommand(String name) {
		return commands.get(name);
	}

	/** As the plugin manager: registers each @EventHandler method of the listener. */
	public CraftServer getPluginManager() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			if (method.isAnnotationPresent(EventHandler.class)) {
				// Priority and ignoreCancelled are ignored, and the HashMap leaves handler order
				// unspecified. Bukkit calls handlers in priority order.
				handlers.put(method, listener);
			}
		}
	}

	/** As the scheduler: a delayed task runs once the console line that scheduled it is handled. */
	public CraftServer getScheduler() {
		return this;
	}

	public int scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long delay) {
		// The delay is ignored: the task runs once the current event's handlers finish, not after
		// that many ticks.
		tasks.add(task);
		return tasks.size();
	}

	/** As the item factory: a new meta for the material, none for air. */
	public ItemMeta getItemMeta(Material material) {
		return material == Material.AIR ? null : material == Material.SKULL_ITEM ? new SkullMeta() : new ItemMeta();
	}

	/** Calls every handler of the event's type, then the tasks scheduled meanwhile. */
	private void fire(Object event) {
		for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
			if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
				try {
					handler.getKey().invoke(handler.getValue(), event);
				} catch (IllegalAccessException | InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		while (!tasks.isEmpty()) {
			tasks.remove(0).run();
		}
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private CraftWorld world(String name) {
		return worlds.computeIfAbsent(name, CraftWorld::new);
	}

	private static int chunkOf(double coordinate) {
		return (int) Math.floor(coordinate) >> 4;
	}
}
