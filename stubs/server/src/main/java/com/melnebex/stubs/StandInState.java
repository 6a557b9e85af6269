// Stand-in server: the in-memory state the routes read and change (companies, drivers, sessions), loaded from drivers.json.
package com.melnebex.stubs;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

public final class StandInState {

    public static final class Company {
        public String apiKey;
        public String name;
        public List<String> authorizedAccess;
        public List<String> unreliableDeviceIds;
        public Map<String, List<Double>> scoresLevels;
        public int currentAndroidVersion;
        public int minAndroidVersion;
        public List<String> activationCodes = List.of();
    }

    public static final class Driver {
        public String userId;
        public String password;
        public String apiKey;
        public String firstname;
        public String lastname;
        public String pseudo;
        public boolean notRanked;
        public String acceptPushData;
        public Map<String, String> clientData = Map.of();
        private transient Map<Class<?>, Object> areas;

        /** This driver's data for one area of routes (vehicles, trips ...), made on first use. */
        public synchronized <T> T area(Class<T> type, Supplier<T> create) {
            if (areas == null) {
                areas = new HashMap<>();
            }
            return type.cast(areas.computeIfAbsent(type, key -> create.get()));
        }
    }

    public record Session(String token, String refreshToken) {
    }

    private static final class Data {
        List<Company> companies;
        List<Driver> drivers;
    }

    private final Path dataFile;
    private final Map<String, Company> companies = new HashMap<>();
    private final Map<String, Driver> drivers = new HashMap<>();
    private final Map<String, Driver> tokens = new HashMap<>();
    private final Map<String, Driver> refreshTokens = new HashMap<>();
    private final Map<String, String> tokenOfRefreshToken = new HashMap<>();

    StandInState(Path dataFile) {
        this.dataFile = dataFile;
        reset();
    }

    /** Back to the data file's companies and drivers, with no session open. */
    public synchronized void reset() {
        Data data;
        try (Reader reader = Files.newBufferedReader(dataFile)) {
            data = StandInServer.GSON.fromJson(reader, Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        companies.clear();
        drivers.clear();
        tokens.clear();
        refreshTokens.clear();
        tokenOfRefreshToken.clear();
        data.companies.forEach(company -> companies.put(company.apiKey, company));
        data.drivers.forEach(driver -> drivers.put(driver.userId, driver));
    }

    public synchronized Company company(String apiKey) {
        return companies.get(apiKey);
    }

    public synchronized List<Company> companies() {
        return List.copyOf(companies.values());
    }

    public synchronized Driver driver(String userId) {
        return drivers.get(userId);
    }

    public synchronized List<Driver> drivers() {
        return List.copyOf(drivers.values());
    }

    public synchronized Driver driverForToken(String token) {
        return tokens.get(token);
    }

    /** False when a driver has the id already. */
    public synchronized boolean addDriver(Driver driver) {
        return drivers.putIfAbsent(driver.userId, driver) == null;
    }

    /** The refresh token of the session the token belongs to; null when unknown. */
    public synchronized String refreshTokenOf(String token) {
        for (Map.Entry<String, String> session : tokenOfRefreshToken.entrySet()) {
            if (session.getValue().equals(token)) {
                return session.getKey();
            }
        }
        return null;
    }

    public synchronized Session openSession(Driver driver) {
        String refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(refreshToken, driver);
        return new Session(newToken(driver, refreshToken), refreshToken);
    }

    /** A new token for the refresh token's session, the session's former token no longer valid; null when unknown. */
    public synchronized Session refreshSession(String refreshToken) {
        Driver driver = refreshTokens.get(refreshToken);
        if (driver == null) {
            return null;
        }
        tokens.remove(tokenOfRefreshToken.get(refreshToken));
        return new Session(newToken(driver, refreshToken), refreshToken);
    }

    /** Ends the validity of the driver's tokens (as their lifetime would); the refresh tokens stay valid. */
    public synchronized void expireTokens(Driver driver) {
        tokens.values().removeIf(owner -> owner == driver);
    }

    /** False when another driver has the id. */
    public synchronized boolean renameDriver(Driver driver, String userId) {
        Driver owner = drivers.get(userId);
        if (owner != null && owner != driver) {
            return false;
        }
        drivers.remove(driver.userId);
        driver.userId = userId;
        drivers.put(userId, driver);
        return true;
    }

    public synchronized void removeDriver(Driver driver) {
        drivers.remove(driver.userId);
        tokens.values().removeIf(owner -> owner == driver);
        refreshTokens.values().removeIf(owner -> owner == driver);
        tokenOfRefreshToken.keySet().retainAll(refreshTokens.keySet());
    }

    private String newToken(Driver driver, String refreshToken) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, driver);
        tokenOfRefreshToken.put(refreshToken, token);
        return token;
    }
}
