/*
 * Robolectric tests that drive PaxModule as JavaScript would and check what comes back. The module
 * comes from Example.start, which also collects every emitted event. The sale helper passes an
 * amount in cents to processTrans, runs the main looper for 500 ms and returns the first log entry
 * under the printer tag as the receipt. Results reach the test through two lists, one for callback
 * values and one for events. PosLink.card is static and shared across tests, so a test that swaps
 * it puts the old card back in a finally block. The last test checks Util.findXml on its own.
 */
package com.pax;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.bridge.ReactApplicationContext;
import com.pax.poslink.PosLink;
import com.zalnenor.Example;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaxModuleTest {
    /**
     * Holds args[0] of each processTrans callback; the approved response arrives here as a JSON
     * string.
     */
    private final List<Object> callbacks = new ArrayList<>();
    /**
     * Holds each emitted event as "name data". Failed and timed-out transactions are expected
     * here, not in callbacks.
     */
    private final List<Object> events = new ArrayList<>();
    private PaxModule pax;

    @Before
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        pax = (PaxModule) Example.start(new ReactApplicationContext(activity), activity,
                (name, data) -> events.add(name + " " + data)).get("PaxModule");
        // Runs before every test, so every processTrans call here comes after init.
        pax.init();
    }

    private String sale(String amount) {
        // Clears earlier log entries, so the receipt read below belongs to this sale alone.
        ShadowLog.clear();
        pax.processTrans(amount, "clerk", "", "0", "0", args -> callbacks.add(args[0]));
        // The tests expect the result after exactly 500 ms of main-looper time, so idling this
        // long delivers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        List<ShadowLog.LogItem> receipts = ShadowLog.getLogsForTag("POSLinkPrinter");
        // Gives "" when nothing was printed, for example when the amount is empty and the sale
        // fails.
        return receipts.isEmpty() ? "" : receipts.get(0).msg;
    }

    @Test
    public void exportsTheEventName() {
        assertEquals("PAX_EVENT", pax.getConstants().get("PAX_EVENT"));
    }

    @Test
    public void initPreparesTheHandlerThatDeliversTheResultAfterItsPost() {
        pax.processTrans("100", "clerk", "", "0", "0", args -> callbacks.add(args[0]));
        // At 499 ms nothing has arrived, and one more millisecond delivers exactly one callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        assertTrue(callbacks.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, callbacks.size());
        assertTrue(events.isEmpty());
    }

    @Test
    public void approvedSaleAnswersWithTheResponseAndPrintsTheReceipt() throws Exception {
        String receipt = sale("1234");
        JSONObject response = new JSONObject((String) callbacks.get(0));
        assertEquals("1234", response.getString("ApprovedAmount"));
        assertEquals("000000", response.getString("ResultCode"));
        for (String line : new String[] {"Credit Sale", "Transaction #:", "Card Type:", "************0119",
                "Chip", "$12.34", "Ref. Number:", "Auth Code:", "APPROVED", "TC:", "APPPN:"}) {
            // Passing the line as the message makes a failure name the missing text.
            assertTrue(line, receipt.contains(line));
        }
        // The auth code in the JSON response must also appear on the printed receipt.
        assertTrue(receipt.contains(response.getString("AuthCode")));
    }

    @Test
    public void uncompletedTransactionsReachJavaScriptAsEvents() {
        sale("");
        PosLink.Card card = PosLink.card;
        // With no card, the sale of "100" is expected to end in a timeout event.
        PosLink.card = null;
        try {
            sale("100");
        } finally {
            PosLink.card = card;
        }
        assertTrue(callbacks.isEmpty());
        // The first event comes from the empty amount and the second from the missing card, in
        // that order.
        assertEquals(2, events.size());
        assertTrue(events.get(0).toString().startsWith("PAX_EVENT {type=TRANSACTION_FAILED, data=Amount must"));
        assertTrue(events.get(1).toString().startsWith("PAX_EVENT {type=TRANSACTION_TIMEOOUT, data=No card"));
    }

    @Test
    public void eachReceiptShowsOnlyItsOwnAmountInDollars() {
        // Amounts are in cents: "5" prints as $0.05, "50" as $0.50 and "100" as $1.00.
        String[][] amounts = {{"5", "$0.05"}, {"50", "$0.50"}, {"100", "$1.00"}};
        for (String[] amount : amounts) {
            String receipt = sale(amount[0]);
            assertTrue(receipt, receipt.contains(amount[1]));
            // Equal first and last positions mean "Amount:" appears exactly once, so an earlier
            // sale's amount has not been carried into this receipt.
            assertEquals(receipt.indexOf("Amount:"), receipt.lastIndexOf("Amount:"));
        }
    }

    @Test
    public void anotherCardsEntryModeIsPrinted() {
        PosLink.Card card = PosLink.card;
        // Uses a card with other details; its receipt is expected to show Swipe.
        PosLink.card = new PosLink.Card("MASTERCARD", "5454", "1", "");
        try {
            assertTrue(sale("100").contains("Swipe"));
        } finally {
            PosLink.card = card;
        }
    }

    @Test
    public void findXmlReadsATagOrGivesEmpty() {
        assertEquals("4", Util.findXml("<PLEntryMode>4</PLEntryMode><TC>AB</TC>", "PLEntryMode"));
        assertEquals("AB", Util.findXml("<PLEntryMode>4</PLEntryMode><TC>AB</TC>", "TC"));
        // For an absent tag both indexOf calls return -1, because a negative start is searched
        // from 0, so findXml returns "".
        assertEquals("", Util.findXml("<PLEntryMode>4</PLEntryMode>", "TVR"));
    }
}
