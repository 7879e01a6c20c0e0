package com.calrolix.akxs.entitys;

/**
 * result is the server time in seconds.
 */
public class TimeResultEntity extends BaseEntity {

    private long result;

    public long getResult() {
        return result;
    }
}
