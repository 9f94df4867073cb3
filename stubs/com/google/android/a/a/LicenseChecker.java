// Stand-in for the licensing library's checker; it is not the real library and asks no server.
// As a licence server stand-in it always refuses: checkAccess calls b(561), the library's
// "not licensed" policy code. Nothing makes it allow.
package com.google.android.a.a;

import android.content.Context;

public class LicenseChecker {
    public static final int NOT_LICENSED = 561;

    public LicenseChecker(Context context) {
    }

    public void checkAccess(m callback) {
        callback.b(NOT_LICENSED);
    }
}
