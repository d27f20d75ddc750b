/*
 * Tests that SQL failures and trace lines reach standard output only while their ConfigProperties
 * flags are on, and where the program places its folders. A helper captures System.out around a
 * single call. A second test packs the compiled classes into a jar under a temporary lib folder
 * and loads Utils from that jar to ask for the application root.
 */
package edu.torrenix.carleton.comp.ls.utils;

import static org.junit.jupiter.api.Assertions.*;

import edu.torrenix.carleton.comp.ls.dbam.connection.MySqlConnection;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** J16: error messages, trace lines and the program's folders. */
class ErrorsAndTracingTest {

	/**
	 * Swaps System.out for an in-memory buffer while run executes and restores it in finally, even
	 * if run throws. The text is decoded with the platform default charset.
	 */
	private static String printed(Runnable run) {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buffer, true));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		return buffer.toString();
	}

	@Test
	void failuresAndTracesArePrintedWhenSwitchedOn() {
		assertTrue(new File(Utils.getWorkingDirectory(), "resources/config.properties").isFile());
		// When run from class folders, the working directory and the application root must name
		// the same path.
		assertEquals(Path.of(Utils.getWorkingDirectory()), Path.of(Utils.getApplicationRoot()));
		MySqlConnection db = new MySqlConnection();
		// Both flags are static and shared, so their old values are saved here and put back in
		// finally.
		boolean sql = ConfigProperties._SHOW_SQL_EXCEPTIONS, flow = ConfigProperties._TRACE_PROGRAM_FLOW;
		try {
			ConfigProperties._SHOW_SQL_EXCEPTIONS = true;
			assertTrue(printed(() -> db.executeStatement("DELETE FROM no_such_table"))
					.contains("SQLException [(conn="));
			ConfigProperties._SHOW_SQL_EXCEPTIONS = false;
			assertEquals("", printed(() -> db.executeStatement("DELETE FROM no_such_table")));
			ConfigProperties._TRACE_PROGRAM_FLOW = true;
			String trace = printed(Utils::getEnvironmentVariables);
			assertTrue(trace.contains("getEnvironmentVariables: Listing Environment variables\n"));
			assertTrue(trace.contains("Environment variable PATH value " + System.getenv("PATH")));
			ConfigProperties._TRACE_PROGRAM_FLOW = false;
			assertEquals("", printed(Utils::getEnvironmentVariables));
		} finally {
			ConfigProperties._SHOW_SQL_EXCEPTIONS = sql;
			ConfigProperties._TRACE_PROGRAM_FLOW = flow;
			db.returnConnection();
		}
	}

	@Test
	void theRootOfADeployedJarIsBesideItsLibFolder(@TempDir Path app) throws Exception {
		Path classes = Path.of(Utils.getWorkingDirectory());
		// Lays out app/lib/ls-1.0.jar, holding every file from the class folder under its relative
		// path.
		Path jar = Files.createDirectories(app.resolve("lib")).resolve("ls-1.0.jar");
		try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar));
				var files = Files.walk(classes)) {
			// The cast turns the walk stream's iterator method into an Iterable, so a for-each
			// loop can copy each file while the jar stream stays open.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				out.putNextEntry(new JarEntry(classes.relativize(file).toString()));
				Files.copy(file, out);
			}
		}
		try (URLClassLoader loader = new URLClassLoader(new URL[] { jar.toUri().toURL() },
				ClassLoader.getPlatformClassLoader())) {
			Object root = loader.loadClass(Utils.class.getName()).getMethod("getApplicationRoot").invoke(null);
			// For a jar in app/lib, the expected root is app followed by "/classes".
			assertEquals(app + "/classes", root);
		}
	}
}
