package com.game.app.model;

/**
 * An answer slot of the picture quiz: the right word, the word the user put there (taken from the
 * offered word at tipPosition), or a hidden placeholder at either end of the row.
 */
public class PicIdiomItem {
    public String answer;
    public String word;
    /**
     * -1 means no offered word sits in this slot.
     */
    public int tipPosition = -1;
    public boolean hidden;

    public PicIdiomItem(String answer, String word) {
        this.answer = answer;
        this.word = word;
    }

    /**
     * Sets the flag after the other constructor, which leaves hidden false.
     */
    public PicIdiomItem(boolean hidden) {
        this("", "");
        this.hidden = hidden;
    }

    public String getAnswer() {
        return answer;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public boolean isHidden() {
        return hidden;
    }
}
