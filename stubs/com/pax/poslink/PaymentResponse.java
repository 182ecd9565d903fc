/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

public class PaymentResponse {
    public String AuthCode = "";
    public String ApprovedAmount = "";
    public String AvsResponse = "";
    public String BogusAccountNum = "";
    public String CardType = "";
    public String CvResponse = "";
    public String HostCode = "";
    public String Message = "";
    public String RefNum = "";
    public String RawResponse = "";
    public String RemainingBalance = "";
    public String ExtraBalance = "";
    public String RequestedAmount = "";
    public String ResultCode = "";
    public String ResultTxt = "";
    public String Timestamp = "";
    public String SignData = "";
    public String ExtData = "";
}
