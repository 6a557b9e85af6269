/*
 * Two constants, CHALLENGE and GLOBAL_THEME, with no data or behaviour attached.
 */
package com.melnebex.model.enums;

public enum ThemeType {
    CHALLENGE,
    GLOBAL_THEME;
}
