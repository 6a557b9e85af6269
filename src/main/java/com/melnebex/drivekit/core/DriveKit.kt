/*
 * Acts as the core entry point that other modules depend on. initialize stores the application
 * context, migrates and restores settings from shared preferences, wires up networking listeners,
 * broadcast receivers and diagnosis collection, and opens the database. Credentials (API key, user
 * id and tokens) live both in config and in encrypted preferences. setApiKey and setUserId clear
 * the tokens when the value changes and then try a login. reset removes the stored credentials,
 * logging settings, access data, user info and scores cache. Most public accessors need initialize
 * to have run first, because isInitialized only checks whether the application context has been
 * set.
 */
package com.melnebex.drivekit.core

import android.app.ActivityManager
import android.app.Application
import android.app.ApplicationExitInfo
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.LocationManager
import android.os.Build
import com.melnebex.drivekit.core.access.AccessResponseListener
import com.melnebex.drivekit.core.access.DriveKitAccess
import com.melnebex.drivekit.core.deviceconfiguration.DKDeviceConfigurationListener
import com.melnebex.drivekit.core.deviceconfiguration.DeviceConfigurationEventDispatcher
import com.melnebex.drivekit.core.diagnosis.BackupStatusCheckCoroutine
import com.melnebex.drivekit.core.diagnosis.DiagnosisLoginState
import com.melnebex.drivekit.core.diagnosis.Event
import com.melnebex.drivekit.core.diagnosis.EventListTypeToken
import com.melnebex.drivekit.core.diagnosis.EventType
import com.melnebex.drivekit.core.diagnosis.LogFileRequestReference
import com.melnebex.drivekit.core.diagnosis.SdkDiagnosis
import com.melnebex.drivekit.core.driver.DriveKitUserIdManager
import com.melnebex.drivekit.core.driver.DriveKitUserInfo
import com.melnebex.drivekit.core.driver.GetUserInfoQueryListener
import com.melnebex.drivekit.core.driver.UpdateUserIdStatus
import com.melnebex.drivekit.core.driver.UpdateUserInfoQueryListener
import com.melnebex.drivekit.core.driver.deletion.DeleteAccountStatus
import com.melnebex.drivekit.core.driver.deletion.DriveKitAccountManager
import com.melnebex.drivekit.core.exception.DriveKitCoreInvalidInitializationException
import com.melnebex.drivekit.core.extension.ApplicationExitReason
import com.melnebex.drivekit.core.module.DKModuleManager
import com.melnebex.drivekit.core.networking.DriveKitListener
import com.melnebex.drivekit.core.networking.LoginRequestListener
import com.melnebex.drivekit.core.networking.NetworkingTaskManager
import com.melnebex.drivekit.core.networking.RequestError
import com.melnebex.drivekit.core.receiver.BluetoothSensorReceiver
import com.melnebex.drivekit.core.receiver.GpsSensorReceiver
import com.melnebex.drivekit.core.receiver.ShutdownReceiver
import com.melnebex.drivekit.core.scoreslevels.ScoresLevelsCache
import com.melnebex.drivekit.core.utils.AppStateListener
import com.melnebex.drivekit.core.utils.AppStateManager
import com.melnebex.drivekit.core.utils.BluetoothUtils
import com.melnebex.drivekit.core.utils.DriveKitUtils
import com.melnebex.drivekit.core.utils.SmartphoneDataUtils
import com.melnebex.drivekit.databaseutils.DriveKitDatabase
import java.io.File
import java.lang.reflect.Type
import java.util.Date
import kotlin.ReplaceWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The object is also its own DriveKitListener and AppStateListener, and it reacts to the
 * connection and app-state callbacks defined further below.
 */
object DriveKit: DriveKitListener, AppStateListener {

    val config: GlobalConfig = GlobalConfig()
    val modules: DKModuleManager = DKModuleManager()

    private val loginRequestListener = LoginRequestListener()

    /**
     * Stops repeated initialize calls from registering the Bluetooth, GPS and shutdown receivers a
     * second time.
     */
    private var areReceiversRegistered = false

    /**
     * Assigned on every initialize call; isInitialized reports only whether this has been set.
     */
    private lateinit var internalApplicationContext: Context

    /**
     * Assigned by configureDatabase during initialize; because it is lateinit, reading it before
     * then throws.
     */
    lateinit var driveKitDatabase: DriveKitDatabase
        private set

    /**
     * Main.immediate runs launched work at once when the caller is already on the main thread.
     * SupervisorJob keeps a failing child from cancelling the others.
     */
    internal val coroutineScope =
        CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())

    /**
     * Use [DriveKit.initialize] instead
     */
    @Deprecated(
        message = "Please use DriveKit.initialize(..) method to initialize DriveKitListener callback",
        replaceWith = ReplaceWith("DriveKit.initialize(application: Application, listener: DriveKitListener? = null)")
    )
    var listener: DriveKitListener? = null


    init {
        // Runs on first access to the object, before initialize, so the object receives listener
        // callbacks from the start.
        DriveKitListenerManager.addListener(this)
    }

    fun addDeviceConfigurationListener(listener: DKDeviceConfigurationListener) {
        DeviceConfigurationEventDispatcher.listeners.add(listener)
    }

    /**
     * Throws DriveKitCoreInvalidInitializationException with usage guidance when no application
     * context has been set; the applicationContext getter relies on this check.
     */
    fun checkInitialization() {
        if (!isInitialized()) {
            throw DriveKitCoreInvalidInitializationException(
                "\n==============================================================================================\n" +
                        "| ERROR DURING DRIVEKIT INITIALIZATION                                                        |\n" +
                        "| Ensure that DriveKit Core component is correctly initialized                                |\n" +
                        "| It also must be the first DriveKit module to be initialized                                 |\n" +
                        "|=============================================================================================|\n" +
                        "| Example code to correctly initialize DriveKit:                                              |\n" +
                        "|                                                                                             |\n" +
                        "| class YourApplication: Application() {                                                      |\n" +
                        "|     override fun onCreate() {                                                               |\n" +
                        "|       super.onCreate()                                                                      |\n" +
                        "|       (…)                                                                                   |\n" +
                        "|       DriveKit.initialize(…) <-- DriveKit Core is the first module to be initialized        |\n" +
                        "|       DriveKitTripAnalysis.initialize(…)                                                    |\n" +
                        "|       DriveKitDriverData.initialize()                                                       |\n" +
                        "|   }                                                                                         |\n" +
                        "| }                                                                                           |\n" +
                        "=============================================================================================="
            )
        }
    }

    /**
     * Does nothing unless isUserConnected holds, meaning configured and holding a non-empty token.
     * JvmOverloads also gives Java callers a no-argument version.
     */
    @JvmOverloads
    fun deleteAccount(instantDeletion: Boolean = false) {
        if (isUserConnected()) {
            DriveKitAccountManager.deleteAccount(instantDeletion)
        }
    }

    fun disableLogging(showInConsole: Boolean = true) {
        // Stores an empty path instead of removing the key. On the next initialize the blank value
        // keeps logging disabled, where a missing key would fall back to the default path.
        DriveKitSharedPreferencesUtils.setString(
            key = "drivekit-logging",
            value = ""
        )
        DriveKitLog.disableLogging(showInConsole)
    }

    fun enableLogging(logPath: String = "/DriveKit", showInConsole: Boolean = true) {
        // Persists the path so that initialize can restore the same logging setup on the next
        // launch.
        DriveKitSharedPreferencesUtils.setString(
            key = "drivekit-logging",
            value = logPath
        )
        DriveKitLog.enableLogging(logPath, showInConsole)
    }

    fun enableSandboxMode(enable: Boolean) {
        // Persisted here and read back by initialize, so the mode survives process restarts.
        DriveKitSharedPreferencesUtils.setBoolean(
            key = "drivekit-sandbox-mode",
            value = enable
        )
        config.sandboxMode = enable
    }

    fun getApiKey(): String? = config.apiKey

    // requires to initialize the DriveKit object
    val applicationContext: Context
        get() {
            // Turns access before initialize into a descriptive exception, instead of the lateinit
            // failure the field below would give.
            checkInitialization()
            return internalApplicationContext
        }

    /**
     * Every read goes to encrypted preferences; no copy is kept in memory.
     */
    var token: String?
        get() = DriveKitSharedPreferencesUtils.getEncryptedString("drivekit-token")
        internal set(token) = DriveKitSharedPreferencesUtils.encryptString("drivekit-token", token!!)

    internal var refreshToken: String?
        get() = DriveKitSharedPreferencesUtils.getEncryptedString("drivekit-refresh-token")
        set(refreshToken) = DriveKitSharedPreferencesUtils.encryptString("drivekit-refresh-token", refreshToken!!)

    fun getUserInfo(listener: GetUserInfoQueryListener, synchronizationType: SynchronizationType = SynchronizationType.DEFAULT) {
        DriveKitUserInfo.getUserInfo(listener, synchronizationType)
    }

    internal fun hasRefreshToken(): Boolean = DriveKitSharedPreferencesUtils.containsEncrypted("drivekit-refresh-token")

    internal fun hasToken(): Boolean = DriveKitSharedPreferencesUtils.containsEncrypted("drivekit-token")

    /**
     * If the module is already initialized, only the log line changes. The remaining steps still
     * run, and receiver registration, database creation and diagnosis setup are each guarded
     * against running twice.
     */
    fun initialize(application: Application, listener: DriveKitListener? = null) {
        if (isInitialized()) {
            DriveKitLog.i(
                "DriveKit Core",
                "The module has already been initialized"
            )
        } else {
            DriveKitLog.i(
                "DriveKit Core",
                "Initialization (OS version=${SmartphoneDataUtils.getOsVersion()}, Device=${SmartphoneDataUtils.getDeviceName()}, SDK version=${SmartphoneDataUtils.getSdkVersion()})"
            )
        }
        // Assigned first so that isInitialized becomes true and applicationContext works in the
        // later steps, such as configureDatabase.
        internalApplicationContext = application.applicationContext

        saveFirstDriveKitInitDate()

        logPreviousExitReason(application)

        // Replaces any listener given to an earlier initialize call, even when the new value is
        // null.
        DriveKitListenerManager.defaultListener = listener

        // Must run before the encrypted reads below, because it moves legacy plain-text
        // credentials into encrypted storage. In the other order, an upgraded install would find
        // no API key or user id.
        manageMigration()

        val appStateManager = AppStateManager
        appStateManager.configure(application)
        appStateManager.addAppStateListener(this)

        // Inside apply, the unqualified contains, get and set calls go to the shared preferences
        // helper.
        DriveKitSharedPreferencesUtils.apply {
            if (containsEncrypted("drivekit-api-key")) {
                config.apiKey = getEncryptedString("drivekit-api-key")
            }

            if (containsEncrypted("drivekit-user-id")) {
                config.userId = getEncryptedString("drivekit-user-id")
            }

            // Overwrites config only if the key has ever been written; otherwise the GlobalConfig
            // default stays.
            if (contains("drivekit-sandbox-mode")) {
                config.sandboxMode = getBoolean("drivekit-sandbox-mode", false)
            }

            // A stored "/Logs" re-enables logging at that path, a stored empty string disables it,
            // and a missing key (first launch) enables logging at "/DriveKit". Each branch writes
            // the key again.
            if (contains("drivekit-logging")) {
                val logPath = getString("drivekit-logging")
                if (!logPath.isNullOrBlank()) {
                    enableLogging(logPath)
                } else {
                    disableLogging()
                }
            } else {
                enableLogging()
            }

            // When hasError is true, only a note is logged here; the same flag also skips the
            // legacy key migration in manageMigration.
            if (hasError()) {
                DriveKitLog.i("DriveKit Core", "DriveKitSharedPreferencesUtils is using standard mode")
            }

            DriveKitAccess.initialize()
            DKDeviceIdManager().checkSuiteName()

            DriveKitUserInfo.initialize()
            DriveKitUserIdManager.initialize()

            DriveKitAccountManager.initialize()

            driveKitDatabase = configureDatabase()

            // Responses for the "drivekit-auth" and "drivekit-access" request keys go to these
            // listeners through the networking task manager.
            NetworkingTaskManager.registerRequestListener("drivekit-auth", loginRequestListener)
            NetworkingTaskManager.registerRequestListener("drivekit-access",
                AccessResponseListener()
            )

            ScoresLevelsCache.refreshIfStale()

            if (!areReceiversRegistered) {
                registerBluetoothSensorReceiver(internalApplicationContext)
                registerGpsSensorReceiver(internalApplicationContext)
                registerShutdownReceiver(internalApplicationContext)
                areReceiversRegistered = true
            }

            // Checking and setting isRunning under sendLock means only the first caller that finds
            // diagnosis stopped goes on to set it up.
            var shouldInitCollecting = false
            synchronized(SdkDiagnosis.sendLock) {
                if (!SdkDiagnosis.isRunning) {
                    SdkDiagnosis.isRunning = true
                    shouldInitCollecting = true
                }
            }

            // Because apply is an inline lambda, this return leaves initialize itself. Everything
            // after it is one-time diagnosis setup.
            if (!shouldInitCollecting) return

            // Events saved by an earlier process are decoded with an explicit list type token,
            // because the generic element type is erased at runtime.
            val type: Type = EventListTypeToken().type
            val restoredEvents = getEncryptedList<Event>("sdkDiagDetectedEvents", type)
            if (restoredEvents.isNotEmpty()) {
                // The events are added while holding eventsLock, so the change cannot interleave
                // with other code that synchronizes on the same lock.
                synchronized(SdkDiagnosis.eventsLock) {
                    SdkDiagnosis.detectedEvents.addAll(restoredEvents)
                    DriveKitLog.i(
                        "DriveKit Core",
                        "Diagnosis events restored count: " + restoredEvents.size
                    )
                }
            }

            // Runs the backup status check on the IO dispatcher instead of the main-thread default
            // of coroutineScope.
            coroutineScope.launch(Dispatchers.IO) {
                BackupStatusCheckCoroutine()
            }

            // Subscribes diagnosis to connection, GPS state, Bluetooth state, boot and shutdown
            // notifications.
            DriveKitListenerManager.addListener(SdkDiagnosis)
            DriveKitUtils.addGpsStateChangeListener(SdkDiagnosis)
            DriveKitUtils.addBluetoothStateChangeListener(SdkDiagnosis)
            DriveKitUtils.addBootListener(SdkDiagnosis)
            DriveKitUtils.addShutdownListener(SdkDiagnosis)

            DriveKitLog.onLogFileRequested = LogFileRequestReference(SdkDiagnosis)

            // For a user who is already connected, a login event is posted only when none is
            // saved, so each launch does not add another. Permission events are then recorded and
            // periodic work is scheduled.
            if (isUserConnected()) {
                if (EventType.LOGIN_STATE_LOGGED_IN.getSavedEvent() == null) {
                    SdkDiagnosis.postEvent(
                        Event.createLoginEvent(DiagnosisLoginState.LOGGED_IN),
                        storeInBackground = false
                    )
                }
                SdkDiagnosis.recordPermissionEvents()
                SdkDiagnosis.schedulePeriodicWork()
            }
        }
    }

    fun removeAllDeviceConfigurationListeners() {
        DeviceConfigurationEventDispatcher.listeners.clear()
    }

    fun removeDeviceConfigurationListener(listener: DKDeviceConfigurationListener) {
        DeviceConfigurationEventDispatcher.listeners.remove(listener)
    }

    /**
     * Clears in-memory and stored credentials, tokens, pending network tasks and the logging
     * setting. With "drivekit-logging" removed, the next initialize enables logging at the default
     * path again.
     */
    fun reset() {
        SdkDiagnosis.clearEvents()

        config.userId = null
        config.apiKey = null

        DriveKitSharedPreferencesUtils.removeEncrypted(listOf("drivekit-api-key", "drivekit-user-id"))
        deleteTokens()
        NetworkingTaskManager.reset()
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-logging", "drivekit-network-tasks"))

        // delete the zipped log file
        val logFileNames = DriveKitLog.logDirectory?.list { _, name ->  name == "dk-logs.zip"}

        // File.list returns null when the directory is missing or unreadable, and logDirectory may
        // itself be null. Both cases skip deletion.
        if (logFileNames != null) {
            for (fileName in logFileNames) {
                val file = File(DriveKitLog.logDirectory, fileName)
                if (file.exists()) {
                    file.delete()
                }
            }
        }

        DriveKitAccess.reset()
        DriveKitUserInfo.reset()

        // The stored scores keys are removed first, so the loadScores call that follows cannot
        // read the old values back.
        DriveKitSharedPreferencesUtils.remove(listOf("drivekit-scores-levels", "drivekit-scores-levels-last-update"))
        ScoresLevelsCache.scores = ScoresLevelsCache.loadScores()

        DriveKitLog.i("DriveKit Core", "Module has been reset")
    }

    // internal methods
    private fun configureDatabase() : DriveKitDatabase {
        // Returns the existing instance on repeated initialize calls, so only one database object
        // is created per process.
        return if (!::driveKitDatabase.isInitialized) {
            DriveKitDatabase(applicationContext)
        } else {
            driveKitDatabase
        }
    }

    private fun deleteTokens() {
        removeToken(); removeRefreshToken()
        // Clears the has-logged-in flag together with both tokens.
        DriveKitSharedPreferencesUtils.setBoolean("drivekit-has-logged-in", false)
    }

    /**
     * Stored version 0 moves four legacy keys into encrypted storage (unless hasError is set) and
     * removes the old permission keys. Version 1 only removes those keys, and version 2 does
     * nothing. A missing version key skips every migration. In all cases the version is then set
     * to 2.
     */
    private fun manageMigration() {
        DriveKitSharedPreferencesUtils.apply {
            if (contains("drivekit-core-internal-version")) {
                val internalVersion = getInt("drivekit-core-internal-version", 0)
                if (internalVersion != 2) {
                    DriveKitLog.i("DriveKit Core", "Migrate module from version $internalVersion to 2" )
                }

                if (internalVersion < 1 && !hasError()) {
                    // Move the legacy plain-text values to the encrypted storage
                    LegacyKeyMigrator.invoke("drivekit-api-key")
                    LegacyKeyMigrator.invoke("drivekit-user-id")
                    LegacyKeyMigrator.invoke("drivekit-token")
                    LegacyKeyMigrator.invoke("drivekit-refresh-token")
                }

                if (internalVersion < 2) {
                    remove(listOf(
                        "PermissionsChecker_LOCATION",
                        "PermissionsChecker_ACTIVITY",
                        "PermissionsChecker_NOTIFICATION",
                        "PermissionsChecker_AUTO_RESET",
                        "PermissionsChecker_NEARBY"
                    ))
                }
            }

            setInt("drivekit-core-internal-version", 2)
        }
    }

    private fun registerBluetoothSensorReceiver(context: Context) {
        // Registers only on API 26 or later and only when Bluetooth scanning is authorized;
        // otherwise Bluetooth state changes are not received here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && BluetoothUtils.isBluetoothScanAuthorized()) {
            context.registerReceiver(
                BluetoothSensorReceiver(),
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
        }
    }

    private fun registerGpsSensorReceiver(context: Context) {
        // Registers only on API 26 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.registerReceiver(GpsSensorReceiver(), IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION))
        }
    }

    private fun registerShutdownReceiver(context: Context) {
        // Registers only on API 28 or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            context.registerReceiver(ShutdownReceiver(), IntentFilter(Intent.ACTION_SHUTDOWN))
        }
    }

    /**
     * Sends a login request only when isConfigured holds and no token is stored; an existing token
     * means the current session is kept.
     */
    private fun registerUser() {
        if (isConfigured()) {
            if (token.isNullOrEmpty()) {
                LoginRequestListener.LoginRequester.sendLoginRequest()
            }
        }
    }

    /**
     * Records the time of the very first initialize; later calls leave it unchanged.
     */
    private fun saveFirstDriveKitInitDate() {
        DriveKitSharedPreferencesUtils.apply {
            if (!contains("drivekit-first-init-date")) {
                setLong("drivekit-first-init-date", System.currentTimeMillis())
            }
        }
    }

    private fun logPreviousExitReason(context: Context) {
        // ApplicationExitInfo exists only on API 30 or later, so earlier devices log nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // A null package, pid 0 and maxNum 0 ask for all of this app's exit records with no
            // limit. The list is ordered newest first, so firstOrNull picks the most recent exit.
            val lastExitReason: ApplicationExitInfo? = activityManager.getHistoricalProcessExitReasons(null, 0, 0).firstOrNull()
            lastExitReason?.let { exitInfo ->
                val description: String? = exitInfo.description
                // Reads the trace stream fully and closes it through use; the stream is null for
                // exit reasons that carry no trace.
                val fullTrace = exitInfo.traceInputStream?.bufferedReader()?.use { it.readText() }

                // For example, a description "boom" with no trace gives " - Description:
                // \"boom\"", and neither value gives an empty suffix.
                val extraDetails = when {
                    !description.isNullOrEmpty() && !fullTrace.isNullOrEmpty() -> " - Description: \"$description\". Trace: $fullTrace"
                    !description.isNullOrEmpty() -> " - Description: \"$description\""
                    !fullTrace.isNullOrEmpty() -> " - Trace: $fullTrace"
                    else -> ""
                }

                // Maps platform reason codes to the SDK enum. Any code not listed here is logged
                // as UNKNOWN.
                val exitReason: ApplicationExitReason = when (exitInfo.reason) {
                    ApplicationExitInfo.REASON_ANR -> ApplicationExitReason.ANR
                    ApplicationExitInfo.REASON_CRASH -> ApplicationExitReason.CRASH
                    ApplicationExitInfo.REASON_CRASH_NATIVE -> ApplicationExitReason.CRASH_NATIVE
                    ApplicationExitInfo.REASON_DEPENDENCY_DIED -> ApplicationExitReason.DEPENDENCY_DIED
                    ApplicationExitInfo.REASON_EXCESSIVE_RESOURCE_USAGE -> ApplicationExitReason.EXCESSIVE_RESOURCE_USAGE
                    ApplicationExitInfo.REASON_EXIT_SELF -> ApplicationExitReason.EXIT_SELF
                    ApplicationExitInfo.REASON_FREEZER -> ApplicationExitReason.FREEZER
                    ApplicationExitInfo.REASON_INITIALIZATION_FAILURE -> ApplicationExitReason.INITIALIZATION_FAILURE
                    ApplicationExitInfo.REASON_LOW_MEMORY -> ApplicationExitReason.LOW_MEMORY
                    ApplicationExitInfo.REASON_OTHER -> ApplicationExitReason.OTHER
                    ApplicationExitInfo.REASON_PACKAGE_STATE_CHANGE -> ApplicationExitReason.PACKAGE_STATE_CHANGE
                    ApplicationExitInfo.REASON_PACKAGE_UPDATED -> ApplicationExitReason.PACKAGE_UPDATED
                    ApplicationExitInfo.REASON_PERMISSION_CHANGE -> ApplicationExitReason.PERMISSION_CHANGE
                    ApplicationExitInfo.REASON_SIGNALED -> ApplicationExitReason.SIGNALED
                    ApplicationExitInfo.REASON_USER_REQUESTED -> ApplicationExitReason.USER_REQUESTED
                    ApplicationExitInfo.REASON_USER_STOPPED -> ApplicationExitReason.USER_STOPPED
                    else -> ApplicationExitReason.UNKNOWN
                }

                DriveKitLog.i(
                    "DriveKit Core",
                    "The app has been exited for reason: $exitReason, at date: ${Date(exitInfo.timestamp)}${extraDetails}"
                )
            }
        }
    }

    /**
     * Overload with no listener, so Java callers can omit it.
     */
    fun initialize(application: Application) {
        initialize(application, null)
    }

    // Call-backs from DriveKit listeners
    override fun onConnected() {
        // Refreshes the scores levels on each connection callback, just as initialize does.
        ScoresLevelsCache.refreshIfStale()
    }

    override fun onDisconnected() {
    }

    override fun onAccountDeleted(status: DeleteAccountStatus) {
    }

    override fun onAuthenticationError(errorType: RequestError) {
    }

    /**
     * Returns false before initialize even when config values are present.
     */
    fun isConfigured(): Boolean = isInitialized() && config.isConfigured()

    fun isInitialized(): Boolean = ::internalApplicationContext.isInitialized

    /**
     * Checks only that a non-empty token is stored; the token's expiry is not examined.
     */
    fun isTokenValid(): Boolean {
        return !token.isNullOrEmpty()
    }

    fun isUserConnected(): Boolean {
        return isConfigured() && isTokenValid()
    }

    internal fun removeRefreshToken() {
        DriveKitSharedPreferencesUtils.removeEncrypted("drivekit-refresh-token", true)
    }

    internal fun removeToken() {
        DriveKitSharedPreferencesUtils.removeEncrypted("drivekit-token", true)
    }

    internal fun saveUserId(userId: String) {
        // Keeps config and encrypted storage in step, so the value is restored on the next
        // initialize.
        config.userId = userId
        DriveKitSharedPreferencesUtils.encryptString("drivekit-user-id", userId)
    }

    /**
     * A different key deletes the stored tokens, so registerUser can start a fresh login. Setting
     * the same key again keeps the tokens, and no login is sent while a token exists.
     */
    fun setApiKey(key: String) {
        if (key != config.apiKey) {
            deleteTokens()
        }
        config.apiKey = key
        DriveKitSharedPreferencesUtils.encryptString("drivekit-api-key", key)
        registerUser()
    }

    /**
     * Follows the same rule as setApiKey: a new user id drops the tokens and, once configured,
     * triggers a login, while the same id keeps the session.
     */
    fun setUserId(userId: String) {
        if (userId != config.userId) {
            deleteTokens()
        }
        saveUserId(userId)
        registerUser()
    }

    /**
     * These no-argument and path-only overloads apply the defaults for Java callers.
     */
    fun disableLogging() {
        disableLogging(true)
    }

    fun enableLogging() {
        enableLogging("/DriveKit", true)
    }

    fun enableLogging(logPath: String) {
        enableLogging(logPath, true)
    }

    /**
     * The app-state callbacks only log the transition.
     */
    override fun onAppMovedToForeground() {
        DriveKitLog.i("DriveKit Core", "Application moved to foreground")
    }

    override fun onAppMovedToBackground() {
        DriveKitLog.i("DriveKit Core", "Application moved to background")
    }

    override fun onNoActivity() {
        DriveKitLog.i("DriveKit Core", "Application has no activity running")
    }

    override fun userIdUpdateStatus(status: UpdateUserIdStatus, userId: String?) {
        // nothing to do here
    }

    /**
     * Unlike setUserId, this hands the change to DriveKitUserIdManager instead of editing config
     * and tokens here.
     */
    fun updateUserId(userId: String) {
        DriveKitUserIdManager.updateUserId(userId)
    }

    /**
     * These overloads fill the omitted name fields with null before delegating.
     */
    fun updateUserInfo(listener: UpdateUserInfoQueryListener) {
        updateUserInfo(null, null, null, listener)
    }

    fun updateUserInfo(firstname: String?, listener: UpdateUserInfoQueryListener) {
        updateUserInfo(firstname, null, null, listener)
    }

    fun updateUserInfo(firstname: String?, lastname: String?, listener: UpdateUserInfoQueryListener) {
        updateUserInfo(firstname, lastname, null, listener)
    }

    fun updateUserInfo(firstname: String?, lastname: String?, pseudo: String?, listener: UpdateUserInfoQueryListener) {
        DriveKitUserInfo.updateUserInfo(firstname, lastname, pseudo, listener)
    }
}
