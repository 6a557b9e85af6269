/*
 * Carries a driver's credentials, fixed at construction, plus profile fields set afterwards.
 * Username and password are final and have getters; companyId, the names, acceptPushData and
 * clientData have setters only, so this class never reads them back. setClientData keeps the
 * caller's map itself, so later changes to that map show through.
 */
package com.melnebex.authentication;

import java.util.HashMap;

public class Driver {

    private final String username;
    private final String password;
    private String companyId;
    private String firstname;
    private String lastname;
    private String acceptPushData;
    private HashMap<String, String> clientData;

    public Driver(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setAcceptPushData(String acceptPushData) {
        this.acceptPushData = acceptPushData;
    }

    public void setClientData(HashMap<String, String> clientData) {
        this.clientData = clientData;
    }
}
