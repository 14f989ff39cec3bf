/*
 * Declares a single callback, report, which takes no arguments and returns nothing.
 */
package com.fenredor.data.client.whalesdk;

public interface IAutoReporter {

	public void report();
}
