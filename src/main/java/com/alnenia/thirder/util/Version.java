package com.alnenia.thirder.util;

/**
 * Compares dotted version names such as "2.10.1" part by part as numbers.
 */
public class Version {

    /**
     * True only when version is newer than other: "2.10" is newer than "2.9", and "2.1" and
     * "2.1.0" are the same. Non-digits in a part are skipped, and a missing or empty part counts
     * as 0.
     */
    public static boolean compareVersion(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            long part = i < parts.length ? number(parts[i]) : 0;
            long otherPart = i < otherParts.length ? number(otherParts[i]) : 0;
            if (part != otherPart) {
                return part > otherPart;
            }
        }
        return false;
    }

    private static long number(String part) {
        String digits = part.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
