// Stand-in server: the app backend's account routes (login and team login, token refresh, lost password, sign-up, driver identity, notification id, mail and password changes, customer and activation code checks, app versions, release check).
package com.melnebex.stubs;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class AppRoutes implements Routes {

    static final String APP_HOST = "service.example";
    static final String API_HOST = "api.service.example";
    static final String AUTH_HOST = "api.example";
    private static final Pattern MAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** The app's Driver, LoginV3Request and LostPasswordRequest bodies. */
    private static final class Account {
        String username;
        String password;
        String companyId;
        String customerId;
        String firstname;
        String lastname;
        String acceptPushData;
        Map<String, String> clientData;
    }

    /** The notification ids a driver's devices registered. */
    public static final class Devices {
        public final List<String> notificationIds = new ArrayList<>();
    }

    @Override
    public void register(Router router) {
        router.add("POST", APP_HOST, "/v2/authentication/login", this::login);
        router.add("POST", APP_HOST, "/v2/team/auth", request -> authenticate(request, team(request)));
        router.add("POST", AUTH_HOST, "/v2/auth/refreshToken", this::refreshToken);
        router.add("GET", AUTH_HOST, "/v2/auth/refreshToken", this::currentRefreshToken);
        router.add("POST", APP_HOST, "/v2/lostpassword", this::lostPassword);
        router.add("POST", APP_HOST, "/v2/team/lostpassword", this::teamLostPassword);
        router.add("POST", API_HOST, "/v2/signin", this::signin);
        router.add("POST", API_HOST, "/v2/team/signin", request -> createDriver(request, team(request)));
        router.add("GET", API_HOST, "/v2/driver/identity", this::identity);
        router.add("POST", APP_HOST, "/v2/driver/notification", this::notification);
        router.add("PUT", APP_HOST, "/v2/driver/email", this::changeMail);
        router.add("POST", APP_HOST, "/v2/driver/changepassword", this::changePassword);
        router.add("GET", APP_HOST, "/v2/customer/apikey", request -> Map.of("apiKey", request.driver().apiKey));
        router.add("GET", APP_HOST, "/v2/customer/valid/{team}", this::validCustomer);
        router.add("POST", APP_HOST, "/v2/customer/validate/code", this::validateCode);
        router.add("GET", APP_HOST, "/v2/app/{name}/versions", this::versions);
        router.add("GET", AUTH_HOST, "/v2/release", request -> Map.of("status", true, "date", new Date()));
    }

    /** 401 for an unknown MelneBex-API-Key. */
    private Object login(Request request) {
        String apiKey = request.header("MelneBex-API-Key");
        StandInState.Company company = apiKey == null ? null : request.state.company(apiKey);
        if (company == null) {
            throw new HttpError(401, "Unknown API key");
        }
        return authenticate(request, company);
    }

    /** The username and password of a driver of the company; else a 401 whose errorKey names the app's message. */
    private Object authenticate(Request request, StandInState.Company company) {
        Account account = request.body(Account.class);
        StandInState.Driver driver = account.username == null ? null : request.state.driver(account.username);
        if (driver == null || !company.apiKey.equals(driver.apiKey) || !driver.password.equals(account.password)) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("errorDescription", "Wrong username or password");
            error.put("errorKey", "invalid_connection");
            error.put("status", 401);
            throw new HttpError(401, error);
        }
        StandInState.Session session = request.state.openSession(driver);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("token", session.token());
        reply.put("refreshToken", session.refreshToken());
        reply.put("acceptPushData", driver.acceptPushData);
        reply.put("firstname", driver.firstname);
        reply.put("lastname", driver.lastname);
        reply.put("pseudo", driver.pseudo);
        reply.put("notRanked", driver.notRanked);
        reply.put("clientData", driver.clientData);
        return reply;
    }

    private Object refreshToken(Request request) {
        String refreshToken = request.header("MelneBex-User-RefreshToken");
        StandInState.Session session = refreshToken == null ? null : request.state.refreshSession(refreshToken.trim());
        if (session == null) {
            throw new HttpError(401, "Unknown refresh token");
        }
        return Map.of("token", session.token(), "refreshToken", session.refreshToken());
    }

    private Object currentRefreshToken(Request request) {
        request.driver();
        String refreshToken = request.state.refreshTokenOf(request.header("Authorization").trim());
        if (refreshToken == null) {
            throw new HttpError(401, "The token has no session");
        }
        return Map.of("refreshToken", refreshToken);
    }

    /** errorCode 2 for an unknown customer, 1 for a mail that is none of its drivers'. */
    private Object lostPassword(Request request) {
        Account account = request.body(Account.class);
        StandInState.Company company = account.customerId == null ? null : request.state.company(account.customerId);
        return lostPassword(request, company, account.username);
    }

    private Object teamLostPassword(Request request) {
        String team = request.header("Customer-Name");
        return lostPassword(request, team == null ? null : companyNamed(request, team), request.body(Account.class).username);
    }

    private static Object lostPassword(Request request, StandInState.Company company, String username) {
        if (company == null) {
            return status(false, 2);
        }
        StandInState.Driver driver = username == null ? null : request.state.driver(username.trim());
        return driver != null && company.apiKey.equals(driver.apiKey) ? status(true, 0) : status(false, 1);
    }

    private Object signin(Request request) {
        String companyId = request.body(Account.class).companyId;
        StandInState.Company company = companyId == null ? null : request.state.company(companyId);
        if (company == null) {
            return signupReply(false, 12, "Unknown company");
        }
        return createDriver(request, company);
    }

    /** errorCode 1 for a mail a driver has already, 12 (with its message) for a missing field. */
    private static Object createDriver(Request request, StandInState.Company company) {
        Account account = request.body(Account.class);
        if (account.username == null || !MAIL.matcher(account.username.trim()).matches() || account.password == null
                || account.password.isEmpty()) {
            return signupReply(false, 12, "A mail and a password are required");
        }
        StandInState.Driver driver = new StandInState.Driver();
        driver.userId = account.username.trim();
        driver.password = account.password;
        driver.apiKey = company.apiKey;
        driver.firstname = account.firstname;
        driver.lastname = account.lastname;
        driver.acceptPushData = account.acceptPushData;
        if (account.clientData != null) {
            driver.clientData = account.clientData;
        }
        if (!request.state.addDriver(driver)) {
            return signupReply(false, 1, "Mail already used");
        }
        return signupReply(true, 0, null);
    }

    private Object identity(Request request) {
        StandInState.Driver driver = request.driver();
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("firstName", driver.firstname);
        reply.put("lastName", driver.lastname);
        reply.put("email", driver.userId);
        reply.put("userId", driver.userId);
        reply.put("nickName", driver.pseudo);
        reply.put("notRanked", driver.notRanked);
        reply.put("acceptPushData", driver.acceptPushData);
        reply.put("clientData", driver.clientData);
        return reply;
    }

    private Object notification(Request request) {
        StandInState.Driver driver = request.driver();
        Object notificationId = request.body(Map.class).get("notificationId");
        if (!(notificationId instanceof String) || ((String) notificationId).isBlank()) {
            return status(false, 1);
        }
        List<String> ids = driver.area(Devices.class, Devices::new).notificationIds;
        synchronized (ids) {
            if (!ids.contains(notificationId)) {
                ids.add((String) notificationId);
            }
        }
        return status(true, 0);
    }

    /** The mail is the driver's id: it changes, and a new session answers; 422 for a malformed mail or another driver's. */
    private Object changeMail(Request request) {
        StandInState.Driver driver = request.driver();
        Object email = request.body(Map.class).get("email");
        if (!(email instanceof String) || !MAIL.matcher(((String) email).trim()).matches()) {
            throw new HttpError(422, "A valid email is required");
        }
        if (!request.state.renameDriver(driver, ((String) email).trim())) {
            throw new HttpError(422, "The email is another driver's");
        }
        StandInState.Session session = request.state.openSession(driver);
        return Map.of("token", session.token(), "refreshToken", session.refreshToken());
    }

    /** errorCode 1 for a wrong old password, 2 for an empty new one. */
    private Object changePassword(Request request) {
        StandInState.Driver driver = request.driver();
        Map<?, ?> body = request.body(Map.class);
        Object password = body.get("password");
        synchronized (request.state) {
            if (!driver.password.equals(body.get("oldPassword"))) {
                return status(false, 1);
            }
            if (!(password instanceof String) || ((String) password).isEmpty()) {
                return status(false, 2);
            }
            driver.password = (String) password;
        }
        return status(true, 0);
    }

    private Object validCustomer(Request request) {
        boolean valid = companyNamed(request, request.param("team")) != null;
        return status(valid, valid ? 0 : 1);
    }

    /** The team (company name) whose activation codes hold the code; 404 when none does. */
    private Object validateCode(Request request) {
        Map<?, ?> body = request.body(Map.class);
        Object technicalName = body.get("technicalName");
        for (StandInState.Company company : request.state.companies()) {
            if (company.activationCodes.contains(body.get("code"))
                    && (technicalName == null || company.name.equalsIgnoreCase(technicalName.toString()))) {
                return Map.of("teamName", company.name);
            }
        }
        throw new HttpError(404, "Unknown activation code");
    }

    private Object versions(Request request) {
        StandInState.Company company = companyNamed(request, request.param("name"));
        if (company == null) {
            throw new HttpError(404, "Unknown app " + request.param("name"));
        }
        return Map.of("currentAndroidVersion", company.currentAndroidVersion, "minAndroidVersion", company.minAndroidVersion);
    }

    /** The company whose name the Customer-Name header holds; else a 404. */
    private static StandInState.Company team(Request request) {
        String team = request.header("Customer-Name");
        StandInState.Company company = team == null ? null : companyNamed(request, team);
        if (company == null) {
            throw new HttpError(404, "Unknown team " + team);
        }
        return company;
    }

    private static StandInState.Company companyNamed(Request request, String name) {
        for (StandInState.Company company : request.state.companies()) {
            if (company.name.equalsIgnoreCase(name.trim())) {
                return company;
            }
        }
        return null;
    }

    static Map<String, Object> status(boolean status, int errorCode) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("errorCode", errorCode);
        return reply;
    }

    private static Map<String, Object> signupReply(boolean status, int errorCode, String message) {
        Map<String, Object> reply = status(status, errorCode);
        reply.put("message", message);
        return reply;
    }
}
