/*
 * One search suggestion with a score, text and a Payload holding doc_id; the constructor sets
 * score and text and leaves payload null.
 */
package com.yixia.miaokan.model;

import java.io.Serializable;

public class SearchBean implements Serializable {

    public int score;
    public Payload payload;
    public String text;

    public SearchBean(int score, String text) {
        this.text = text;
        this.score = score;
    }

    public class Payload implements Serializable {
        public String doc_id;
    }
}
