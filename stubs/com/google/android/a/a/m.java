// Stand-in for the licence-check callback of a licensing library that no registry serves; it is
// not the real library's interface, only the three methods LicenseCallback implements.
package com.google.android.a.a;

public interface m {
    /** The licence check allows the app; reason is the policy code. */
    void a(int reason);

    /** The licence check refuses the app; reason is the policy code. */
    void b(int reason);

    /** The check itself failed; errorCode says why. */
    void c(int errorCode);
}
