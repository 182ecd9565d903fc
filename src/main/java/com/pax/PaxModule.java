/*
 * A React Native native module that runs a card sale on a PAX terminal through POSLink, hands the
 * result back to JavaScript and prints a receipt when the sale is approved. init must run first:
 * it sets up the comm settings, the PosLink instance and the Handler that every later step posts
 * to. processTrans stores the JS callback, fills a PaymentRequest, schedules reportResult and
 * keeps the transaction result in the static ptr. reportResult turns ptr into message 100, 101 or
 * 102 for the Handler. The Handler sends a success to the callback as a JSON string and prints
 * when ResultCode contains 000000, while failures go out as PAX_EVENT device events. startPrint
 * builds each receipt by calling initContent and then generatePrintData on a new formatter.
 */
package com.pax;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pax.poslink.CommSetting;
import com.pax.poslink.POSLinkAndroid;
import com.pax.poslink.PaymentRequest;
import com.pax.poslink.PaymentResponse;
import com.pax.poslink.PosLink;
import com.pax.poslink.ProcessTransResult;
import com.pax.poslink.peripheries.POSLinkPrinter;
import com.pax.poslink.peripheries.ProcessResult;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaxModule extends ReactContextBaseJavaModule {
    public ReactContext reactContext;
    /**
     * Used both as the event name in sendEvent and as the key and value in getConstants, so JS can
     * subscribe with the exported constant.
     */
    private String PAX_EVENT = "PAX_EVENT";
    /**
     * Set by each processTrans call and invoked only on the success path (message 100). React
     * Native callbacks can be invoked once, so each transaction needs a new one.
     */
    private com.facebook.react.bridge.Callback callback;
    private PosLink posLink;
    /**
     * Replaced on every startPrint; initContent and generatePrintData both append to whatever
     * instance is current.
     */
    private POSLinkPrinter.PrintDataFormatter printDataFormatter;
    /**
     * Passed as is to POSLinkPrinter.print as the cut setting.
     */
    private int cutMode = -1;
    private int lastReportedStatus = -1;
    /**
     * Created in init; processTrans and reportResult use it, so calling them before init fails on
     * a null handler.
     */
    private Handler mHandler;
    /**
     * Static, so it is shared by all instances of the module; processTrans writes it and
     * reportResult reads it.
     */
    private static ProcessTransResult ptr;


    public PaxModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> map = new HashMap<>();
        map.put(PAX_EVENT, PAX_EVENT);
        return map;
    }

    // Posts the transaction result to the handler: 100 = OK, 102 = timeout, 101 = other failure
    final Runnable reportResult = new Runnable() {
        public void run() {
            try {
                Thread.sleep(0);
                // Drops any still-pending posts of this runnable, so a transaction is reported at
                // most once from the queue.
                mHandler.removeCallbacks(reportResult);
                if (ptr.Code == ProcessTransResult.ProcessTransResultCode.OK) {
                    PaymentResponse res = posLink.PaymentResponse;
                    Message msg = new Message();
                    msg.what = 100;
                    msg.obj = res;
                    mHandler.sendMessage(msg);
                } else if (ptr.Code == ProcessTransResult.ProcessTransResultCode.TimeOut) {
                    Message msg = new Message();
                    msg.what = 102;
                    Bundle b = new Bundle();
                    // Title carries the result code's string form; the handler reads it, but only
                    // Message reaches the JS event.
                    b.putString("Title", String.valueOf(ptr.Code));
                    b.putString("Message", ptr.Msg);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                } else {
                    Message msg = new Message();
                    msg.what = 101;
                    Bundle b = new Bundle();
                    b.putString("Title", String.valueOf(ptr.Code));
                    b.putString("Message", ptr.Msg);
                    msg.setData(b);
                    mHandler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    };

    @ReactMethod
    public void init() {
        // The same CommSetting object is given to the global POSLinkAndroid init and to the
        // PosLink instance, so both use the same connection type and timeout.
        CommSetting commSetting = setupSetting(reactContext);
        POSLinkAndroid.init(reactContext, commSetting);
        posLink = new PosLink(reactContext);
        posLink.SetCommSetting(commSetting);
        // A Handler built without a Looper binds to the Looper of the thread that calls init, so
        // handleMessage runs on that thread.
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 100:
                        // Message 100 carries the PaymentResponse in obj; 101 and 102 carry only a
                        // Bundle, which is why the cases read different places.
                        PaymentResponse res = (PaymentResponse) msg.obj;
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("AuthCode", res.AuthCode);
                            jsonObj.put("ApprovedAmount", res.ApprovedAmount);
                            jsonObj.put("AvsResponse", res.AvsResponse);
                            jsonObj.put("BogusAccountNum", res.BogusAccountNum);
                            jsonObj.put("CardType", res.CardType);
                            jsonObj.put("CvResponse", res.CvResponse);
                            jsonObj.put("HostCode", res.HostCode);
                            jsonObj.put("Message", res.Message);
                            jsonObj.put("RefNum", res.RefNum);
                            jsonObj.put("RawResponse", res.RawResponse);
                            jsonObj.put("RemainingBalance", res.RemainingBalance);
                            jsonObj.put("ExtraBalance", res.ExtraBalance);
                            jsonObj.put("RequestedAmount", res.RequestedAmount);
                            jsonObj.put("ResultCode", res.ResultCode);
                            jsonObj.put("ResultTxt", res.ResultTxt);
                            jsonObj.put("Timestamp", res.Timestamp);
                            jsonObj.put("SignData", res.SignData);
                            jsonObj.put("ExtData", res.ExtData);
                            // JS gets a single string and must parse it as JSON; the keys match
                            // the PaymentResponse field names above.
                            callback.invoke(jsonObj.toString());
                            // The callback is invoked first, so JS gets the response even if
                            // receipt building later throws.
                            if (res.ResultCode.contains("000000")) {
                                startPrint();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 101:
                    case 102:
                        String title = msg.getData().getString("Title");
                        String message = msg.getData().getString("Message");
                        WritableMap map = Arguments.createMap();
                        // Both failure codes, 101 and 102, arrive here. The type tells a timeout
                        // from another failure, and the data text is ptr.Msg.
                        map.putString("type", msg.what == 102 ? "TRANSACTION_TIMEOOUT" : "TRANSACTION_FAILED");
                        map.putString("data", message);
                        // Failures reach JS only through this event and never through the stored
                        // callback.
                        PaxModule.this.sendEvent(map);
                        break;
                    case 103:
                        String status = msg.obj.toString();
                        break;
                }
            }
        };
    }

    /**
     * Writes the receipt header: the store name centered in big font, then two blank lines. It
     * needs printDataFormatter to be set, so it is only called from startPrint.
     */
    private void initContent() {
        printDataFormatter.addHeader()
                .addCenterAlign()
                .addBigFont()
                .addContent("Sample Store Handheld")
                .addLineSeparator()
                .addLineSeparator();
    }


    /**
     * The context argument is not read; only the connection type and timeout strings are set.
     */
    private static CommSetting setupSetting(Context context) {
        CommSetting commSetting = new CommSetting();
        commSetting.setType("AIDL");
        commSetting.setTimeOut("60000");
        return commSetting;
    }

    /**
     * Only amount, clerkId, tipAmount and taxAmount reach the request; reserved is accepted but
     * not used. The amounts are passed on as the strings JS sends.
     */
    @ReactMethod
    public void processTrans(
            String amount,
            String clerkId,
            String reserved,
            String tipAmount,
            String taxAmount,
            final com.facebook.react.bridge.Callback callback
    ) {
        // Overwrites the previous callback, so a second call before the first result arrives
        // redirects the success result to the newer callback.
        this.callback = callback;
        PaymentRequest paymentRequest = new PaymentRequest();
        paymentRequest.TenderType = 1;
        paymentRequest.TransType = 2;

        paymentRequest.Amount = amount;
        paymentRequest.ClerkID = clerkId;
        paymentRequest.TipAmt = tipAmount;
        paymentRequest.TaxAmt = taxAmount;
        // Every request uses the same ECR reference number.
        paymentRequest.ECRRefNum = "1";
        posLink.PaymentRequest = paymentRequest;
        // reportResult is posted before the ProcessTrans call below and reads ptr, so it relies on
        // ptr having been assigned by the time it runs.
        mHandler.postDelayed(reportResult, 500);
        try {
            Thread.sleep(500);
            // The result goes into the static ptr instead of being handled here. reportResult turns
            // it into a message for mHandler.
            ptr = posLink.ProcessTrans();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs only from the Handler's success case, after the callback has fired.
     */
    private void startPrint() {
        // Each print gets a new formatter, so a receipt holds only its own sale. The header has to
        // be added before the body, because both append to it in call order.
        printDataFormatter = new POSLinkPrinter.PrintDataFormatter();
        initContent();
        generatePrintData();
        POSLinkPrinter printer = POSLinkPrinter.getInstance(reactContext);
        // Both listener methods are empty, so the outcome of a print is not reported to JS or
        // logged.
        printer.print(printDataFormatter.build(), cutMode, new POSLinkPrinter.PrintListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(ProcessResult result) {
            }
        });
    }

    /**
     * Reads the response from posLink rather than from the message, so it relies on
     * posLink.PaymentResponse still holding the approved sale.
     */
    private void generatePrintData() {
        PaymentResponse pr = posLink.PaymentResponse;
        String timestamp = pr.Timestamp;
        // A non-empty Timestamp must have at least 14 characters laid out as four-digit year then
        // two digits each for month, day, hour, minute and second; a shorter non-empty value makes
        // substring throw. The date prints as month/day/year and the time as hour:minute:second.
        if (timestamp.length() > 0) {
            String yyyy = timestamp.substring(0, 4);
            String mm = timestamp.substring(4, 6);
            String dd = timestamp.substring(6, 8);
            String date = mm + "/" + dd + "/" + yyyy;
            String HH = timestamp.substring(8, 10);
            String MM = timestamp.substring(10, 12);
            String ss = timestamp.substring(12, 14);
            String time = HH + ":" + MM + ":" + ss;
            printDataFormatter.addLeftAlign()
                    .addContent(date)
                    .addRightAlign()
                    .addContent(time)
                    .addLineSeparator();
        }
        printDataFormatter.addLineSeparator()
                .addLeftAlign()
                .addBigFont()
                .addContent("Credit Sale")
                .addLineSeparator()
                .addLineSeparator();
        printDataFormatter.addLeftAlign()
                .addContent("Transaction #:")
                .addRightAlign()
                .addContent(pr.RefNum)
                .addLineSeparator();
        // Rows for empty fields are left out so the receipt does not show blank labels.
        if (pr.CardType.length() > 0) {
            printDataFormatter.addLeftAlign()
                    .addContent("Card Type:")
                    .addRightAlign()
                    .addContent(pr.CardType)
                    .addLineSeparator();
        }
        // Twelve asterisks are put before BogusAccountNum, so only the digits the terminal
        // returned are printed in clear.
        String account = "************" + pr.BogusAccountNum;
        printDataFormatter.addLeftAlign()
                .addContent("Account:")
                .addRightAlign()
                .addContent(account)
                .addLineSeparator();

        // Starts as the masked account and stays that way only when PLEntryMode is non-empty but
        // holds none of the digits 0 to 5.
        String entryMode = account;
        String plEntryMode = Util.findXml(posLink.PaymentResponse.ExtData, "PLEntryMode");
        // Checks use contains in order 0 to 5 and the first hit wins, so a value such as "10"
        // prints Manual because it contains "0".
        if (plEntryMode.contains("0")) {
            entryMode = "Manual";
        } else if (plEntryMode.contains("1")) {
            entryMode = "Swipe";
        } else if (plEntryMode.contains("2")) {
            entryMode = "Contactless";
        } else if (plEntryMode.contains("3")) {
            entryMode = "Scanner";
        } else if (plEntryMode.contains("4")) {
            entryMode = "Chip";
        } else if (plEntryMode.contains("5")) {
            entryMode = "Chip Fall Back Swipe";
        }

        // With an empty PLEntryMode no Entry row is printed at all.
        if (plEntryMode.length() > 0) {
            printDataFormatter.addLeftAlign()
                    .addContent("Entry")
                    .addRightAlign()
                    .addContent(entryMode)
                    .addLineSeparator()
                    .addLineSeparator();
        }
        // The same contains test as the Handler's print check, so receipts built through
        // startPrint normally take this branch.
        if (pr.ResultCode.contains("000000")) {
            String am = pr.ApprovedAmount;
            String amt = "";
            if (am.length() > 0) {
                // Amount is in cents; format as dollars
                if (am.length() == 2) {
                    // Two digits are all cents: "42" becomes "$0.42".
                    amt = "$" + "0." + am;
                } else if (am.length() == 1) {
                    // One digit is padded: "5" becomes "$0.05".
                    amt = "$" + "0.0" + am;
                } else {
                    // The last two digits become cents: "1234" becomes "$12.34" and "100" becomes
                    // "$1.00".
                    amt = "$" + am.substring(0, am.length() - 2) + "." + am.substring(am.length() - 2);
                }

                printDataFormatter.addLeftAlign()
                        .addContent("Amount:")
                        .addRightAlign()
                        .addContent(amt)
                        .addLineSeparator();
            }
            // ExtData values are looked up by tag name through Util.findXml, and each row below
            // prints only when the lookup returns a non-empty string.
            String orderNumber = Util.findXml(posLink.PaymentResponse.ExtData, "MOTOECommerceOrderNum");
            if (orderNumber.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("Order Number")
                        .addRightAlign()
                        .addContent(orderNumber)
                        .addLineSeparator();
            }
            String hostCode = pr.HostCode;
            if (hostCode.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("Ref. Number:")
                        .addRightAlign()
                        .addContent(hostCode)
                        .addLineSeparator();
            }
            String authCode = pr.AuthCode;
            if (authCode.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("Auth Code:")
                        .addRightAlign()
                        .addContent(authCode)
                        .addLineSeparator();
            }
            String message = pr.Message;
            if (message.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("Response:")
                        .addRightAlign()
                        .addContent(message)
                        .addLineSeparator();
            }
            // TC, TVR, AID, TSI, ATC, APPLAB and APPPN follow one pattern: tag name as label,
            // looked-up value right-aligned.
            String tc = Util.findXml(posLink.PaymentResponse.ExtData, "TC");
            if (tc.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("TC:")
                        .addRightAlign()
                        .addContent(tc)
                        .addLineSeparator();
            }
            String tvr = Util.findXml(posLink.PaymentResponse.ExtData, "TVR");
            if (tvr.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("TVR:")
                        .addRightAlign()
                        .addContent(tvr)
                        .addLineSeparator();
            }
            String aid = Util.findXml(posLink.PaymentResponse.ExtData, "AID");
            if (aid.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("AID:")
                        .addRightAlign()
                        .addContent(aid)
                        .addLineSeparator();
            }
            String tsi = Util.findXml(posLink.PaymentResponse.ExtData, "TSI");
            if (tsi.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("TSI:")
                        .addRightAlign()
                        .addContent(tsi)
                        .addLineSeparator();
            }
            String atc = Util.findXml(posLink.PaymentResponse.ExtData, "ATC");
            if (atc.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("ATC:")
                        .addRightAlign()
                        .addContent(atc)
                        .addLineSeparator();
            }
            String applab = Util.findXml(posLink.PaymentResponse.ExtData, "APPLAB");
            if (applab.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("APPLAB:")
                        .addRightAlign()
                        .addContent(applab)
                        .addLineSeparator();
            }
            String apppn = Util.findXml(posLink.PaymentResponse.ExtData, "APPPN");
            if (apppn.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("APPPN:")
                        .addRightAlign()
                        .addContent(apppn)
                        .addLineSeparator()
                        .addLineSeparator();
            }
            // Closes the approved receipt with blank lines, the formatter's disclaimer and
            // trailer; the declined branch below adds neither.
            printDataFormatter.addLineSeparator()
                    .addLineSeparator()
                    .addDisclaimer()
                    .addTrailer()
                    .addLineSeparator();
        } else if (!pr.ResultCode.equals("000000")) {
            // A receipt for a non-approved result shows only the response message after the shared
            // rows above.
            String message = pr.Message;
            if (message.length() > 0) {
                printDataFormatter.addLeftAlign()
                        .addContent("Response:")
                        .addRightAlign()
                        .addContent(message)
                        .addLineSeparator();
            }
        }
    }

    /**
     * Emits on the device event emitter under PAX_EVENT; JS listeners get the map as a plain
     * object with type and data keys.
     */
    public void sendEvent(WritableMap params) {
        getReactApplicationContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(PAX_EVENT, params);

    }


    @Override
    @Nonnull
    public String getName() {
        return "PaxModule";
    }
}
