package pritalia;

/**
 * Arguments of a cloud-named call from their type names and texts. Where froms[i] is true, the
 * text is an index into extras (the Context and the SIM slot) instead.
 */
public final class ParamConverter {
    /**
     * values must be at least as long as types. A froms array shorter than types counts as false
     * for the missing entries. Numbers are trimmed and parsed, and bad text throws
     * NumberFormatException. Boolean.valueOf gives false for anything but "true", ignoring case.
     * Other type names pass the text on untrimmed. Example: types {"int","String"}, values {" 3
     * ","a"} give {3, "a"}.
     */
    public static Object[] convert(String[] types, String[] values, boolean[] froms, Object[] extras) {
        Object[] params = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (froms != null && i < froms.length && froms[i]) {
                params[i] = extras[Integer.parseInt(values[i].trim())];
            } else if ("int".equals(types[i])) {
                params[i] = Integer.valueOf(values[i].trim());
            } else if ("long".equals(types[i])) {
                params[i] = Long.valueOf(values[i].trim());
            } else if ("boolean".equals(types[i])) {
                params[i] = Boolean.valueOf(values[i].trim());
            } else {
                params[i] = values[i];
            }
        }
        return params;
    }
}
