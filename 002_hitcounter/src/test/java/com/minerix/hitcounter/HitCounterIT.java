/*
 * Runs the server from the stubs jar as a child JVM in a temporary folder, once per call to run(),
 * feeding it console lines and returning all it printed. Runs in one test share the folder, so the
 * plug-in's files and players.txt survive between runs like a restart, and config() edits
 * config.yml between them.
 */
package com.minerix.hitcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs 001's and 002's jars in the stand-in server, as a user does, and reads its console. */
public class HitCounterIT {

	private static final String V1 = "../001_hitcounter/target/hitcounter-001.jar", V2 = "target/hitcounter-002.jar";

	/**
	 * New for each test method and deleted after it, so counts never leak from one test into
	 * another.
	 */
	@Rule
	public TemporaryFolder server = new TemporaryFolder();

	private String run(String jar, String... lines) throws Exception {
		Path plugins = Files.createDirectories(server.getRoot().toPath().resolve("plugins"));
		Files.copy(Path.of(jar), plugins.resolve("HitCounter.jar"), StandardCopyOption.REPLACE_EXISTING);
		// The stubs jar path is made absolute because the child's working directory is the server
		// folder, where the relative path would not resolve.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar",
				Path.of("../stubs/target/stubs.jar").toAbsolutePath().toString()).directory(server.getRoot()).redirectErrorStream(true).start();
		process.getOutputStream().write(String.join("\n", lines).getBytes());
		// Closing input ends the server's console loop when no stop line is sent; without it
		// readAllBytes below would wait forever.
		process.getOutputStream().close();
		return new String(process.getInputStream().readAllBytes());
	}

	private Path file(String name) {
		return server.getRoot().toPath().resolve("plugins/HitCounter/" + name);
	}

	/**
	 * Replaces the literal text everywhere and needs an earlier run to have written config.yml, or
	 * readString throws.
	 */
	private void config(String from, String to) throws Exception {
		Files.writeString(file("config.yml"), Files.readString(file("config.yml")).replace(from, to));
	}

	@Test
	public void countsFirstAndReturningJoinsAcrossRestart() throws Exception {
		assertEquals("Welcome, Alice!\nUnique players: 1\nWelcome, Bob!\nUnique players: 2\nReturn visits: 1\n",
				run(V1, "join Alice", "join Bob", "join Alice", "stop"));
		// Alice's return makes 2 because the first run's count of 1 was kept across the restart.
		assertEquals("Return visits: 2\nWelcome, Carol!\nUnique players: 3\n", run(V1, "join Alice", "join Carol"));
	}

	@Test
	public void countsWithMessagesOffAndShowsThemWhenTheKeyIsAbsent() throws Exception {
		run(V1);
		config("show_messages: true", "show_messages: false");
		assertEquals("", run(V1, "join Alice", "join Alice"));
		config("show_messages: false", "");
		// Bob is unique 2 and returns reach 2 because the joins made while messages were off were
		// still counted.
		assertEquals("Welcome, Bob!\nUnique players: 2\nReturn visits: 2\n", run(V1, "join Bob", "join Alice"));
	}

	@Test
	public void unreadableStatsStartFromZeroAndAFailedSaveIsLogged() throws Exception {
		Files.writeString(Files.createDirectories(file("plugins")).resolve("Hit Counter"), "");
		String console = run(V1, "join Alice");
		// Console text includes stderr because redirectErrorStream merges it, so a logged WARNING
		// shows up here.
		assertTrue(console, console.startsWith("Welcome, Alice!\nUnique players: 1\n") && console.contains("WARNING"));
	}

	@Test
	public void startingCountIsShownOnUniqueCountsAloneAndNeverStored() throws Exception {
		run(V2);
		config("starting_count: 0", "starting_count: 100");
		// 101 is 100 plus the one unique player, while the return count gets no offset.
		assertEquals("Welcome, Alice!\nUnique players: 101\nReturn visits: 1\n", run(V2, "join Alice", "join Alice"));
		config("starting_count: 100", "starting_count: 0");
		// Unique 2 for Bob shows the stored count stayed 1, not 101.
		assertEquals("Welcome, Bob!\nUnique players: 2\n", run(V2, "join Bob"));
	}

	@Test
	public void upgradeGoesOnFrom001Counts() throws Exception {
		run(V1, "join Alice", "join Bob");
		assertEquals("Welcome, Carol!\nUnique players: 3\n", run(V2, "join Carol"));
	}
}
