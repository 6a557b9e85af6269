/*
 * Read-only accessors for one advice item held by Advice.
 */
package com.melnebex.tripmanager.model.itinerary;

public interface BaseTripAdvice {
	
	String getId();
	String getMessage();
	String getMessageId();
	String getTheme();
	String getTitle();
	boolean isAlreadyVoted();
}
