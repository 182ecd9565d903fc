/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

import android.content.Context;

public class POSLinkAndroid {
    /** The terminal of this stand-in needs no set-up beyond the CommSetting each PosLink is given. */
    public static void init(Context context, CommSetting commSetting) {
    }
}
