/*
 * Prints a report for a caught exception to standard output: the exception class, where it came
 * from (a given label, or an object's class plus an optional method name) and its message.
 * SQLException overloads also print SQLState and vendor error code, but only when the
 * ConfigProperties singleton's _SHOW_SQL_EXCEPTIONS flag is set; Exception overloads always print.
 */
package edu.torrenix.carleton.comp.ls.utils;

import java.sql.SQLException;

public class ExceptionHandler {
	public static void display(String s, SQLException e) {
		ConfigProperties config = ConfigProperties.getInstance();
		if (config._SHOW_SQL_EXCEPTIONS) {
			// The %25s right-aligns the exception class name in 25 characters; longer names print
			// whole.
			System.out.printf("%25s thrown from [%s]\n", e.getClass().getName(),
					s);

			System.out.printf("SQLException [%s]\n", e.getMessage());

			System.out.printf("SQLState     [%s]\n", e.getSQLState());

			System.out.printf("VendorError  [%s]\n", e.getErrorCode());
		}
	}

	/**
	 * Only o's runtime class name is used, so a null o throws NullPointerException.
	 */
	public static void display(Object o, SQLException e) {
		ConfigProperties config = ConfigProperties.getInstance();
		if (config._SHOW_SQL_EXCEPTIONS) {
			System.out.printf("%25s thrown from [%s]\n", e.getClass().getName(),
					o.getClass().getName());

			System.out.printf("SQLException [%s]\n", e.getMessage());

			System.out.printf("SQLState     [%s]\n", e.getSQLState());

			System.out.printf("VendorError  [%s]\n", e.getErrorCode());
		}
	}

	public static void display(Object o, String method, SQLException e) {
		ConfigProperties config = ConfigProperties.getInstance();
		if (config._SHOW_SQL_EXCEPTIONS) {
			System.out.printf("%s thrown from [%s] method [%s]\n", e.getClass()
					.getName(), o.getClass().getName(), method);

			System.out.printf("SQLException [%s]\n", e.getMessage());

			System.out.printf("SQLState     [%s]\n", e.getSQLState());

			System.out.printf("VendorError  [%s]\n", e.getErrorCode());
		}
	}

	/**
	 * Java picks overloads by static type, so an SQLException held as Exception lands here and
	 * skips the flag check.
	 */
	public static void display(String s, Exception e) {
		System.out.printf("%s thrown from [%s]\n", e.getClass().getName(), s);

		System.out.printf("WARNING: Exception [%s]\n", e.getMessage());
	}

	public static void display(Object o, Exception e) {
		System.out.printf("%s thrown from [%s]\n", e.getClass().getName(), o
				.getClass().getName());

		System.out.printf("WARNING: Exception [%s]\n", e.getMessage());
	}

	public static void display(Object o, String method, Exception e) {
		System.out.printf("%s thrown from [%s] method [%s]\n", e.getClass()
				.getName(), o.getClass().getName(), method);

		System.out.printf("WARNING: Exception: [%s]\n", e.getMessage());
	}
}
