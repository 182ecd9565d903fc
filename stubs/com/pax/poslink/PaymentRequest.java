/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

public class PaymentRequest {
    public int TenderType;
    public int TransType;
    public String Amount = "";
    public String ClerkID = "";
    public String TipAmt = "";
    public String TaxAmt = "";
    public String ECRRefNum = "";
}
