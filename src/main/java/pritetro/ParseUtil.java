package pritetro;

public class ParseUtil {
    /**
     * Text of a cloud argument as an int; 0 when empty or not a number.
     */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Throwable e) {
            return 0;
        }
    }
}
