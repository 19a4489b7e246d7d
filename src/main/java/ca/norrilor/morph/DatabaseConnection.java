package ca.norrilor.morph;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Properties;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * The DatabaseConnection class manages Connections and properties associated
 * with that Connection instance.
 */
public class DatabaseConnection {
	/**
	 * Each thread opens its own connection the first time it calls get(), using the database.*
	 * keys from the plugin config.
	 */
	private static class ThreadLocalConnection extends ThreadLocal<Connection> {
		@Override
		protected Connection initialValue() {
			Connection connection = null;
			try {
				FileConfiguration config = Morph.getInstance().getConfig();
				String connectString = "jdbc:mysql://" + config.getString("database.hostname") + ":" + config.getString("database.port") + "/" + config.getString("database.database");
				connection = DriverManager.getConnection(connectString, config.getString("database.username"), config.getString("database.password"));

			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A failed connect stores null for this thread, and ThreadLocal will not call
			// initialValue again, so that thread never retries.
			return connection;
		}
	}
	private static ThreadLocal<Connection> con = new ThreadLocalConnection();
	private static Properties props = null;
	
	/**
	 * Gets the current connection.
	 * @return Connection - database connection (Thread dependant)
	 * @throws SQLException - if this thread could not connect to the database
	 */
	public static Connection getConnection() throws SQLException {
		// A null connection becomes an SQLException, so callers deal with it in their existing
		// catch blocks.
		if (con.get() == null) {
			throw new SQLException("Could not connect to the database");
		}
		return con.get();
	}
	
	/**
	 * Detects whether the database has been initialized yet.
	 * @return boolean - true if properties have been saved, false otherwise.
	 */
	public static boolean isInitialized() {
		// The props only mark initialization; the connection above never reads them.
		if (props == null) {
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Sets Properties for this database connection.
	 * @param aProps - Properties to set
	 */
	public static void setProps(Properties aProps) {
		props = aProps;
	}
	
	/**
	 * Calls close() on the connection object held in the ThreadLocal.
	 * @throws SQLException - if something goes wrong terminating the connection
	 */
	public static void closeAll() throws SQLException {
			// This closes only the calling thread's connection; the closed object stays in the
			// ThreadLocal and is returned by later getConnection calls on this thread.
			con.get().close();
			
	}
}
