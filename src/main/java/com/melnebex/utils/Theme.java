/*
 * Four named themes (efficiency, safety, pricing and distraction) with no attached data.
 */
package com.melnebex.utils;

public enum Theme {
    EFFICIENCY,SAFETY,PRICING,DISTRACTION
}
