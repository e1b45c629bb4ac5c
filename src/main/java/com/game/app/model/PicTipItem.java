package com.game.app.model;

/** A word offered for the picture quiz's answer; its word is empty while it sits in a slot. */
public class PicTipItem {
    /**
     * text keeps the word for good, so the word can be put back after it is emptied.
     */
    public final String text;
    public String word;
    /**
     * Its place in the offered row, the value a slot keeps as tipPosition.
     */
    public final int position;

    public PicTipItem(String word, int position) {
        this.text = word;
        this.word = word;
        this.position = position;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
