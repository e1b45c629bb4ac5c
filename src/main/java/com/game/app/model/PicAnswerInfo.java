package com.game.app.model;

import com.google.gson.annotations.SerializedName;

/**
 * A picture question: its status (the question's id, "-1" or "-2" when none are left), the answer's
 * words and the words offered (each a JSON list in a string), the picture, questions left and
 * right answers so far.
 */
public class PicAnswerInfo {
    /**
     * Text, not a number. Compare it with "-1" and "-2" as strings before using it as an id.
     */
    public String status;
    /**
     * Both fields hold JSON text that must be parsed again into lists. The JSON keys are answers
     * and tipWords.
     */
    @SerializedName("answers")
    public String answersJson;
    @SerializedName("tipWords")
    public String tipWordsJson;
    public String imageUrl;
    public int restCount;
    public int answerCount;

    public String getStatus() {
        return status;
    }

    public String getAnswersJson() {
        return answersJson;
    }

    public String getTipWordsJson() {
        return tipWordsJson;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getRestCount() {
        return restCount;
    }

    public int getAnswerCount() {
        return answerCount;
    }
}
