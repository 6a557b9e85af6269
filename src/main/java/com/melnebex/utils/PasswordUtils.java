package com.melnebex.utils;

public class PasswordUtils {

    /**
     * At least 8 characters, with a lowercase letter, an uppercase letter and a digit.
     */
    public static boolean checkPasswordRequirement(String password) {
        return password != null && password.length() >= 8
                && password.matches(".*\\p{Ll}.*") && password.matches(".*\\p{Lu}.*") && password.matches(".*\\d.*");
    }
}
