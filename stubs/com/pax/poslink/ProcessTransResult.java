/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

public class ProcessTransResult {
    public enum ProcessTransResultCode { OK, TimeOut, ERROR }

    public ProcessTransResultCode Code;
    public String Msg;

    ProcessTransResult(ProcessTransResultCode code, String msg) {
        Code = code;
        Msg = msg;
    }
}
