package edu.torrenix.carleton.comp.ls.utils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The program's log file.
 */
public class Logger {

	/**
	 * Keeps the log file of a run.
	 */
	public static class TestLogger {

		private static FileWriter _file = null;

		/**
		 * Creates the logs folder if it is missing and opens the log file in it.
		 *
		 * @param dir the logs folder
		 */
		public static synchronized void openFile(String dir) {
			// Only the first call opens a file; later calls keep it, even when they name another
			// folder.
			if (_file != null)
				return;
			try {
				new File(dir).mkdirs();
				// The true flag appends, so each run adds to ls.log.
				_file = new FileWriter(new File(dir, "ls.log"), true);
			} catch (IOException e) {
				ExceptionHandler.display("Logger", e);
			}
		}
	}
}
