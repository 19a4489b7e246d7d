/*
 * Tests drive the plugin as a server admin would run it. start copies the built jar into a fresh
 * temporary server folder, optionally rewriting config.yml first, and creates the server. run
 * feeds console lines to that server and returns only the log lines they added. Each test checks
 * those printed lines, the files under plugins/Morph, or a MySQL table. Tests that restart send
 * "stop" and then call start again on the same folder, so saved data carries over.
 */
package ca.norrilor.morph;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each job of Morph, run on the stand-in server with the built target/Morph.jar in its plugins/,
 * as a server admin installs it.
 */
class MorphTest {
	/**
	 * Steve's UUID as the plugin stores it; it names his userdata file and is the uuid column of
	 * his database row.
	 */
	static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";
	static final String STEVE_FILE = "plugins/Morph/userdata/" + STEVE + ".yml";
	static final String ALEX_FILE = "plugins/Morph/userdata/36532b5e-c442-3dbb-a24c-c7e55d0f979a.yml";
	/**
	 * Slot 1 of every first page is the head item for morphing back, so tests use it to recognise
	 * page one.
	 */
	static final String HEAD = "1 Steve (Human; Click to Morph back to yourself.)";

	/**
	 * JUnit gives each test a new empty folder, so nothing carries over between tests, while
	 * restarts inside one test reuse it.
	 */
	@TempDir
	File folder;
	/**
	 * Replaced by every start; run, file and the log checks always read the newest server.
	 */
	CraftServer server;

	/**
	 * Starts the server, or starts it again after a stop.
	 * @param config: pairs of texts to replace in the jar's config.yml, written before the start
	 */
	CraftServer start(String... config) throws Exception {
		// createDirectories also makes plugins/, so resolveSibling below puts the jar in plugins/
		// beside the Morph data folder.
		Path plugins = Files.createDirectories(folder.toPath().resolve("plugins/Morph"));
		// With no pairs, no config.yml is written and the plugin writes its own, which the first
		// test compares with the resource text.
		if (config.length > 0) {
			String text = Files.readString(Path.of("src/main/resources/config.yml"));
			// Pairs are applied in order, each replacing every match, so ("cooldown: 3000",
			// "cooldown: 100") changes only that value; an odd count fails on config[i + 1].
			for (int i = 0; i < config.length; i += 2) {
				text = text.replace(config[i], config[i + 1]);
			}
			Files.writeString(plugins.resolve("config.yml"), text);
		}
		// REPLACE_EXISTING lets a second start in the same folder succeed although the jar is
		// already there.
		Files.copy(Path.of("target/Morph.jar"), plugins.resolveSibling("Morph.jar"), StandardCopyOption.REPLACE_EXISTING);
		return server = new CraftServer(folder);
	}

	/** Handles console lines; returns what the server printed for them. */
	List<String> run(String... lines) {
		// The log size is taken before the lines run, so only output they cause is returned;
		// copyOf keeps the result fixed as later lines are logged.
		int from = server.log.size();
		for (String line : lines) {
			server.handle(line);
		}
		return List.copyOf(server.log.subList(from, server.log.size()));
	}

	String file(String name) throws Exception {
		return Files.readString(folder.toPath().resolve(name));
	}

	/** Calls a method of an object of the plugin's own class loader. */
	static Object call(Object target, String method, Object... args) throws Exception {
		// The first public method with the right name and argument count wins; types are not
		// compared, so overloads with the same count are ambiguous.
		for (java.lang.reflect.Method m : target.getClass().getMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				return m.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	@Test
	void startWritesTheConfigRegistersMorphAndChoosesTheHandlerOfTheVersion() throws Exception {
		start();
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), file("plugins/Morph/config.yml"));
		assertNotNull(server.getCommand("morph"));
		// The handler chosen must be the one for the server's v1_8_R3 package, not the reflection
		// handler.
		assertEquals("MorphHandler_1_8_R3", call(server.plugins.get(0), "getMorphHandler").getClass().getSimpleName());
	}

	@Test
	void morphOpensThePlayersFirstPageAndAnswersTheConsole() throws Exception {
		start();
		// Killed mobs fill slots 2 and 3 in kill order; slots 0 and 8 hold the page buttons.
		run("join Steve", "kill Steve ZOMBIE", "kill Steve CAVE_SPIDER");
		assertEquals(List.of("[Steve] inventory \"Morph Selection Page: 1\": 0 Previous Page | " + HEAD
				+ " | 2 Zombie (ZOMBIE; Click to Morph) | 3 Cave Spider (CAVE_SPIDER; Click to Morph) | 8 Next Page"),
				run("cmd Steve morph"));
		assertEquals(List.of("[console] message: [Morph] Only players can morph."), run("cmd console morph"));
	}

	@Test
	void aMobIsStoredOnceAndAPlayerOnlyWithThePermission() throws Exception {
		start();
		// The repeated ZOMBIE kill must not add a second slot; the two kills of Alex, one before
		// and one after op, give the Player and Alex slots.
		run("join Steve", "join Alex", "kill Steve ZOMBIE", "kill Steve ZOMBIE", "kill Steve Alex", "op Steve", "kill Steve Alex");
		assertEquals(List.of("[Steve] inventory \"Morph Selection Page: 1\": 0 Previous Page | " + HEAD
				+ " | 2 Zombie (ZOMBIE; Click to Morph) | 3 Player (PLAYER; Click to Morph) | 4 Alex (Alex; Click to Morph) | 8 Next Page"),
				run("cmd Steve morph"));
	}

	@Test
	void nextAndPreviousPage() throws Exception {
		start();
		// Page one holds the head and six mobs in slots 1 to 7, so BAT through SQUID stay there
		// and page two starts WITCH at slot 1, ZOMBIE at 2.
		run("join Steve", "kill Steve BAT", "kill Steve COW", "kill Steve PIG", "kill Steve SHEEP", "kill Steve WOLF",
				"kill Steve SQUID", "kill Steve WITCH", "kill Steve ZOMBIE", "cmd Steve morph");
		assertEquals(List.of("[Steve] inventory \"Morph Selection Page: 2\": 0 Previous Page | 1 Witch (WITCH; Click to Morph)"
				+ " | 2 Zombie (ZOMBIE; Click to Morph) | 8 Next Page", "[Steve] click cancelled"), run("click Steve 8"));
		// Slot 5 of page two is empty, so the click is only cancelled.
		assertEquals(List.of("[Steve] click cancelled"), run("click Steve 5"));
		assertTrue(run("click Steve 0").get(0).contains("Page: 1\": 0 Previous Page | " + HEAD + " | 2 Bat"));
		// Previous Page on page one opens nothing.
		assertEquals(List.of("[Steve] click cancelled"), run("click Steve 0"));
	}

	@Test
	void aMobMorphIsSentToTheOthers() throws Exception {
		start();
		run("join Steve", "join Alex", "kill Steve CAVE_SPIDER", "cmd Steve morph");
		// Only Alex gets packets, with Steve's entity id 1; Steve himself gets the cave spider's
		// max health, a closed menu and a message.
		assertEquals(List.of("[Alex] packet: destroy [1]", "[Alex] packet: spawn mob EntityCaveSpider id=1 name=Steve",
				"[Steve] max health 12.0", "[Steve] inventory closed", "[Steve] message: [Morph] You are now disguised as Cave Spider",
				"[Steve] click cancelled"), run("click Steve 2"));
	}

	@Test
	void aPlayerMorphSpawnsThatPlayerWithTheMorphersId() throws Exception {
		start();
		run("op Steve", "join Steve", "join Alex", "join Bob", "kill Steve Alex", "cmd Steve morph", "move Alex 0.5 66 0.5");
		List<String> printed = run("click Steve 2");
		assertTrue(printed.containsAll(List.of("[Bob] packet: destroy [1]", "[Bob] packet: spawn player Alex id=1 item=0",
				"[Bob] packet: move id=1 by 0 -64 0")), printed::toString);
		// A player who joins later is sent the same three packets, so the disguise is replayed on
		// join.
		assertEquals(List.of("[Carl] packet: destroy [1]", "[Carl] packet: spawn player Alex id=1 item=0",
				"[Carl] packet: move id=1 by 0 -64 0"), run("join Carl"));
	}

	@Test
	void morphingBackSpawnsThePlayerAndUndoesTheType() throws Exception {
		start();
		// Bob is moved to the nether, so only Alex, in Steve's world, gets packets; the second
		// morph command reopens the menu for slot 1.
		run("join Steve", "join Alex", "join Bob", "world Bob nether", "kill Steve CAVE_SPIDER", "cmd Steve morph", "click Steve 2", "cmd Steve morph");
		assertEquals(List.of("[Alex] packet: destroy [1]", "[Alex] packet: spawn player Steve id=1 item=0",
				"[Steve] max health 20.0", "[Steve] click cancelled"), run("click Steve 1"));
	}

	@Test
	void twoWordMobsAndTheMushroomCowGetTheirType() throws Exception {
		start();
		run("join Steve", "kill Steve MUSHROOM_COW", "cmd Steve morph");
		// MUSHROOM_COW must map to its own entity type, giving max health 10.0; morphing back
		// restores 20.0.
		assertTrue(run("click Steve 2").contains("[Steve] max health 10.0"));
		run("cmd Steve morph");
		assertTrue(run("click Steve 1").contains("[Steve] max health 20.0"));
	}

	@Test
	void abilityAfterItsCooldownOnly() throws Exception {
		// The cooldown drops to 100 ms so the 150 ms sleep outlasts it; the use right after
		// morphing and the one after a launch print nothing.
		start("cooldown: 3000", "cooldown: 100");
		run("op Steve", "join Steve", "kill Steve SKELETON", "cmd Steve morph", "click Steve 2");
		assertEquals(List.of(), run("use Steve"));
		Thread.sleep(150);
		assertEquals(List.of("[Steve] launches Arrow"), run("use Steve"));
		assertEquals(List.of(), run("use Steve"));
	}

	@Test
	void aPlayerWhoJoinsSeesTheDisguise() throws Exception {
		start();
		run("join Steve", "kill Steve ZOMBIE", "cmd Steve morph", "click Steve 2");
		assertEquals(List.of("[Bob] packet: destroy [1]", "[Bob] packet: spawn mob EntityZombie id=1 name=Steve"), run("join Bob"));
	}

	@Test
	void aMorphedPlayerWhoQuitsLosesTheMorph() throws Exception {
		start();
		run("op Steve", "join Steve", "kill Steve BAT", "cmd Steve morph", "click Steve 2");
		// Quitting while a bat turns flight off and resets max health to 20.0.
		assertEquals(List.of("[Steve] allow flight false", "[Steve] flying false", "[Steve] max health 20.0"), run("quit Steve"));
	}

	@Test
	void morphsAreKeptInFilesAcrossARestart() throws Exception {
		start();
		// stop writes the userdata file, checked byte for byte before the second start reads it
		// back.
		run("join Steve", "kill Steve ZOMBIE", "stop");
		assertEquals("morphs:\n- ZOMBIE\n", file(STEVE_FILE));
		start();
		run("join Steve");
		assertTrue(run("cmd Steve morph").get(0).contains(HEAD + " | 2 Zombie (ZOMBIE; Click to Morph) | 8"));
	}

	@Test
	void morphsAreKeptInTheDatabaseAcrossARestart() throws Exception {
		// Needs a MySQL server on localhost:3306; dropping the table makes each run begin with no
		// rows.
		try (Connection db = DriverManager.getConnection("jdbc:mysql://localhost:3306/morph", "morph", "morph")) {
			db.createStatement().execute("DROP TABLE IF EXISTS userdata");
			// The first run's password is made wrong; the second run connects, and its two further
			// ZOMBIE kills must still leave exactly one row.
			start("flatfile: true", "flatfile: false", "password: morph", "password: wrong");
			run("join Steve", "kill Steve ZOMBIE", "stop");
			start("flatfile: true", "flatfile: false");
			run("join Steve", "kill Steve ZOMBIE", "kill Steve ZOMBIE");
			ResultSet rows = db.createStatement().executeQuery("SELECT uuid, morph FROM userdata");
			assertTrue(rows.next());
			assertEquals(STEVE + " ZOMBIE", rows.getString(1) + " " + rows.getString(2));
			assertFalse(rows.next());
			run("stop");
			// This start keeps the default config text and must still show the Zombie.
			start();
			run("join Steve");
			assertTrue(run("cmd Steve morph").get(0).contains(HEAD + " | 2 Zombie (ZOMBIE; Click to Morph) | 8"));
		}
	}

	@Test
	void stopWritesTheFilesAndTakesTheMorphedBack() throws Exception {
		start();
		run("op Steve", "join Steve", "kill Steve BAT", "cmd Steve morph", "click Steve 2");
		// stop takes the bat morph off like a quit and still writes the file.
		assertEquals(List.of("[Steve] allow flight false", "[Steve] flying false", "[Steve] max health 20.0"), run("stop"));
		assertEquals("morphs:\n- BAT\n", file(STEVE_FILE));
	}

	@Test
	void stopWritesEveryFileWhenPlayersHaveQuit() throws Exception {
		start();
		// Both players quit before stop, yet each file is written, so quitting does not lose
		// unsaved data.
		run("join Steve", "join Alex", "kill Steve ZOMBIE", "kill Alex PIG", "quit Steve", "quit Alex", "stop");
		assertEquals("morphs:\n- ZOMBIE\n", file(STEVE_FILE));
		assertEquals("morphs:\n- PIG\n", file(ALEX_FILE));
	}

	@Test
	void theReflectionHandlerSendsTheSamePackets() throws Exception {
		start();
		// server.join is called directly, so its output is not captured by run.
		Player steve = server.join("Steve");
		server.join("Alex");
		server.changeWorld(server.join("Bob").getName(), "nether");
		// The class is loaded through the plugin's class loader so it links against the same
		// server classes as the plugin.
		Object handler = server.plugins.get(0).getClass().getClassLoader()
				.loadClass("ca.norrilor.morph.morphs.MorphHandlerReflection").getConstructor().newInstance();
		int from = server.log.size();
		call(handler, "disguisePlayerToAll", steve, "Cave Spider", "CAVE_SPIDER");
		call(handler, "removeDisguise", steve);
		// The reflection handler must print the same packets as the versioned handler; Bob, in the
		// nether, receives none.
		assertEquals(List.of("[Alex] packet: destroy [1]", "[Alex] packet: spawn mob EntityCaveSpider id=1 name=Steve",
				"[Alex] packet: destroy [1]", "[Alex] packet: spawn player Steve id=1 item=0"), server.log.subList(from, server.log.size()));
	}
}
