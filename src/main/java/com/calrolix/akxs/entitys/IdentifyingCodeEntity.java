package com.calrolix.akxs.entitys;

/**
 * result is the code sent by SMS.
 */
public class IdentifyingCodeEntity extends BaseEntity {

    private String result;

    public String getResult() {
        return result;
    }
}
