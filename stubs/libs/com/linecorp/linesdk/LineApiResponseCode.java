// Stand-in for the LINE SDK (sign-in service, not served by any registry): how a sign-in ended.
package com.linecorp.linesdk;

public enum LineApiResponseCode {
    SUCCESS, CANCEL
}
