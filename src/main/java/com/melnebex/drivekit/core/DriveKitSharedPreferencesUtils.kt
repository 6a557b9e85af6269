/*
 * Wraps two preference stores for the SDK: a plain private file and an encrypted file whose key
 * lives in the Android keystore. Values go in as primitives or as Gson JSON strings, and the typed
 * getters return null, zero or an empty list for missing or unparsable entries rather than
 * throwing. The encrypted store is built once when the object first loads. If it cannot be
 * created, its file is deleted and rebuilt; if that also fails, an error flag in the plain store
 * makes every later load serve the encrypted calls from the plain file.
 */
package com.melnebex.drivekit.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.Serializable
import java.lang.reflect.Type

@SuppressLint("ApplySharedPref", "CommitPrefEdits")
/**
 * Class used to shared preferences storage.
 */
object DriveKitSharedPreferencesUtils {

    private const val ENCRYPTED_SHARED_PREFERENCES_FILE_NAME = "DriveKitEncryptedPreferences"
    /**
     * The flag is kept in the plain store so it can be read before the encrypted store exists, and
     * no method here sets it back to false.
     */
    private const val ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY = "DriveKitEncryptedPreferencesError"

    private val sharedPreferences = DriveKit.applicationContext
            .getSharedPreferences("DriveKitPreferences", Context.MODE_PRIVATE)
    /**
     * Must stay below sharedPreferences, because building the encrypted store reads the error flag
     * and may write to the plain store, and Kotlin runs property initializers in declaration
     * order.
     */
    private val encryptedSharedPreferences: SharedPreferences = getEncryptedSharedPreferences()

    /**
     * Method used to store data in encrypted shared preferences.
     * @param key: encrypted shared preferences key name.
     * @param obj: data object to store in encrypted shared preferences.
     */
    fun <T> encrypt(key: String, obj: T) {
        // The value is stored as Gson JSON, and apply updates memory at once but writes to disk
        // asynchronously.
        val gson = Gson()
        encryptedSharedPreferences
                .edit()
                .putString(key, gson.toJson(obj))
                .apply()
    }

    /**
     * Method used to get data from encrypted shared preferences.
     * @param key: encrypted shared preferences key name.
     * @return the value stored at the key.
     */
    inline fun <reified T> getEncrypted(key: String): T? {
        // T::class.java erases type arguments, so a generic T such as a list loses its element
        // type; use getEncryptedList for lists.
        return getEncrypted(key, T::class.java)
    }

    fun <T> getEncrypted(key: String, objectClass: Class<T>): T? {
        // Returns null both when the key is absent and when the JSON does not fit objectClass, and
        // only the second case is logged.
        val json = encryptedSharedPreferences.getString(key, null)
        return if (json != null) {
            try {
                val gson = Gson()
                gson.fromJson(json, objectClass)
            } catch (exception: Exception) {
                DriveKitLog.e("DriveKit Core", "Unable to get encrypted value with key \"$key\" and class \"$objectClass\". Reason: $exception")
                null
            }
        } else {
            null
        }
    }

    /**
     * Method used to store data in encrypted shared preferences.
     * @param key: encrypted shared preferences key name.
     * @param value: value to store.
     */
    internal fun encryptString(key: String, value: String) {
        // Stores the raw string with no JSON encoding; getEncryptedString returns it unchanged.
        encryptedSharedPreferences
            .edit()
            .putString(key, value)
            .apply()
    }

    /**
     * Method used to get data from encrypted shared preferences.
     * @param key: encrypted shared preferences key name.
     * @return the string value stored at the key or null.
     */
    internal fun getEncryptedString(key: String): String? {
        return encryptedSharedPreferences.getString(key, null)
    }

    internal fun hasError(): Boolean {
        // Reads the plain store, so it works even when the encrypted store could not be built.
        return getBoolean(ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY, false)
    }

    internal fun containsEncrypted(key: String): Boolean {
        // After the error fallback this checks the plain file, where encrypted and plain keys
        // share one namespace.
        return encryptedSharedPreferences.contains(key)
    }

    fun setSerializable(key: String, entity: Serializable) {
        // Gson writes the entity's fields as JSON; Serializable is only a type bound here, and
        // Java serialization is not used.
        val gson = Gson()
        sharedPreferences.edit()
            .putString(key, gson.toJson(entity)).apply()
    }

    fun <T : Serializable> getSerializable(key: String, clazz: Class<T>): T? {
        val json = sharedPreferences.getString(key, null)
        return if (json != null) {
            try {
                val gson = Gson()
                gson.fromJson(json, clazz)
            } catch (exception: Exception) {
                // Parse failures are dropped without logging, unlike getEncrypted.
                null
            }
        } else {
            null
        }
    }

    /**
     * clazz must be the full list Type, such as one from a TypeToken for List<X>. A missing key
     * and bad JSON both yield an empty list.
     */
    fun <T : Serializable> getSerializableList(key: String, clazz: Type): List<T> {
        val json = sharedPreferences.getString(key, null)
        return if (json != null) {
            try {
                val gson = Gson()
                gson.fromJson(json, clazz)
            } catch (exception: Exception) {
                emptyList()
            }
        } else {
            emptyList()
        }
    }

    fun <T : Serializable> setSerializableList(key: String, entity: List<T>) {
        val gson = Gson()
        sharedPreferences.edit()
            .putString(key, gson.toJson(entity)).apply()
    }

    /**
     * The anonymous TypeToken subclass keeps the element type at runtime, which the reified T
     * makes possible, so Gson builds T elements instead of generic maps.
     */
    inline fun <reified T> getEncryptedList(key: String): List<T> {
        val type = object : TypeToken<List<T>>() {}.type
        return getEncryptedList(key, type)
    }

    fun <T> getEncryptedList(key: String, clazz: Type): List<T> {
        val strSerializedObject = encryptedSharedPreferences
                .getString(key, null)
        if (strSerializedObject != null) {
            try {
                val gson = Gson()
                return gson.fromJson(strSerializedObject, clazz)
            } catch (exception: Exception) {
                // do nothing
            }
        }
        // Reached for a missing key and for JSON that fails to parse, and neither case is logged.
        return emptyList()
    }

    fun contains(key: String): Boolean {
        return sharedPreferences.contains(key)
    }

    /**
     * With immediately, commit writes to disk on the calling thread and blocks. Otherwise apply
     * queues the write.
     */
    fun remove(key: String, immediately: Boolean = false) {
        val editor = sharedPreferences.edit().remove(key)
        if (immediately) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    /**
     * All keys share one editor and one synchronous commit, and an empty list skips the edit
     * entirely.
     */
    fun remove(keys: List<String>) {
        if (keys.isNotEmpty()) {
            val editor = sharedPreferences.edit()
            keys.forEach { k ->
                editor.remove(k)
            }
            editor.commit()
        }
    }

    fun removeEncrypted(key: String, immediately: Boolean = false) {
        val editor = encryptedSharedPreferences.edit()
            .remove(key)
        if (immediately) {
            editor.commit()
        } else {
            editor.apply()
        }
    }

    fun removeEncrypted(keys: List<String>) {
        if (keys.isNotEmpty()) {
            val editor = encryptedSharedPreferences.edit()
            keys.forEach { k ->
                editor.remove(k)
            }
            editor.commit()
        }
    }

    fun setBoolean(key: String, value: Boolean) {
        sharedPreferences
                .edit()
                .putBoolean(key, value)
                .apply()
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defValue)
    }

    fun setInt(key: String, value: Int) {
        sharedPreferences
                .edit()
                .putInt(key, value)
                .apply()
    }

    fun getInt(key: String, defValue: Int): Int {
        return sharedPreferences.getInt(key, defValue)
    }

    fun setLong(key: String, value: Long) {
        sharedPreferences
                .edit()
                .putLong(key, value)
                .apply()
    }

    /**
     * A missing key reads as 0, so use contains to tell it apart from a stored 0.
     */
    fun getLong(key: String): Long {
        return sharedPreferences.getLong(key, 0)
    }

    fun setFloat(key: String, value: Float) {
        sharedPreferences
                .edit()
                .putFloat(key, value)
                .apply()
    }

    fun getFloat(key: String): Float {
        return sharedPreferences.getFloat(key, 0f)
    }

    fun setString(key: String, value: String) {
        sharedPreferences
                .edit()
                .putString(key, value)
                .apply()
    }

    fun getString(key: String): String? {
        return sharedPreferences.getString(key, null)
    }

    private fun createEncryptedSharedPreferences(): SharedPreferences {
        // getOrCreate returns the existing AES-256-GCM master key or generates it in the keystore.
        val masterKey = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        // Key names use AES256-SIV, which is deterministic, so lookups by name still work, while
        // values use AES256-GCM.
        return EncryptedSharedPreferences.create(
            ENCRYPTED_SHARED_PREFERENCES_FILE_NAME,
            masterKey,
            DriveKit.applicationContext,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
    }

    private fun deleteExistingEncryptedSharedPref(context: Context) {
        // deleteSharedPreferences exists only from API 24. Older versions can only empty the file,
        // and apply makes that clear asynchronous.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(ENCRYPTED_SHARED_PREFERENCES_FILE_NAME)
        } else {
            context.getSharedPreferences(ENCRYPTED_SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply()
        }
    }

    // Falls back on the plain preferences once encrypted preferences have failed for good
    private fun getEncryptedSharedPreferences(): SharedPreferences {
        return try {
            // Checked first so that a device which failed before skips the keystore on every later
            // start.
            if (hasError()) {
                sharedPreferences
            } else {
                createEncryptedSharedPreferences()
            }
        } catch (exceptionCreation: Exception) {
            // Computed before the delete. It is true only when a positive internal version and the
            // logged-in flag are both stored.
            val showDisconnection = getInt("drivekit-core-internal-version", 0) > 0
                    && getBoolean("drivekit-has-logged-in", false)

            try {
                // Deleting the unreadable file before rebuilding it discards every value it held.
                deleteExistingEncryptedSharedPref(DriveKit.applicationContext)
                createEncryptedSharedPreferences()
            } catch (exception: Exception) {
                // Persisting the flag sends later loads straight to the plain store through
                // hasError.
                setBoolean(ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY, true)
                sharedPreferences
            }.also {
                if (showDisconnection) {
                    // Posting to the main looper runs the listener on the UI thread, after this
                    // initializer has returned rather than from inside it.
                    Handler(Looper.getMainLooper()).post { DriveKitListenerManager.onDisconnected() }
                }
            }
        }
    }
}
