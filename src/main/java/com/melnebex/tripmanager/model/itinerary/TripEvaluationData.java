/*
 * Mutable pair of an integer evaluation and a free-text comment, with no checks in the setters.
 */
package com.melnebex.tripmanager.model.itinerary;

public class TripEvaluationData {

    private int evaluation;
    private String comment;

    public int getEvaluation() {
        return evaluation;
    }

    public void setEvaluation(int evaluation) {
        this.evaluation = evaluation;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
