package ca.norrilor.morph;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

/**
 * ReflectionUtil reaches the server's own classes by name, so that the morph handlers
 * can build and send packets on any server version.
 */
public class ReflectionUtil {
	
	/**
	 * Gets a class of the running server's net.minecraft.server package.
	 * @param name: the class name, e.g. "PacketPlayOutEntityDestroy"
	 * @return Class - net.minecraft.server.<version>.<name>, null if the server has none
	 */
	public static Class<?> getNMSClass(String name) {
		// The server class's package is like org.bukkit.craftbukkit.v1_8_R3, so part 3 is the
		// version. Dots become commas first because split takes a regex, where a bare dot matches
		// any character.
		String version = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		try {
			return Class.forName("net.minecraft.server." + version + "." + name);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Gets the server's own entity behind a player.
	 * @param p: the player
	 * @return Object - the EntityPlayer that the CraftPlayer's getHandle() returns
	 */
	public static Object getHandle(Player p) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// p.getClass() is the server's CraftPlayer, whose versioned package can't be named at
		// compile time, so getHandle is looked up by name.
		return getMethod(p.getClass(), "getHandle").invoke(p);
	}
	
	/**
	 * Gets the server's own world behind a world.
	 * @param world: the world
	 * @return Object - the World that the CraftWorld's getHandle() returns
	 */
	public static Object getHandle(World world) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		return getMethod(world.getClass(), "getHandle").invoke(world);
	}
	
	/**
	 * Gets a public method, inherited ones too.
	 * @param clazz: the class that has it
	 * @param name: the method's name
	 * @param args: the method's parameter types
	 * @return Method - the method
	 */
	public static Method getMethod(Class<?> clazz, String name, Class<?>... args) throws NoSuchMethodException {
		// Only public methods match, and the parameter types must equal the declared ones exactly,
		// not subtypes.
		return clazz.getMethod(name, args);
	}
	
	/**
	 * Sets a public field, inherited ones too.
	 * @param clazz: the class that has it
	 * @param obj: the object whose field is set
	 * @param name: the field's name
	 * @param value: the new value
	 */
	public static void setField(Class<?> clazz, Object obj, String name, Object value) throws IllegalAccessException {
		try {
			// A missing field is printed, and the call still returns normally with obj unchanged.
			clazz.getField(name).set(obj, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets a private field that the class itself declares.
	 * @param clazz: the class that declares it
	 * @param obj: the object whose field is set
	 * @param name: the field's name
	 * @param value: the new value
	 */
	public static void setPrivateField(Class<?> clazz, Object obj, String name, Object value) throws IllegalAccessException {
		try {
			Field field = clazz.getDeclaredField(name);
			// Without this, set throws IllegalAccessException on a private field.
			field.setAccessible(true);
			field.set(obj, value);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends a packet to a player through the player's connection.
	 * @param p: the player who gets it
	 * @param packet: the server's packet
	 */
	public static void sendPacket(Player p, Object packet) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Object handle = getHandle(p);
		try {
			Object connection = handle.getClass().getField("playerConnection").get(handle);
			// The lookup uses the Packet interface because that is the declared parameter type.
			// The concrete packet class would match no method.
			getMethod(connection.getClass(), "sendPacket", getNMSClass("Packet")).invoke(connection, packet);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
	}
}
