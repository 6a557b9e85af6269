/*
 * Names each app variant and maps it to the set of DKModules it syncs; current fixes which variant
 * is running.
 */
package com.melnebex.config

enum class TechnicalName {
    MELNEBEX, ALTIMA, CONDUIRE, LEA_BY_MELNEBEX, YEET_VTC, DRIVMEUP, APRIL_COPILOT, BILIST_PLUS, STAR_CONNECT, DRIVECOACH;

    /**
     * Builds a new set on each call; ALTIMA falls to the empty else branch, and no variant's set
     * contains WORKING_HOURS.
     */
    private fun getSyncModules(): Set<DKModule> {
        var modules = mutableSetOf<DKModule>()
        when(this){
            MELNEBEX, DRIVMEUP, APRIL_COPILOT, BILIST_PLUS, STAR_CONNECT, DRIVECOACH -> {
                modules.addAll(setOf(DKModule.BADGE, DKModule.CHALLENGE, DKModule.COACHING))
            }
            LEA_BY_MELNEBEX, YEET_VTC -> {
                modules.addAll(setOf(DKModule.CHALLENGE, DKModule.COACHING))
            }
            CONDUIRE -> modules.addAll(setOf(DKModule.CHALLENGE, DKModule.BADGE))
            else -> {}
        }
        return modules
    }

    fun hasModule(module: DKModule): Boolean {
        return this.getSyncModules().contains(module)
    }

    companion object {
        /**
         * Always returns ALTIMA, so hasModule is false for every module.
         */
        @JvmStatic
        val current: TechnicalName
            get() = ALTIMA
    }
}
