package edu.torrenix.carleton.comp.ls.utils;

import java.net.URL;
import java.util.Map;

public class Utils {

	public static void getEnvironmentVariables() {
		Map<String, String> env = System.getenv();
		Debug.trace(new Object(), "getEnvironmentVariables",
				"Listing Environment variables", null);
		for (String key : env.keySet()) {
			Debug.trace(new Object(), "getEnvironmentVariables",
					"Environment variable", key, "value", env.get(key));
		}
	}

	/**
	 * Returns the URL path of the code source, so spaces and other characters stay
	 * percent-encoded.
	 */
	public static String getWorkingDirectory() {
		URL location = Utils.class.getProtectionDomain().getCodeSource()
				.getLocation();
		return location.getPath();
	}

	public static String getApplicationRoot() {
		ClassLoader loader = Utils.class.getClassLoader();
		String path = loader.getResource(
				"edu/torrenix/carleton/comp/ls/utils/Utils.class").toString();
		Debug.trace(new Object(), "getApplicationRoot", "Application Path",
				path);
		// Inside a deployed library the root is the folder above "/lib/ls" plus "/classes"; index
		// 9 skips the URL scheme prefix "jar:file:", and index 5 skips "file:". In a class folder
		// other than "bin" the root is that class folder.
		if (path.contains("/lib/ls")) {
			Debug.trace(new Object(), "getApplicationRoot",
					"Application Path", path.substring(9,
							path.indexOf("/lib/ls")));
			return path.substring(9, path.indexOf("/lib/ls")) + "/classes";
		} else if (path.contains("/bin/edu"))
			return path.substring(5, path.indexOf("/bin/edu"));
		else
			return path.substring(5, path.indexOf("/edu/torrenix/"));
	}
}
