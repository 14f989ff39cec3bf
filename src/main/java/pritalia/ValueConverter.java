package pritalia;

/**
 * A solution parameter's value text as a number: hexadecimal when hex, else decimal; 0 when it is
 * no number.
 */
public final class ValueConverter {
    public static int convert(String value, boolean hex) {
        try {
            return (int) Long.parseLong(value.trim(), hex ? 16 : 10);
        } catch (Throwable t) {
            return 0;
        }
    }
}
