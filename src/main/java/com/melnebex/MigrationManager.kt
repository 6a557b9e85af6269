/*
 * Runs one-time data migrations by comparing the build number saved in AppPreferencesUtils with
 * fixed thresholds, then saves the installed versionCode so later calls skip blocks that already
 * ran. Each threshold block moves or cleans values held in the default SharedPreferences. The 571
 * and 610 blocks copy entries into AppPreferencesUtils setters and queue removal of the old keys
 * on one shared editor. Other blocks set the DriveKit user id, record a first connection date or
 * refresh DriveKit access rights. Blocks run in ascending threshold order, and the build number is
 * written only after all of them.
 */
package com.melnebex

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.preference.PreferenceManager
import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.utils.AppPreferencesUtils

/**
 * Holds no fields, so all migration state lives in the stored build number and in the preferences
 * themselves.
 */
object MigrationManager {

    fun manageMigration(context: Context) {
        // Lazy delegates open the default preferences and create the editor only on first use, so
        // a call where no threshold block runs never touches them.
        val sharedPrefs: SharedPreferences by lazy { PreferenceManager.getDefaultSharedPreferences(context) }
        // This one editor collects removals from both the 571 and 610 blocks, and each of those
        // blocks applies it at its end.
        val sharedPrefsEditor: SharedPreferences.Editor by lazy { sharedPrefs.edit() }

        val appPreferencesUtils = AppPreferencesUtils.getInstance(context)
        val buildNumber = appPreferencesUtils.getBuildNumber()
        // Every block whose threshold is above the stored number runs, in order; for example a
        // stored 500 runs the 511, 571, 610 and 635 blocks but skips 414 and 479.
        if(buildNumber < 414) {
            val email = sharedPrefs.getString("email", null)
            if (!TextUtils.isEmpty(email)) {
                // The non-null assertion holds because TextUtils.isEmpty returns true for null, so
                // this line is reached only with a non-empty email.
                DriveKit.setUserId(email!!)
            }
        }
        if(buildNumber < 479) {
            removeLegacyWorkingHours(context)
        }
        if (buildNumber < 511) {
            //Insertion of first connection date
            if (appPreferencesUtils.getFirstConnectionDate() == 0L) {
                appPreferencesUtils.setFirstConnectionDate()
            }

            //Remove of hasClickedRate flag
            sharedPrefs.edit().remove("hasClickedRateAppPref").apply()
        }

        if (buildNumber < 571) {
            // check error_mode from encrypted prefs
            if (!AppPreferencesUtils.getInstance(context).hasEncryptedError()) {
                //Username
                val email = sharedPrefs.getString("email", null)
                if (email != null) {
                    AppPreferencesUtils.getInstance(context).setEmail(email)
                    // Each value is handed to AppPreferencesUtils before its key is queued for
                    // removal, and nothing is removed until the apply call below.
                    sharedPrefsEditor.remove("email")
                }

                //api_key
                val apiKey = sharedPrefs.getString("apiKeyPref", null)
                if (apiKey != null) {
                    AppPreferencesUtils.getInstance(context).setApiKey(apiKey)
                    sharedPrefsEditor.remove("apiKeyPref")
                }

                //token
                val authenticationToken = sharedPrefs.getString("authenticationToken", null)
                if (authenticationToken != null) {
                    AppPreferencesUtils.getInstance(context).setToken(authenticationToken)
                    sharedPrefsEditor.remove("authenticationToken")
                }

                //refresh_token
                val refreshToken = sharedPrefs.getString("refreshTokenPref", null)
                if (refreshToken != null) {
                    AppPreferencesUtils.getInstance(context).setRefreshToken(refreshToken)
                    sharedPrefsEditor.remove("refreshTokenPref")
                }

                val altimaToken = sharedPrefs.getString("altimaTokenPref", null)
                if (altimaToken != null) {
                    AppPreferencesUtils.getInstance(context).setAltimaToken(altimaToken)
                    sharedPrefsEditor.remove("altimaTokenPref")
                }

                // Writes all removals queued in this block in one asynchronous apply.
                sharedPrefsEditor.apply()
            }
        }

        // Same copy-then-remove pattern as the 571 block, for account, contract, score and display
        // values.
        if (buildNumber < 610) {
            if (!AppPreferencesUtils.getInstance(context).hasEncryptedError()) {

                val contractNumber = sharedPrefs.getString("contractNumberPref", null)
                if (contractNumber != null) {
                    AppPreferencesUtils.getInstance(context).setContractNumber(contractNumber)
                    sharedPrefsEditor.remove("contractNumberPref")
                }

                val societaireNumber = sharedPrefs.getString("societaireNumberPref", null)
                if (societaireNumber != null) {
                    AppPreferencesUtils.getInstance(context).setNoSocietaire(societaireNumber)
                    sharedPrefsEditor.remove("societaireNumberPref")
                }

                val identityNumber = sharedPrefs.getString("identityNumberPref", null)
                if (identityNumber != null) {
                    AppPreferencesUtils.getInstance(context).setIdentityNumber(identityNumber)
                    sharedPrefsEditor.remove("identityNumberPref")
                }

                val licensePlate = sharedPrefs.getString("licensePlatePref", null)
                if (licensePlate != null) {
                    AppPreferencesUtils.getInstance(context).setLicensePlate(licensePlate)
                    sharedPrefsEditor.remove("licensePlatePref")
                }

                val mainGroupLabel = sharedPrefs.getString("mainGroupLabelPref", null)
                if (mainGroupLabel != null) {
                    AppPreferencesUtils.getInstance(context).setMainGroupLabel(mainGroupLabel)
                    sharedPrefsEditor.remove("mainGroupLabelPref")
                }

                val accountName = sharedPrefs.getString("accountNamePref", null)
                if (accountName != null) {
                    AppPreferencesUtils.getInstance(context).setAccountName(accountName)
                    sharedPrefsEditor.remove("accountNamePref")
                }

                val startEffectiveDate = sharedPrefs.getString("startEffectiveDatePref", null)
                if (startEffectiveDate != null) {
                    AppPreferencesUtils.getInstance(context)
                        .setStartEffectiveDate(startEffectiveDate)
                    sharedPrefsEditor.remove("startEffectiveDatePref")
                }

                val pricingType = sharedPrefs.getString("pricingTypePref", null)
                if (pricingType != null) {
                    AppPreferencesUtils.getInstance(context).setPricingType(pricingType)
                    sharedPrefsEditor.remove("pricingTypePref")
                }

                val aprilSafetyScore = sharedPrefs.getString("aprilSafetyScore", null)
                if (aprilSafetyScore != null) {
                    AppPreferencesUtils.getInstance(context).setAprilSafetyScore(aprilSafetyScore)
                    sharedPrefsEditor.remove("aprilSafetyScore")
                }

                val aprilDistractionScore = sharedPrefs.getString("aprilDistractionScore", null)
                if (aprilDistractionScore != null) {
                    AppPreferencesUtils.getInstance(context)
                        .setAprilDistractionScore(aprilDistractionScore)
                    sharedPrefsEditor.remove("aprilDistractionScore")
                }

                val logoKey = sharedPrefs.getString("logoKeyPref", null)
                if (logoKey != null) {
                    AppPreferencesUtils.getInstance(context).setEncodedLogo(logoKey)
                    sharedPrefsEditor.remove("logoKeyPref")
                }

                val acceptPushData = sharedPrefs.getString("acceptPushDataPref", null)
                if (acceptPushData != null) {
                    AppPreferencesUtils.getInstance(context).setAcceptPushData(acceptPushData)
                    sharedPrefsEditor.remove("acceptPushDataPref")
                }

                val teamName = sharedPrefs.getString("teamNamePref", null)
                if (teamName != null) {
                    AppPreferencesUtils.getInstance(context).setTeamName(teamName)
                    sharedPrefsEditor.remove("teamNamePref")
                }

                // contains is checked first because getBoolean with a default of false cannot tell
                // an absent key from a stored false.
                if (sharedPrefs.contains("rankingPref")) {
                    val ranking = sharedPrefs.getBoolean("rankingPref", false)
                    AppPreferencesUtils.getInstance(context).setRanking(ranking)
                    sharedPrefsEditor.remove("rankingPref")
                }

                // Applies the removals queued by the 610 block.
                sharedPrefsEditor.apply()
            }
        }
        if (buildNumber < 635) {
            DriveKitAccess.updateAccessRights()
        }

        // versionCode is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Stored only after every block has run; if this were saved first, the comparisons
            // above would see the new number and skip their migrations. If the package lookup
            // throws, the old number stays and the blocks run again on the next call.
            appPreferencesUtils.setBuildNumber(packageInfo.versionCode)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

    }

    private fun removeLegacyWorkingHours(context: Context) {

    }
}
