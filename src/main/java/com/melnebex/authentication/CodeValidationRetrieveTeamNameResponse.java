/*
 * Reply holding a team name, read through its single getter and never set here.
 */
package com.melnebex.authentication;

public class CodeValidationRetrieveTeamNameResponse {

    private String teamName;

    public String getTeamName() {
        return teamName;
    }
}
