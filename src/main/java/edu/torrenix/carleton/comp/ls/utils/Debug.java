package edu.torrenix.carleton.comp.ls.utils;

/**
 * Prints trace lines of the program flow when traceProgramFlow is on.
 */
public class Debug {

	/**
	 * Prints one trace line.
	 *
	 * @param o the object that traces
	 * @param method the method that traces
	 * @param message what happens
	 * @param values values that go with the message; may be null
	 */
	public static void trace(Object o, String method, String message, Object... values) {
		// With tracing off, nothing is built or printed.
		if (!ConfigProperties._TRACE_PROGRAM_FLOW)
			return;
		StringBuilder line = new StringBuilder("TRACE ").append(o.getClass().getName())
				.append('.').append(method).append(": ").append(message);
		// values is null only when a caller passes null itself; an empty varargs call gives an
		// empty array.
		if (values != null)
			for (Object value : values)
				line.append(' ').append(value);
		System.out.println(line);
	}
}
