/*
 * Logging facade whose debug, info and warn all discard their argument, so calls to it have no
 * effect.
 */
package pritetro;

public class NoopLogger {
    public static void debug(Object obj) {
    }

    public static void info(Object obj) {
    }

    public static void warn(Object obj) {
    }
}
