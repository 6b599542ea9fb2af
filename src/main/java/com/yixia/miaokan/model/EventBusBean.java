/*
 * Event message with an int code, a message and a data string that the constructor leaves null;
 * the constants give the code values.
 */
package com.yixia.miaokan.model;

public class EventBusBean {

    public int code;
    public String message;
    public String data;

    /**
     * Each constant is a distinct power of two, from 1 up to 256, so no two codes collide.
     */
    public static final int UPDATE_REMIND = 1;
    public static final int CLEAR_UNMSGSUM_REMIND = 2;
    public static final int CLEAR_CONCERN_REMIND = 4;
    public static final int UPDATE_INDEX_DATA = 8;
    public static final int REFRESH_RECOMMEND_DATA = 16;
    public static final int STARTINDEXANIMATION = 32;
    public static final int STOPINDEXANIMATION = 64;
    public static final int DELETE_IGNORE = 256;
    public static final int UPDATE_RECOMMEND_DATA = 128;

    public EventBusBean(int code, String message) {
        this.code = code;
        this.message = message;
    }

}
