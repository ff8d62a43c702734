/*
 * Holds one question and its answer, which Gson fills from the keys question_objection and
 * answer_pitch, plus an expanded flag for display.
 */
package com.app.suvidhaaapp.models.faqs;

import com.google.gson.annotations.SerializedName;

public class FaqItem {

    @SerializedName("question_objection")
    private String questionObjection;

    @SerializedName("answer_pitch")
    private String answerPitch;

    /**
     * Transient, so Gson neither reads nor writes it, and every parsed item starts as false.
     */
    private transient boolean expanded;

    public String getQuestionObjection() {
        return questionObjection;
    }

    public String getAnswerPitch() {
        return answerPitch;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
