/*
 * Maps resource type names ("string", "drawable") to constants, defaulting to STRING.
 */
package com.melnebex.model.enums;

public enum ResourceType {
    STRING("string"),
    DRAWABLE("drawable");

    public final String type;

    ResourceType(String type) {
        this.type = type;
    }

    /**
     * The equals call is made on the constant's own string, so a null argument does not throw; a
     * null or unknown name returns STRING.
     */
    public static ResourceType getEnum(String type) {
        ResourceType[] values = values();
        for (ResourceType value : values) {
            if (value.type.equals(type)) {
                return value;
            }
        }
        return STRING;
    }
}
