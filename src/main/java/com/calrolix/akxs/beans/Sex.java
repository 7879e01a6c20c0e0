package com.calrolix.akxs.beans;

/**
 * The reader's channel. getSex() is the value stored in Constants.SEX and sent as sex_channel.
 */
public enum Sex {

    Man("1"), Woman("2");

    private final String sex;

    Sex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }
}
