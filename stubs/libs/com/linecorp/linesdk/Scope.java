// Stand-in for the LINE SDK (sign-in service, not served by any registry): a permission asked for at sign-in.
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope("profile");
    private final String mCode;

    private Scope(String code) {
        mCode = code;
    }

    @Override
    public String toString() {
        return mCode;
    }
}
