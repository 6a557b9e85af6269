/*
 * Keeps the app's saved settings in two SharedPreferences stores behind one lazily created
 * instance: the default plain preferences and an EncryptedSharedPreferences file. Each key
 * constant is read and written in the store its accessors name, except vehicle picture paths,
 * which go through DriveKitSharedPreferencesUtils. When the instance is built it tries to open the
 * encrypted file. If that fails, it deletes and recreates the file. If that also fails, the plain
 * store takes its place and a lasting flag stops later builds from trying again. Every write in
 * this class calls commit(), so a setter blocks until the value is on disk.
 */
package com.melnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKeys;

import com.melnebex.MelneBexApplication;
import com.melnebex.drivekit.core.DriveKitSharedPreferencesUtils;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Store app preferences
 */
public class AppPreferencesUtils {

    /**
     * These strings are the on-disk entry names, so renaming one makes values saved under the old
     * name unreachable. EMAIL_PREF is used in both stores.
     */
    private static final String EMAIL_PREF = "email";
    private static final String TOKEN_PREF = "authenticationToken";
    private static final String REFRESH_TOKEN_PREF = "refreshTokenPref";
    private static final String CONTRACT_NUMBER_PREF = "contractNumberPref";
    private static final String LICENSE_PLATE_PREF = "licensePlatePref";
    private static final String IDENTITY_NUMBER_PREF = "identityNumberPref";
    private static final String CGU_VERSION = "cguVersionPref";
    /**
     * Public, unlike the other keys, so code outside this class can name the same entry.
     */
    public static final String SOCIETAIRE_NUMBER_PREF = "societaireNumberPref";
    private static final String APP_CURRENT_STORE_LAST_CHECK_VERSION = "currentLastCheckVersionPrefs";
    private static final String APP_MINIMAL_LAST_CHECK_VERSION = "minimalLastCheckVersionPrefs";
    private static final String DISPLAY_UPDATE_VERSION = "displayUpdateVersionPrefs";
    private static final String TRIPS_TOTAL_DISTANCE_PREF = "tripsTotalDistancePref";
    private static final String TRIPS_TOTAL_COUNTER_PREF = "tripsTotalCounterPref";
    private static final String START_EFFECTIVE_DATE_PREF = "startEffectiveDatePref";
    /**
     * Format templates whose %s is filled with the vehicle id, so vehicle "abc" maps to
     * "drivekit-vehicle-picture_abc" or "vehiclePicturePref_abc".
     */
    private static final String DK_VEHICLE_PICTURE_PREF = "drivekit-vehicle-picture_%s";
    private static final String LEGACY_VEHICLE_PICTURE_PREF = "vehiclePicturePref_%s";
    private static final String VIN_PREF = "vinPref";
    private static final String FIRST_DRIVEKIT_PREF = "firstDriveKitPref";
    private static final String TRIP_FINISHED_PREF = "dk_trip_finished_pref";
    private static final String TRIP_CANCELLED_PREF = "dk_trip_cancelled_pref";
    private static final String NEPH_PREF = "nephPref";
    private static final String ACCEPT_PUSH_DATA_PREF = "acceptPushDataPref";
    private static final String ACCOUNT_NAME_PREF = "accountNamePref";
    private static final String TEAM_NAME_PREF = "teamNamePref";
    private static final String PRICING_TYPE_PREF = "pricingTypePref";
    private static final String BADGES_ACQUIRED_COUNT_PREF = "badgesAcquiredCountPref";
    private static final String BANNER_IGNORED_CHALLENGES_PREF = "bannerIgnoredChallengesPref";
    private static final String ALTIMA_TOKEN_PREF = "altimaTokenPref";
    private static final String RANKING_PREF = "rankingPref";
    private static final String API_KEY_PREF = "apiKeyPref";
    private static final String APRIL_SAFETY_SCORE = "aprilSafetyScore";
    private static final String APRIL_DISTRACTION_SCORE = "aprilDistractionScore";
    private static final String MAIN_GROUP_LABEL_PREF = "mainGroupLabelPref";
    private static final String BUILD_NUMBER_PREF = "buildNumberPref";
    private static final String FIRST_CONNECTION_DATE = "firstConnectionDate";
    private static final String DATE_SINCE_LAST_STORE_REVIEW = "dateSinceLastStoreReview";
    private static final String FIRST_REVIEW_PREF = "firstReviewDone";
    private static final String MAX_STOP_TIMEOUT_PREF = "maxStopTimeoutPref";
    private static final String LOGO_KEY_PREF = "logoKeyPref";
    private static final String LAST_CHALLENGE_CONDITIONS_FILLED = "lastChallengeConditionsFilled";
    /**
     * Both createEncryptedSharedPreferences and deleteExistingEncryptedSharedPref use this file
     * name, so changing it starts from an empty encrypted store and leaves the old file behind.
     */
    private static final String ENCRYPTED_SHARED_PREFERENCES_FILE_NAME = "DQEncryptedPreferences";
    /**
     * Kept in the plain store and set only after both attempts to open the encrypted file have
     * failed; clear() preserves it.
     */
    private static final String ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY = "dqEncryptedPreferencesError";
    private static final String TUTORIAL_ALREADY_SEEN_AT_LOGIN_PREF = "tutorialAlreadySeenAtLoginPref";
    /**
     * Kept in the plain store so it can still be read when the encrypted file cannot be opened,
     * which is when the fallback path checks it.
     */
    private static final String HAS_LOGGED_IN_KEY = "dqHasLoggedIn";

    /**
     * Assigned only inside getInstance, and only while it is still null.
     */
    private static AppPreferencesUtils INSTANCE;

    private final SharedPreferences sharedPreferences;
    /**
     * Either the encrypted store or, on fallback, the same object as sharedPreferences. In that
     * case encrypted keys are stored in plain form, and getEmail and getEmailOld read the same
     * entry.
     */
    private final SharedPreferences encryptedSharedPreferences;

    /**
     * Private, so instances come only from getInstance.
     */
    private AppPreferencesUtils(Context context){
        // Must be assigned before the next line, because getEncryptedSharedPreferences reads
        // hasEncryptedError, getBuildNumber and hasLoggedIn through this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        encryptedSharedPreferences = getEncryptedSharedPreferences(context);
    }

    private SharedPreferences getEncryptedSharedPreferences(Context context) {
        SharedPreferences localEncryptedSharedPreferences;
        // Once the error flag is set, the keystore is not touched again and the plain store is
        // used directly.
        if (hasEncryptedError()) {
            localEncryptedSharedPreferences = sharedPreferences;
        } else {
            try {
                localEncryptedSharedPreferences = createEncryptedSharedPreferences(context);
            } catch (Exception exception) {

                // Logout is requested only if the stored build number is at least 571 and the user
                // had logged in. A stored build of 570, or the default 0 when no build was ever
                // saved, gives no logout even when logged in. The decision reads only plain
                // preferences, so the delete below does not change it.
                boolean logoutInExceptionCase = getBuildNumber() >= 571 && hasLoggedIn();

                try {
                    // Removing the unreadable file lets create start over with an empty one;
                    // whatever it held is lost.
                    deleteExistingEncryptedSharedPref(context);
                    localEncryptedSharedPreferences = createEncryptedSharedPreferences(context);
                } catch (Exception e) {
                    // Last resort: later reads and writes of encrypted keys go to the plain store,
                    // and the flag makes future constructions take the early branch.
                    localEncryptedSharedPreferences = sharedPreferences;
                    setHasEncryptedError(true);
                }

                // Posted to the main looper so logout runs later on the main thread, not inside
                // this constructor. The application context must be a MelneBexApplication, or
                // the cast throws when the post runs.
                if(logoutInExceptionCase)
                    new Handler(Looper.getMainLooper()).post(() -> ((MelneBexApplication)context.getApplicationContext()).logout(false));
            }

        }

        // Never null: the result is either an encrypted store or sharedPreferences.
        return localEncryptedSharedPreferences;
    }

    /**
     * Keys are encrypted with AES256-SIV, which is deterministic, so the same key name always maps
     * to the same stored entry and lookups work. Values use AES256-GCM under a master key taken
     * from or created in the Android keystore. Keystore or file problems surface as the declared
     * exceptions, which the caller catches.
     */
    private SharedPreferences createEncryptedSharedPreferences(Context context) throws GeneralSecurityException, IOException {
        return EncryptedSharedPreferences.create(
                ENCRYPTED_SHARED_PREFERENCES_FILE_NAME,
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM);
    }

    private void deleteExistingEncryptedSharedPref(Context context) {
        // Context.deleteSharedPreferences exists only from API 24. Older versions instead empty
        // the file with a synchronous commit, which leaves the file itself in place.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.deleteSharedPreferences(ENCRYPTED_SHARED_PREFERENCES_FILE_NAME);
        } else {
            context.getSharedPreferences(ENCRYPTED_SHARED_PREFERENCES_FILE_NAME, 0).edit().clear().commit();
        }
    }

    /**
     * False when never set; written by setHasLoggedIn and wiped by clear().
     */
    public boolean hasLoggedIn() {
        return sharedPreferences.getBoolean(HAS_LOGGED_IN_KEY, false);
    }

    public void setHasLoggedIn(boolean hasLoggedIn) {
        sharedPreferences.edit().putBoolean(HAS_LOGGED_IN_KEY, hasLoggedIn).commit();
    }

    /**
     * Public so callers can tell whether encrypted keys are really encrypted, or are being kept in
     * plain preferences.
     */
    public boolean hasEncryptedError() {
        return sharedPreferences.getBoolean(ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY, false);
    }

    private void setHasEncryptedError(boolean hasEncryptedError) {
        sharedPreferences.edit().putBoolean(ENCRYPTED_SHARED_PREFERENCES_ERROR_KEY, hasEncryptedError).commit();
    }

    /**
     * Synchronized so that concurrent first calls build a single instance. The context is used
     * only on that first call; later arguments are ignored.
     */
    public static synchronized AppPreferencesUtils getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new AppPreferencesUtils(context);
        }

        return INSTANCE;
    }

    /**
     * Wipes every entry in both stores, including the build number, the logged-in flag and any
     * other value in the default preferences, such as the auto mode preference AutoModeUtils
     * reads. On fallback both fields are the same store, so it is simply cleared twice.
     */
    public void clear(){
        // Read before clearing so the flag can be written back; otherwise the next construction
        // would retry the failed encrypted file.
        boolean hasEncryptedError = hasEncryptedError();
        sharedPreferences.edit().clear().commit();
        encryptedSharedPreferences.edit().clear().commit();
        if(hasEncryptedError) setHasEncryptedError(true);
    }

    /**
     * This value feeds the build-number condition in getEncryptedSharedPreferences; until it is
     * set, that condition reads 0.
     */
    public void setBuildNumber(int build){
        sharedPreferences.edit().putInt(BUILD_NUMBER_PREF, build).commit();
    }

    public int getBuildNumber(){
        return sharedPreferences.getInt(BUILD_NUMBER_PREF, 0);
    }

    /**
     * Set the email
     * @param email email
     */
    public void setEmail(String email){
        encryptedSharedPreferences.edit().putString(EMAIL_PREF, email).commit();
    }

    /**
     * Get the email from shared preferences
     * @return user email
     */
    @Nullable
	public String getEmail(){
        // Returns "" rather than null when no email is stored, despite the annotation. getEmailOld
        // instead returns null.
        return encryptedSharedPreferences.getString(EMAIL_PREF, "");
    }

    /**
     * Get the email from shared preferences where it was not encrypted
     * @return user email
     */
    @Nullable
    @Deprecated
	public String getEmailOld(){
        // Reads the unencrypted entry under the same key. On fallback this is the very entry
        // setEmail writes.
        return sharedPreferences.getString(EMAIL_PREF, null);
    }

    /**
     * Set the acceptPushData
     * @param acceptPushData acceptPushData
     */
    public void setAcceptPushData(String acceptPushData){
        encryptedSharedPreferences.edit().putString(ACCEPT_PUSH_DATA_PREF, acceptPushData).commit();
    }

    /**
     * Get the acceptPushData from shared preferences
     * @return user acceptPushData
     */
    @Nullable
	public String getAcceptPushData(){
        // Defaults to null, unlike the "" default of most other string getters here.
        return encryptedSharedPreferences.getString(ACCEPT_PUSH_DATA_PREF, null);
    }
    /**
     * Set the mainGroupLabel
     * @param mainGroupLabel mainGroupLabel
     */
    public void setMainGroupLabel(String mainGroupLabel){
        encryptedSharedPreferences.edit().putString(MAIN_GROUP_LABEL_PREF, mainGroupLabel).commit();
    }

    /**
     * Get the mainGroupLabel from shared preferences
     * @return user mainGroupLabel
     */
    @Nullable
    public String getMainGroupLabel(){
        return encryptedSharedPreferences.getString(MAIN_GROUP_LABEL_PREF, null);
    }

    /**
     * Set the user account name
     * @param accountName accountName
     */
    public void setAccountName(String accountName){
        encryptedSharedPreferences.edit().putString(ACCOUNT_NAME_PREF, accountName).commit();
    }

    /**
     * @return user account name
     */
    @Nullable
    public String getAccountName(){
        return encryptedSharedPreferences.getString(ACCOUNT_NAME_PREF, "");
    }

    /**
     * Set the user altima token
     * @param altimaToken altimaToken
     */
    public void setAltimaToken(String altimaToken){
        encryptedSharedPreferences.edit().putString(ALTIMA_TOKEN_PREF, altimaToken).commit();

    }

    /**
     * @return user altima token
     */
    @Nullable
    public String getAltimaToken(){
        // As with the other token and identifier getters, an absent value comes back as "", so
        // callers should test for empty rather than null.
        return encryptedSharedPreferences.getString(ALTIMA_TOKEN_PREF, "");
    }

    /**
     * Set the user api key
     * @param apiKey apiKey
     */
    public void setApiKey(String apiKey){
        encryptedSharedPreferences.edit().putString(API_KEY_PREF, apiKey).commit();

    }

    /**
     * @return user api key
     */
    @Nullable
    public String getApiKey(){
        return encryptedSharedPreferences.getString(API_KEY_PREF, "");
    }

    /**
     * Set the user team name
     * @param teamName teamName
     */
    public void setTeamName(String teamName){
        encryptedSharedPreferences.edit().putString(TEAM_NAME_PREF, teamName).commit();
    }

    /**
     * @return user team name
     */
    @Nullable
    public String getTeamName(){
        return encryptedSharedPreferences.getString(TEAM_NAME_PREF, "");
    }

    /**
     * Set the user ranking
     * @param ranking ranking
     */
    public void setRanking(boolean ranking){
        // Kept encrypted even though it is a boolean; false until set.
        encryptedSharedPreferences.edit().putBoolean(RANKING_PREF, ranking).commit();
    }

    /**
     * @return user ranking
     */
    public boolean getRanking(){
        return encryptedSharedPreferences.getBoolean(RANKING_PREF, false);
    }


    /**
     * Set the user token authentication
     * @param token token
     */
    public void setToken(String token){
        encryptedSharedPreferences.edit().putString(TOKEN_PREF, token).commit();
    }

    /**
     * Get the token from shared preferences
     * @return user token
     */
    @Nullable
    public String getToken(){
        // Returns "" when no token has been stored.
        return encryptedSharedPreferences.getString(TOKEN_PREF, "");
    }


    /**
     * Get the refresh token from the shared preferences
     * @return user refresh token
     */
    @Nullable
    public String getRefreshToken(){
        return encryptedSharedPreferences.getString(REFRESH_TOKEN_PREF, "");
    }

    /**
     * Set the user refresh token
     * @param token token
     */
    public void setRefreshToken(String token){
        encryptedSharedPreferences.edit().putString(REFRESH_TOKEN_PREF, token).commit();
    }

    /**
     * Set the user contract number
     * @param contractNumber contractNumber
     */
    public void setContractNumber(String contractNumber){
        encryptedSharedPreferences.edit().putString(CONTRACT_NUMBER_PREF, contractNumber).commit();
    }

    /**
     * Get the contract number from shared preferences
     * @return user contract number
     */
    @Nullable
    public String getContractNumber(){
        return encryptedSharedPreferences.getString(CONTRACT_NUMBER_PREF, "");
    }

    /**
     * Set the user license plate
     * @param licensePlate licensePlate
     */
    public void setLicensePlate(String licensePlate){
        encryptedSharedPreferences.edit().putString(LICENSE_PLATE_PREF, licensePlate).commit();
    }

    /**
     * Get the license plate from shared preferences
     * @return user license Plate
     */
    @Nullable
    public String getLicensePlate(){
        return encryptedSharedPreferences.getString(LICENSE_PLATE_PREF, "");
    }

    /**
     * Set the user identity number
     * @param identityNumber identityNumber
     */
    public void setIdentityNumber(String identityNumber){
        encryptedSharedPreferences.edit().putString(IDENTITY_NUMBER_PREF, identityNumber).commit();
    }

    /**
     * Get the identity number from shared preferences
     * @return user identity number
     */
    @Nullable
    public String getIdentityNumber(){
        return encryptedSharedPreferences.getString(IDENTITY_NUMBER_PREF, "");
    }

    /**
     * Set if tutorial has been already seen
     * @param seen value
     */
    public void setTutorialAlreadySeenAtLogin(boolean seen){
        // Kept in the plain store, so clear() resets it along with everything else.
        sharedPreferences.edit().putBoolean(TUTORIAL_ALREADY_SEEN_AT_LOGIN_PREF, seen).commit();
    }


    /**
     * Returns if tutorial has already been seen.
     */
    public boolean isTutorialAlreadySeenAtLogin(){
        return sharedPreferences.getBoolean(TUTORIAL_ALREADY_SEEN_AT_LOGIN_PREF, false);
    }

    /**
     * Set the cgu version
     * @param cgu cgu
     */
    public void setCguVersion(int cgu){
        sharedPreferences.edit().putInt(CGU_VERSION, cgu).commit();
    }

    /**
     * Get the cgu version
     * @return cgu version
     */
    public int getCguVersion(){
        // 0 means no terms version has been recorded.
        return sharedPreferences.getInt(CGU_VERSION, 0);
    }

    /**
     * Set trips total distance
     * @param distance distance
     */
    public void setTripsTotalDistance(float distance) {
        // Stored as a float; the getter returns 0 when the entry is absent.
        sharedPreferences.edit().putFloat(TRIPS_TOTAL_DISTANCE_PREF, distance).commit();
    }

    /**
     * @return total distance
     */
    public float getTripsTotalDistance(){
        return sharedPreferences.getFloat(TRIPS_TOTAL_DISTANCE_PREF, 0);
    }

    /**
     * Set trips total counter
     * @param counter counter
     */
    public void setTripsTotalCounter(int counter) {
        sharedPreferences.edit().putInt(TRIPS_TOTAL_COUNTER_PREF, counter).commit();
    }

    /**
     * @return trips total counter
     */
    public int getTripsTotalCounter(){
        return sharedPreferences.getInt(TRIPS_TOTAL_COUNTER_PREF, 0);
    }

    /**
     * Set the user societaire number
     * @param societaireNumber : societaire number
     */
    public void setNoSocietaire(String societaireNumber) { encryptedSharedPreferences.edit().putString(SOCIETAIRE_NUMBER_PREF, societaireNumber).commit(); }

    /**
     * @return the user societaire number
     */
    @Nullable
    public String getNoSocietaire() { return encryptedSharedPreferences.getString(SOCIETAIRE_NUMBER_PREF, null); }

    /**
     * @return the last saved checked version
     */
    public int getCurrentStoreAppLastCheckVersion() {
        // Both version-check values read 0 until a check has saved one.
        return sharedPreferences.getInt(APP_CURRENT_STORE_LAST_CHECK_VERSION, 0);
    }

    /**
     * @param currentStoreAppLastCheckVersion : the last saved version
     */
    public void setCurrentStoreAppLastCheckVersion(int currentStoreAppLastCheckVersion) {
        sharedPreferences.edit().putInt(
                APP_CURRENT_STORE_LAST_CHECK_VERSION,
                currentStoreAppLastCheckVersion
        ).commit();
    }

    /**
     * @return the last saved minimal version
     */
    public int getMinimalAppLastCheckVersion() {
        return sharedPreferences.getInt(APP_MINIMAL_LAST_CHECK_VERSION, 0);
    }

    /**
     * @param minimalAppLastCheckVersion : the last saved version
     */
    public void setMinimalAppLastCheckVersion(int minimalAppLastCheckVersion) {
        sharedPreferences.edit().putInt(APP_MINIMAL_LAST_CHECK_VERSION, minimalAppLastCheckVersion).commit();
    }

    /**
     * @return true or false
     */
    public boolean getDisplayUpdateVersion() {
        // False until set.
        return sharedPreferences.getBoolean(DISPLAY_UPDATE_VERSION, false);
    }

    /**
     * @param displayUpdateVersion : true or false
     */
    public void setDisplayUpdateVersion(boolean displayUpdateVersion) {
        sharedPreferences.edit().putBoolean(DISPLAY_UPDATE_VERSION, displayUpdateVersion).commit();
    }

    /**
     * Return the user effective start date
     * @return user effective start date
     */
    @Nullable
    public String getStartEffectiveDate() {
        // Kept as the caller's string, with no date parsing; null when absent.
        return encryptedSharedPreferences.getString(START_EFFECTIVE_DATE_PREF, null);
    }

    /**
     * Set the user effective start date
     * @param startEffectiveDate startEffectiveDate
     */
    public void setStartEffectiveDate(String startEffectiveDate) {
        encryptedSharedPreferences.edit().putString(START_EFFECTIVE_DATE_PREF, startEffectiveDate).commit();
    }

    @Nullable
    public String getVehiclePicturePath(String vehicleId) {
        // Goes through DriveKitSharedPreferencesUtils, not either store of this class, under the
        // formatted DriveKit key.
        return DriveKitSharedPreferencesUtils.INSTANCE.getString(
                String.format(DK_VEHICLE_PICTURE_PREF, vehicleId));
    }

    public void setVehiclePicturePath(String vehicleId, String vehicleImagePath) {
        DriveKitSharedPreferencesUtils.INSTANCE.setString(
                String.format(DK_VEHICLE_PICTURE_PREF, vehicleId),
                vehicleImagePath);
    }

    @Nullable
    public String getLegacyVehiclePicturePath(String vehicleId) {
        // Reads the older key from the plain store and returns null when absent.
        // deleteLegacyVehiclePicturePath removes that same formatted key.
        return sharedPreferences.getString(
                String.format(LEGACY_VEHICLE_PICTURE_PREF, vehicleId), null);
    }

    public void deleteLegacyVehiclePicturePath(String vehicleId) {
        sharedPreferences.edit().remove(String.format(LEGACY_VEHICLE_PICTURE_PREF, vehicleId)).commit();
    }

    public void saveVin(String vin) {
        sharedPreferences.edit().putString(VIN_PREF, vin).commit();
    }

    public String getVin() {
        // Plain store; null when no VIN was saved.
        return sharedPreferences.getString(VIN_PREF, null);
    }


    public void setFirstDriveKitVersion(boolean isFirstVersion) {
        sharedPreferences.edit().putBoolean(FIRST_DRIVEKIT_PREF, isFirstVersion).commit();
    }

    public boolean getFirstDriveKitVersion() {
        // Defaults to true, so it reports true until setFirstDriveKitVersion writes a value.
        return sharedPreferences.getBoolean(FIRST_DRIVEKIT_PREF, true);
    }

    public void setTripFinished(boolean isFinished) {
        // Both trip flags live in the plain store under dk_-prefixed keys.
        sharedPreferences.edit().putBoolean(TRIP_FINISHED_PREF, isFinished).commit();
    }

    public void setTripCancelled(boolean isCancelled) {
        sharedPreferences.edit().putBoolean(TRIP_CANCELLED_PREF, isCancelled).commit();
    }

    @Nullable
    public String getNeph() {
        // Null both before saveNeph and after deleteNeph, because remove drops the entry rather
        // than storing an empty value.
        return sharedPreferences.getString(NEPH_PREF, null);
    }

    public void saveNeph(String neph) {
        sharedPreferences.edit().putString(NEPH_PREF, neph).commit();
    }

    public void deleteNeph() {
        sharedPreferences.edit().remove(NEPH_PREF).commit();
    }

    /**
     * Set the pricing type
     * @param pricingType pricingType
     */
    public void setPricingType(String pricingType){
        encryptedSharedPreferences.edit().putString(PRICING_TYPE_PREF, pricingType).commit();
    }

    /**
     * get the pricing type
     * @return user pricing type
     */
    @Nullable
    public String getPricingType(){
        // Defaults to null when no pricing type is stored.
        return encryptedSharedPreferences.getString(PRICING_TYPE_PREF, null);
    }


    /**
     * Return the user acquired badges count
     * @return user acquired badges
     */
    public int getBadgesAcquiredCount() {
        // Plain store; 0 when never set.
        return sharedPreferences.getInt(BADGES_ACQUIRED_COUNT_PREF, 0);
    }

    /**
     * Set the user acquired badges count
     * @param badgesAcquiredCount user acquired badges count
     */
    public void setBadgesAcquiredCount(int badgesAcquiredCount) {
        sharedPreferences.edit().putInt(BADGES_ACQUIRED_COUNT_PREF, badgesAcquiredCount).commit();
    }
    /**
     * get the ignored challenges from the banner
     */
    @NonNull
    public Set<String> getIgnoredChallenges(){
        // Android treats the set returned by getStringSet as read-only, so callers must copy it
        // before changing it. When the entry is absent, a new empty HashSet is returned on each
        // call. ChallengeUtils filters banner challenges with this set.
        return sharedPreferences.getStringSet(BANNER_IGNORED_CHALLENGES_PREF, new HashSet<>());
    }

    public void setBannerIgnoredChallenges(Set<String> ignoredChallenges){
        // Pass a new set rather than an edited instance from getIgnoredChallenges, because Android
        // may not persist changes to the set it handed out.
        sharedPreferences.edit().putStringSet(BANNER_IGNORED_CHALLENGES_PREF, ignoredChallenges).commit();
    }

    @Nullable
    public String getAprilSafetyScore() {
        // Both scores are kept as encrypted strings and read null when absent.
        return encryptedSharedPreferences.getString(APRIL_SAFETY_SCORE, null);
    }

    public void setAprilSafetyScore(String aprilSafetyScore) {
        encryptedSharedPreferences.edit().putString(APRIL_SAFETY_SCORE, aprilSafetyScore).commit();
    }

    @Nullable
    public String getAprilDistractionScore() {
        return encryptedSharedPreferences.getString(APRIL_DISTRACTION_SCORE, null);
    }

    public void setAprilDistractionScore(String aprilDistractionScore) {
        encryptedSharedPreferences.edit().putString(APRIL_DISTRACTION_SCORE, aprilDistractionScore).commit();
    }

    public void setFirstConnectionDate(){
        // Saves the current time in epoch milliseconds; getFirstConnectionDate returns 0 until
        // this has been called.
        sharedPreferences.edit().putLong(FIRST_CONNECTION_DATE, new Date().getTime()).commit();
    }

    public long getFirstConnectionDate(){
        return sharedPreferences.getLong(FIRST_CONNECTION_DATE, 0);
    }

    public void setDateSinceLastStoreReview(){
        // Same timestamp scheme: milliseconds of the moment of the call, read back as 0 when never
        // set.
        sharedPreferences.edit().putLong(DATE_SINCE_LAST_STORE_REVIEW, new Date().getTime()).commit();
    }

    public long getDateSinceLastStoreReview(){
        return sharedPreferences.getLong(DATE_SINCE_LAST_STORE_REVIEW, 0);
    }

    public void setFirstReviewDone(boolean ask){
        sharedPreferences.edit().putBoolean(FIRST_REVIEW_PREF, ask).commit();
    }

    public boolean isFirstReviewDone(){
        return sharedPreferences.getBoolean(FIRST_REVIEW_PREF, false);
    }

    public int getMaxStopTimeout() {
        // Returns 240 when no value has been saved.
        return sharedPreferences.getInt(MAX_STOP_TIMEOUT_PREF, 240);
    }

    public void setMaxStopTimeout(int maxStopTimeout) {
        sharedPreferences.edit().putInt(MAX_STOP_TIMEOUT_PREF, maxStopTimeout).commit();
    }

    @Nullable
    public String getEncodedLogo() {
        // Kept as an encoded string in the encrypted store; null when absent.
        return encryptedSharedPreferences.getString(LOGO_KEY_PREF, null);
    }

    public void setEncodedLogo(String encodedLogo) {
        encryptedSharedPreferences.edit().putString(LOGO_KEY_PREF, encodedLogo).commit();
    }

    public String getIdOfLastChallengeConditionsFilled() {
        // Returns "" when no id has been saved.
        return sharedPreferences.getString(LAST_CHALLENGE_CONDITIONS_FILLED, "");
    }

    public void setIdOfLastChallengeConditionsFilled(String id) {
        sharedPreferences.edit().putString(LAST_CHALLENGE_CONDITIONS_FILLED, id).commit();
    }
}
