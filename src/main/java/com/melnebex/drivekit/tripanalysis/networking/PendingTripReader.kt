/*
 * Loads one saved trip file from the app's private storage and parses its JSON into a PostGeneric
 * with Gson. The date pattern is fixed to match the stored format. A file that fails to parse is
 * deleted, so it won't be picked up again, and an IOException is thrown instead.
 */
package com.melnebex.drivekit.tripanalysis.networking

import com.melnebex.drivekit.core.DriveKit
import com.melnebex.drivekit.tripanalysis.entity.PostGeneric
import com.google.gson.GsonBuilder
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.lang.reflect.Type

internal class PendingTripReader(private val fileName: String) {

    suspend fun readPendingTrip(): PostGeneric? {
        val inputStream: FileInputStream? = DriveKit.applicationContext.openFileInput(fileName)
        return if (inputStream != null) {
            val inputStreamReader = InputStreamReader(inputStream)
            val bufferedReader = BufferedReader(inputStreamReader)
            var receiveString: String? = bufferedReader.readLine()
            val stringBuilder = StringBuilder()
            // Lines are joined without their line breaks; JSON ignores whitespace between tokens,
            // so parsing still works.
            while (receiveString != null) {
                stringBuilder.append(receiveString)
                receiveString = bufferedReader.readLine()
            }
            inputStream.close()
            val data = stringBuilder.toString()
            try {
                // The trailing Z in the pattern expects a numeric zone offset such as +0100.
                val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").create()
                // Gson returns null for empty input, and the cast to the non-null PostGeneric then
                // throws, so an empty file also ends in the catch below.
                gson.fromJson<Any>(data, PostGeneric::class.java as Type) as PostGeneric
            } catch (e: Exception) {
                // Unreadable trip file: remove it
                File(DriveKit.applicationContext.filesDir, fileName).delete()
                // The thrown IOException has no message or cause, so callers can only tell that
                // the file was unreadable and has been removed.
                throw IOException()
            }
        } else {
            null
        }
    }
}
