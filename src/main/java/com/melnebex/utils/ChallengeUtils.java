/*
 * Queries the DriveKit challenge database for challenges that are not registered and whose status
 * is PENDING or SCHEDULED, then reduces them to a set of challenge ids. On request, the ids the
 * banner stored as ignored in AppPreferencesUtils are left out of that set.
 */
package com.melnebex.utils;

import android.content.Context;

import com.melnebex.drivekit.databaseutils.entity.Challenge;
import com.melnebex.drivekit.databaseutils.entity.ChallengeStatus;
import com.melnebex.drivekit.dbchallengeaccess.DbChallengeAccess;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChallengeUtils {
    public static List<Challenge> getUnJoinedChallenges(){
        return DbChallengeAccess.INSTANCE.challengeQuery()
                .whereEqualTo("isRegistered", false)
                .and()
                .whereIn("status", Arrays.asList(ChallengeStatus.PENDING.name(), ChallengeStatus.SCHEDULED.name()))
                .query()
                .execute();
    }

    /**
     * Returns a set, so a repeated id is kept once. An empty result gives an empty set, never
     * null.
     */
    public static Set<String> getUnJoinedChallengeIds(Context context, boolean ignoreBannerChallenges){
        Set<String> ids = new HashSet<>();
        Set<String> ignoredChallenges = AppPreferencesUtils.getInstance(context).getIgnoredChallenges();

        for(Challenge challenge:getUnJoinedChallenges()){
            // Repeats the isRegistered filter from the query, so only unregistered challenges are
            // added even if a registered row were returned.
            if(!challenge.isRegistered()){
                if(ignoreBannerChallenges){
                    if(!ignoredChallenges.contains(challenge.getChallengeId())){
                        ids.add(challenge.getChallengeId());
                    }
                }else{
                    ids.add(challenge.getChallengeId());
                }
            }
        }
        return ids;
    }

}
