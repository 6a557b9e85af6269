/*
 * Maps a dynamic link path to its enum constant by scanning the declared paths in order.
 */
package com.melnebex.model.enums

enum class DynamicLinkType(val path: String) {
    INVITATION("login"),
    VEHICLES("vehicles");

    companion object {
        fun getEnum(path: String): DynamicLinkType {
            for (type in values()) {
                if (type.path == path) {
                    return type
                }
            }
            // Unknown paths throw rather than returning null, so callers must catch or
            // pre-validate.
            throw IllegalArgumentException("Dynamic Link not found for following path : $path")
        }
    }
}
