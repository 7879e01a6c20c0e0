/*
 * Carries an int event code with an optional payload; the code picks the event and data holds
 * whatever goes with it.
 */
package com.calrolix.akxs.publics;

public class MessageEvent {

    public static final String ACTION_BOOK_CASE_LOGIN = "login";
    public static final String ACTION_BOOK_CASE_REFRESH = "refresh";

    public Object getData() {
        return data;
    }

    public int getMessage() {
        return message;
    }

    private int message;
    private Object data;

    public MessageEvent(int message, Object data) {
        this.message = message;
        this.data = data;
    }

    /**
     * The array is stored as one Object, so getData callers must cast it back to Object[].
     */
    public MessageEvent(int message, Object[] data) {
        this.message = message;
        this.data = data;
    }

    /**
     * Leaves data null.
     */
    public MessageEvent(int message) {
        this.message = message;
    }


}
