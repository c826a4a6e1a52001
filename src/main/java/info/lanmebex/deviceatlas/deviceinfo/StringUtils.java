/*
 * Text helpers for turning reflected field names and values into JSON-friendly strings.
 */
package info.lanmebex.deviceatlas.deviceinfo;

import java.util.Arrays;
import java.util.Locale;

class StringUtils {

    public static String toDisplayString(Object o) {
        // Null becomes the literal text "null", and arrays are printed element by element, e.g.
        // {"a","b"} gives [a, b].
        if (o == null) return "null";

        if (isArray(o)) {
            return Arrays.deepToString((Object[]) o);
        } else {
            return o.toString();
        }
    }

    public static boolean isArray(final Object obj) {
        return obj != null && obj.getClass().isArray();
    }

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.equals("");
    }

    public static String toCamelCase(String source, Locale displayLocale) {
        boolean firstLimit = true;
        String limits = "[_\\- ]";
        StringBuilder camelCase = new StringBuilder();

        // Splits on underscore, hyphen or space and skips empty pieces, so "VERSION__CODE" gives
        // "versionCode"; the first word is lowercased, and later ones get an uppercase first
        // letter.
        for (final String word : source.split(limits)) {
            if (!word.equals("")) {
                if (firstLimit) {
                    firstLimit = false;

                    camelCase.append(word.toUpperCase(displayLocale).toLowerCase(displayLocale));
                } else {
                    camelCase.append(word.substring(0, 1).toUpperCase(displayLocale));
                    camelCase.append(word.toUpperCase(displayLocale).substring(1).toLowerCase(displayLocale));
                }
            }
        }

        return camelCase.toString();
    }
}
