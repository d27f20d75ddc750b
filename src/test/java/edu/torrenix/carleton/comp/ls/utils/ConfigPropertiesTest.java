/*
 * Reads settings from the singleton configuration, writes lengthOfRenewal, and reloads the
 * configuration to show the written value reaches the static LENGTH_OF_RENEWAL.
 */
package edu.torrenix.carleton.comp.ls.utils;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/** J1: the settings of resources/config.properties. */
class ConfigPropertiesTest {

	@Test
	void aSettingWrittenIsReadBack() {
		ConfigProperties config = ConfigProperties.getInstance();
		assertEquals("ls", config.getProperty("schema"));
		assertEquals(14, ConfigProperties.LENGTH_OF_LOAN);
		String renewal = config.getProperty("lengthOfRenewal");
		try {
			config.setProperty("lengthOfRenewal", "9");
			assertEquals("9", config.getProperty("lengthOfRenewal"));
			assertEquals("localhost", config.getProperty("host"));
			config.destroy();
			// A fresh instance is built from the working directory, so the 9 must come from the
			// stored settings rather than the destroyed object.
			ConfigProperties again = ConfigProperties.getInstance(ConfigProperties._WORKING_DIR);
			assertNotSame(config, again);
			assertEquals(9, ConfigProperties.LENGTH_OF_RENEWAL);
		} finally {
			// Restores the original value and reloads, so later tests see the unchanged setting.
			config.setProperty("lengthOfRenewal", renewal);
			ConfigProperties.getInstance().destroy();
			ConfigProperties.getInstance();
		}
		assertEquals(Integer.valueOf(renewal), ConfigProperties.LENGTH_OF_RENEWAL);
	}
}
