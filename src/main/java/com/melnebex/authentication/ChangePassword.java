/*
 * Holds a current and a new password through setters; nothing in this class reads them back.
 */
package com.melnebex.authentication;

public class ChangePassword {

    private String oldPassword;
    private String password;

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
