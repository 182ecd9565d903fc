/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/** The terminal: it answers a sale from the request and the card presented to it. */
public class PosLink {
    /** A card at the terminal: its type, the tail of its account, its POSLink entry mode and chip tags. */
    public static class Card {
        final String type;
        final String accountTail;
        final String entryMode;
        final String tags;

        public Card(String type, String accountTail, String entryMode, String tags) {
            this.type = type;
            this.accountTail = accountTail;
            this.entryMode = entryMode;
            this.tags = tags;
        }
    }

    /** The card the customer presents; the host may present another, or none (null). */
    public static Card card = new Card("VISA", "0119", "4", "<TC>8F21A0C4D9E7B365</TC>"
            + "<TVR>0000008000</TVR><AID>A0000000031010</AID><TSI>E800</TSI><ATC>002A</ATC>"
            + "<APPLAB>VISA CREDIT</APPLAB><APPPN>Visa Credit</APPPN>");
    private static int transactionNumber;
    private final Random random = new Random();
    private CommSetting commSetting;
    public PaymentRequest PaymentRequest;
    public PaymentResponse PaymentResponse = new PaymentResponse();

    public PosLink(Context context) {
    }

    public void SetCommSetting(CommSetting commSetting) {
        this.commSetting = commSetting;
    }

    public ProcessTransResult ProcessTrans() {
        PaymentResponse = new PaymentResponse();
        if (commSetting == null) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR, "No CommSetting set");
        }
        String amount = PaymentRequest.Amount;
        if (amount == null || !amount.matches("0*[1-9][0-9]*")) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.ERROR,
                    "Amount must be a whole positive number of cents, not '" + amount + "'");
        }
        if (card == null) {
            return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.TimeOut,
                    "No card presented within " + commSetting.getTimeOut() + " ms");
        }
        PaymentResponse.ResultCode = "000000";
        PaymentResponse.ResultTxt = "OK";
        PaymentResponse.Message = "APPROVED";
        PaymentResponse.ApprovedAmount = amount;
        PaymentResponse.RequestedAmount = amount;
        PaymentResponse.RefNum = String.valueOf(++transactionNumber);
        PaymentResponse.HostCode = String.format(Locale.US, "%012d", random.nextLong() & 0xFFFFFFFFFFL);
        PaymentResponse.AuthCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        PaymentResponse.Timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        PaymentResponse.CardType = card.type;
        PaymentResponse.BogusAccountNum = card.accountTail;
        PaymentResponse.ExtData = "<PLEntryMode>" + card.entryMode + "</PLEntryMode>" + card.tags;
        return new ProcessTransResult(ProcessTransResult.ProcessTransResultCode.OK, "OK");
    }
}
