package com.melnebex.drivekit.core

import android.content.Context
import android.net.Uri
import android.os.Environment
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.util.Calendar
import java.util.Date
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * Object handling the logs.
 *
 * To trace a log, use [e] and [i] methods.
 *
 * A log message written to file is composed of:
 * * the log type
 * * the date
 * * the tag
 * * the message
 */
object DriveKitLog {

    /**
     * Filename of the zip archive returned through [getLogUriFile].
     */
    const val ZIP_FILENAME = "dk-logs.zip"

    /** Represents the channel to use for logging. */
    private var channel: Channel<String>? = null

    /** Controls the write log behaviour. */
    private var writeLog = false

    /** Log levels. */
    private enum class LogType {
        ERROR,
        INFO
    }

    /**
     * Toggle to show logging in console. Default is true.
     */
    @JvmField
    var showInConsole = true

    /**
     * Whether logging to file is enabled. Default is false.
     */
    @JvmField
    var isLoggingEnabled = false

    /** Current log directory. */
    internal var logDirectory: File? = null

    /**
     * Number of months after which logging files are cleaned.
     */
    private const val LOG_MONTHS_FILE_EXPIRATION: Int = 2

    /** Handles current month log file. */
    private var currentMonth = -1

    /** Current log file. */
    private var currentLogFile: File? = null

    /** Listener for logging file request. */
    internal var onLogFileRequested: (() -> Unit)? = null

    /**
     * Builds log directory.
     * @param logPath internal path
     * @return a [File]
     */
    private fun buildDirectory(logPath: String): File {
        val context = DriveKit.applicationContext
        // The first external files directory is used only while mounted; otherwise logs go to
        // internal storage.
        val externalDirectory = ContextCompat.getExternalFilesDirs(context, null).firstOrNull()
                ?.takeIf { Environment.getExternalStorageState(it) == Environment.MEDIA_MOUNTED }
        return File(externalDirectory ?: context.filesDir, logPath)
    }

    /**
     * Builds previous month log filename.
     * @return formatted file name
     */
    private fun buildPreviousMonthFileName(): String {
        val month = getCalendar()
            .apply { add(Calendar.MONTH, -1) }
        return computeFileName(month)
    }

    /**
     * Cleans a directory removing all files older than two months.
     */
    private fun cleanFiles() {
        DriveKit.coroutineScope.launch(Dispatchers.IO) {
            val currentMonthNumber = getCalendar().run {
                (get(Calendar.YEAR) * 12) + (get(Calendar.MONTH)) + 1
            }
            // Matches only the monthly files from computeFileName, so the zip archive in the same
            // directory is never deleted here.
            val logFilenameRegex = "^log-(\\d{4})-(\\d{1,2}).txt$".toRegex()
            logDirectory?.list { _, name -> logFilenameRegex.matches(name) }?.forEach { filename ->
                val file = File(logDirectory, filename)
                if (file.exists()) {
                    logFilenameRegex.find(filename)?.let {
                        val (year, month) = it.destructured
                        val yearValue = year.toIntOrNull() ?: return@forEach
                        val monthValue = month.toIntOrNull() ?: return@forEach
                        val monthNumber = (yearValue * 12) + monthValue
                        // Month numbers are year*12 plus a 1-based month on both sides, so year
                        // boundaries count correctly. With an expiration of 2, the current and
                        // previous months' files are kept and anything two or more months back is
                        // deleted, e.g. 4 - 2 = 2 deletes.
                        if (currentMonthNumber - monthNumber >= LOG_MONTHS_FILE_EXPIRATION) {
                            try {
                                if (file.delete()) {
                                    i("DriveKit Core", "Log file deleted : $filename")
                                } else {
                                    e("DriveKit Core", "Cannot delete file : $filename")
                                }
                            } catch (exception: IOException) {
                                e("DriveKit Core", "Cannot delete file : $filename with reason : $exception")
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Computes the filename for a given [calendar].
     * @param calendar to use to compute display filename
     * @return a formatted file name
     */
    private fun computeFileName(calendar: Calendar): String {
        // The month is not zero-padded, e.g. "log-<year>-3.txt", which is why the cleanup pattern
        // accepts one or two month digits.
        return "log-${calendar.get(Calendar.YEAR)}-${calendar.get(Calendar.MONTH) + 1}.txt"
    }

    /**
     * This returns a new instance set to now on each call; a caller may keep it or change it, as
     * the previous-month lookup does, without affecting other callers.
     */
    internal fun getCalendar(): Calendar = Calendar.getInstance()

    /**
     * Checks if external storage is readable.
     *
     * @return true if readable, false if not
     */
    private fun isExternalStorageReadable(): Boolean {
        val mediaStorageStates = setOf(Environment.MEDIA_MOUNTED, Environment.MEDIA_MOUNTED_READ_ONLY)
        return Environment.getExternalStorageState() in mediaStorageStates
    }

    /**
     * Checks if external storage is writable.
     *
     * @return true if writable, false if not
     */
    private fun isExternalStorageWritable(): Boolean {
        return Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED
    }

    private fun log(type: LogType, tag: String, message: String) {
        if (showInConsole) {
            when (type) {
                LogType.INFO -> Log.i(tag, message)
                LogType.ERROR -> Log.e(tag, message)
            }
        }
        // A null file means logging to file was never set up, even if writeLog is true.
        if (writeLog && currentLogFile != null) {
            // Runs before each write so the first message of a new month goes to that month's
            // file.
            updateCurrentLogFile()
            writeLog("${type.name} : ${Date()} : $tag : $message")
        }
    }

    /**
     * Updates the current log file.
     */
    private fun updateCurrentLogFile() {
        val calendar = getCalendar()
        val month = calendar.get(Calendar.MONTH)
        if (currentMonth != month) {
            currentMonth = month
            currentLogFile = File(logDirectory, computeFileName(calendar))
        }
    }

    private fun writeLog(log: String) {
        channel?.let { channel ->
            DriveKit.coroutineScope.launch(Dispatchers.IO, start = CoroutineStart.UNDISPATCHED) {
                // The channel has no buffer, so this coroutine waits until the writer loop takes
                // the message.
                channel.send(log)
            }
        }
    }

    internal fun disableLogging(showInConsole: Boolean = true) {
        channel?.close()
        channel = null
        writeLog = false
        isLoggingEnabled = false
        this.showInConsole = showInConsole
        cleanFiles()
    }

    /**
     * Trace a log with the type ERROR.
     *
     * @param tag user defined tag
     * @param message the message to display
     */
    fun e(tag: String, message: String) {
        log(LogType.ERROR, tag, message)
    }

    /**
     * Enable logging.
     * @param logPath internal path
     * @param showInConsole shows log in console. If true the log is shown.
     */
    internal fun enableLogging(logPath: String, showInConsole: Boolean = true) {
        // Without mounted external storage, enabling does nothing and every flag stays as it was.
        if(isExternalStorageWritable() && isExternalStorageReadable()) {
            logDirectory = buildDirectory(logPath).apply {
                // mkdir creates only the last level, so the parent directory must already exist.
                if(!exists() && !mkdir()) e("DriveKit Core", "Cannot create directory : $this")
            }
            // This must run before writing is switched on so that currentLogFile is set for log().
            updateCurrentLogFile()
            writeLog = true
            // Closing the previous channel ends its writer loop, so only one loop writes to the
            // file.
            channel?.close()
            channel = Channel<String>().also { channel ->
                this.showInConsole = showInConsole
                isLoggingEnabled = true
                cleanFiles()
                DriveKit.coroutineScope.launch(Dispatchers.IO) {
                    for (log in channel) {
                        try {
                            // The file is reopened in append mode for each message, so a month
                            // switch takes effect on the next message.
                            FileOutputStream(currentLogFile, true).use { stream ->
                                BufferedWriter(OutputStreamWriter(stream)).use { writer ->
                                    writer.append(log)
                                    writer.newLine()
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    /**
     * Generates and zip log files.
     * @param context
     * @return a [Uri] if the zip file exists and is readable
     */
    private fun getZippedLogUriFiles(context: Context): Uri? {
        val files = linkedSetOf<File>()
        // Insertion order puts the previous month's file first, and the set drops it if it is the
        // same file as the current one.
        File(logDirectory, buildPreviousMonthFileName()).takeIf { it.exists() }?.run(files::add)
        files.addAll(listOfNotNull(currentLogFile?.takeIf { it.exists() }))
        val zippedFile = File(logDirectory, ZIP_FILENAME)
        // The archive is rewritten on every request, replacing the previous one.
        ZipOutputStream(BufferedOutputStream(FileOutputStream(zippedFile))).use { zipOut ->
            files.forEach { file ->
                zipOut.putNextEntry(ZipEntry(file.name))
                BufferedInputStream(FileInputStream(file)).use { it.copyTo(zipOut) }
            }
        }
        return if (zippedFile.exists() && zippedFile.canRead()) {
            // The authority must match a FileProvider declared as "<package>.provider" whose paths
            // cover the log directory, or getUriForFile throws.
            FileProvider.getUriForFile(context, "${context.packageName}.provider", zippedFile)
        } else {
            null
        }
    }

    /**
     * Gets the zipped log files [Uri] for the given [context].
     *
     * @param context the current context
     * @return a [Uri] if logging is enabled and the zipped file is readable
     */
    fun getLogUriFile(context: Context): Uri? {
        // The listener fires on every request, even when logging to file is disabled and null is
        // returned.
        onLogFileRequested?.let { it() }
        return if (isLoggingEnabled) {
            getZippedLogUriFiles(context)
        } else null
    }

    /**
     * Trace a log with the type INFO.
     *
     * @param tag user defined tag
     * @param message the message to display
     */
    fun i(tag: String, message: String) {
        log(LogType.INFO, tag, message)
    }

}
