/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

public class CommSetting {
    private String timeOut = "";

    /** The terminal of this stand-in is reached one way only. */
    public void setType(String type) {
    }

    public void setTimeOut(String timeOut) {
        this.timeOut = timeOut;
    }

    public String getTimeOut() {
        return timeOut;
    }
}
