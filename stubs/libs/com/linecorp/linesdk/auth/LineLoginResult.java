// Stand-in for the LINE SDK (sign-in service, not served by any registry): the end of a sign-in.
package com.linecorp.linesdk.auth;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineProfile;

public class LineLoginResult {
    private final LineApiResponseCode mResponseCode;
    private final LineProfile mLineProfile;

    LineLoginResult(LineApiResponseCode responseCode, LineProfile lineProfile) {
        mResponseCode = responseCode;
        mLineProfile = lineProfile;
    }

    public LineApiResponseCode getResponseCode() {
        return mResponseCode;
    }

    public LineProfile getLineProfile() {
        return mLineProfile;
    }
}
