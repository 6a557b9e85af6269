package com.melnebex.drivekit.core.utils

import android.content.pm.PackageManager
import android.content.res.Resources
import android.os.Build

import androidx.core.content.pm.PackageInfoCompat
import androidx.core.os.ConfigurationCompat

import com.melnebex.drivekit.core.DriveKit

import java.util.Locale

internal object SmartphoneDataUtils {

    /**
     * Get the os type (Android)
     * @return os type
     */
    fun getOsType() = "Android"

    /**
     * Get the os version
     * @return os version
     */
    fun getOsVersion() = Build.VERSION.SDK_INT

    /**
     * Get the manufacturer.
     * @return manufacturer
     */
    fun getManufacturer(): String = Build.MANUFACTURER

    /**
     * Get the model.
     * @return model
     */
    fun getModel(): String = Build.MODEL

    /**
     * Get the SDK version of the tracker
     * @return SDK version
     */
    fun getSdkVersion() = "1.38.0"

    /**
     * Get the app version name
     * @return app version name
     */
    fun getAppVersionName(): String {
        // Stays empty if the package lookup fails; a null versionName turns into the text "null"
        // through toString().
        var version = ""
        try {
            version = DriveKit.applicationContext.packageManager
                .getPackageInfoCompat(DriveKit.applicationContext.packageName, 0).versionName.toString()
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return version
    }

    /**
     * Get the app build number.
     * @return app build number
     */
    fun getAppBuildNumber(): Int {
        // -1 means the package lookup failed. toInt keeps only the low 32 bits of the long version
        // code.
        var buildNumber = -1
        try {
            buildNumber = PackageInfoCompat.getLongVersionCode(
                DriveKit.applicationContext.packageManager
                    .getPackageInfoCompat(DriveKit.applicationContext.packageName, 0)
            ).toInt()
        } catch (e: PackageManager.NameNotFoundException) {}
        return buildNumber
    }

    /**
     * Get the device name.
     * @return device name
     */
    fun getDeviceName(): String {
        val manufacturer = getManufacturer()
        val model = getModel()
        // Avoids repeating the maker when the model already starts with it (case-sensitive), e.g.
        // "acme" and "X1" give "Acme X1", "Acme" and "Acme X1" give "Acme X1".
        return if (model.startsWith(manufacturer)) {
            capitalize(model)
        } else {
            capitalize(manufacturer) + " " + model
        }
    }

    /**
     * Upper-cases only the first character and leaves the rest unchanged; null or empty input
     * gives "".
     */
    private fun capitalize(s: String?): String {
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    /**
     * Get the phone language from the system configuration. Tracker will return one of the following: FRENCH, ENGLISH, SPANISH, ITALIAN, PORTUGUESE, SWEDISH, OTHER
     * @return a String corresponding to the language.
     */
    fun getPhoneLanguage(): String {
        // Reads the system configuration, not the app's, so an app-level locale override is
        // ignored; the first locale is the preferred one.
        val locale: Locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!
        return when (locale.language) {
            "fr" -> "FRENCH"
            "en" -> "ENGLISH"
            "es" -> "SPANISH"
            "it" -> "ITALIAN"
            "pt" -> "PORTUGUESE"
            "sv" -> "SWEDISH"
            else -> "OTHER"
        }
    }

    /**
     * Get the raw phone language (BCP 47 language tag) from the system configuration.
     * @return a String corresponding to the language.
     */
    fun getRawPhoneLanguage(): String {
        // For example "fr-CA" or "en-US".
        val locale: Locale = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]!!
        return locale.toLanguageTag()
    }
}
