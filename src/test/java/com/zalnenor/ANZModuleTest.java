/*
 * Robolectric tests for ANZModule that play both the JavaScript caller and the device. Each job
 * method is called with a map built by common or sale. runFastPay then reads the request bundle
 * from the started intent, runs the activity and sends its result back through the context. One
 * PromiseImpl records every resolved map and every rejected error map in two lists, so assertions
 * read results by index in call order. authenticate stores the returned key in a field, and common
 * reads that field, so every later request carries the key. The error test also sends results
 * directly through onActivityResult.
 */
package com.zalnenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ANZModuleTest {
  private final List<ReadableMap> resolved = new ArrayList<>();
  private final List<ReadableMap> rejected = new ArrayList<>();
  /**
   * Shared by every call in a test, so each settled call appends one entry. A reject passes a map
   * holding code and message.
   */
  private final PromiseImpl promise = new PromiseImpl(args -> resolved.add((ReadableMap) args[0]),
      args -> rejected.add((ReadableMap) args[0]));
  private Activity activity;
  private ReactApplicationContext context;
  private ANZModule anz;
  /**
   * Null until authenticate runs. Example.put then stores null for the key, because null matches
   * neither Boolean nor Number and goes to putString.
   */
  private String authenticationKey;

  @Before
  public void start() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    context = new ReactApplicationContext(activity);
    // The emitter ignores events; these tests watch only promises.
    anz = (ANZModule) Example.start(context, activity, (name, data) -> { }).get("ANZModule");
  }

  private WritableMap common(String launchType) {
    // Example.put stores numbers as doubles, so keepAliveMinutes is 5.0 in this map.
    return Example.put(Arguments.createMap(), "launchType", launchType, "applicationKey", "app-key",
        "merchantID", "M-1", "merchantUsername", "Test Shop", "authenticationKey", authenticationKey,
        "keepAliveAfterExit", true, "keepAliveMinutes", 5);
  }

  private WritableMap sale(String launchType, int amount) {
    // transactionReferenceNo is derived from the amount, so sale 42 gives "INV-42" for later
    // checks. originalTransactionUuid is always "u-1".
    return Example.put(common(launchType), "customerName", "Ann", "cellNumberToSMSReceipt", "0400",
        "emailAddressToSendReceipt", "ann@shop.test", "isReceiptRequired", true,
        "alwaysShowTransactionStatusScreen", false, "transactionAmount", amount,
        "transactionReferenceNo", "INV-" + amount, "originalTransactionUuid", "u-1");
  }

  /** Runs FastPay on the started intent and gives back the request that the module sent. */
  private Bundle runFastPay() {
    // peek leaves the intent queued, so Example.runFastPay can still take it with getNext.
    Bundle request = shadowOf(activity).peekNextStartedActivityForResult().intent.getBundleExtra("FastPayBundle");
    Example.runFastPay(context, activity);
    return request;
  }

  private ReadableMap authenticate() {
    anz.authenticate(common("AUTHENTICATE"), promise);
    Bundle request = runFastPay();
    // The 5.0 put by common is expected to reach the request bundle as the long 5.
    assertEquals(5L, request.getLong("keepAliveMinutes"));
    assertTrue(request.getBoolean("keepAliveAfterExit"));
    // Removing the result keeps index 0 free for the job each test runs after authenticating.
    ReadableMap result = resolved.remove(0);
    authenticationKey = result.getString("authenticationKey");
    return result;
  }

  @Test
  public void authenticateResolvesTheKeys() {
    ReadableMap result = authenticate();
    assertEquals("AUTHENTICATE", result.getString("launchType"));
    assertEquals("Test Shop", result.getString("merchantname"));
    assertEquals("app-key", result.getString("applicationKey"));
    assertEquals("00", result.getString("resultCode"));
    assertTrue(authenticationKey.length() > 0);
  }

  @Test
  public void saleResolvesItsAmountAndReceipt() {
    authenticate();
    anz.sale(sale("SALE", 1500), promise);
    Bundle request = runFastPay();
    // The 1500.0 in the map is expected in the bundle as the long 1500, together with the key from
    // authenticate.
    assertEquals(1500L, request.getLong("transactionAmount"));
    assertEquals(authenticationKey, request.getString("authenticationKey"));
    ReadableMap result = resolved.get(0);
    assertEquals(1500.0, result.getDouble("transactionAmount"), 0);
    assertEquals("Ann", result.getString("customerName"));
    assertEquals("ann@shop.test", result.getString("emailAddressToSendReceipt"));
    // The receipt map is expected to hold the amount as the string "1500", while the top level
    // holds 1500.0.
    assertEquals("1500", result.getMap("receiptData").getString("transactionAmount"));
    assertEquals(result.getString("transactionUuid"), result.getMap("receiptData").getString("transactionUuid"));
  }

  @Test
  public void refundResolvesTheOriginalAndItsOwnUuid() {
    authenticate();
    anz.refund(sale("REFUND", 700), promise);
    // The original uuid is expected to reach the device, and the refund is expected to come back
    // with a new uuid of its own.
    assertEquals("u-1", runFastPay().getString("originalTransactionUuid"));
    ReadableMap result = resolved.get(0);
    assertEquals("u-1", result.getString("originalTransactionUuid"));
    assertNotEquals("u-1", result.getString("transactionUuid"));
    assertEquals(700.0, result.getDouble("transactionAmount"), 0);
  }

  @Test
  public void lastTransactionResolvesTheLastSale() {
    authenticate();
    anz.sale(sale("SALE", 42), promise);
    runFastPay();
    anz.lastTransaction(common("LAST_TRANSACTION"), promise);
    runFastPay();
    // Index 0 is the sale, because authenticate removed its own result.
    ReadableMap result = resolved.get(1);
    assertEquals("LAST_TRANSACTION", result.getString("launchType"));
    assertEquals("true", result.getString("isApproved"));
    assertEquals("INV-42", result.getString("transactionReferenceNo"));
    assertEquals(42.0, result.getDouble("transactionAmount"), 0);
    // The last transaction is expected to be the same sale, uuid included.
    assertEquals(resolved.get(0).getString("transactionUuid"), result.getString("transactionUuid"));
    anz.lastTransaction(common("LAST_TRANSACTION"), promise);
    Bundle reply = new Bundle();
    reply.putLong("transactionAmount", 42);
    reply.putLong("otherAmount", 8);
    // Sends a reply straight to the listeners under request code 4 instead of running the
    // activity, so the reply's otherAmount of 8 is expected in the third result.
    context.onActivityResult(activity, 4, Activity.RESULT_OK, new Intent().putExtra("ANZFastPayApplicationResponse", reply));
    assertEquals(8.0, resolved.get(2).getDouble("otherAmount"), 0);
  }

  @Test
  public void infoResolvesTheReader() {
    authenticate();
    anz.info(common("INFO"), promise);
    // The info request is expected to leave out merchantID.
    assertFalse(runFastPay().containsKey("merchantID"));
    ReadableMap result = resolved.get(0);
    assertEquals("INFO", result.getString("launchType"));
    for (String key : new String[] {"appVersion", "pebbleSerialNumber", "pebbleFirmwareVersion"}) {
      assertTrue(key, result.getString(key).length() > 0);
    }
  }

  @Test
  public void errorsRejectAndStrayResultsAreIgnored() {
    // With no current activity, the first sale is expected to reject with
    // E_ACTIVITY_DOES_NOT_EXIST.
    context.onHostResume(null);
    anz.sale(sale("SALE", 1), promise);
    context.onHostResume(activity);
    anz.sale(sale("SALE", 1), promise);
    // A cancelled result under request code 2 rejects the pending sale with E_PICKER_CANCELLED.
    context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
    // Takes the cancelled sale's intent off the queue, so the null check below sees only what the
    // next call starts.
    shadowOf(activity).getNextStartedActivityForResult();
    // Without the sale fields, no activity is started, and the call is expected to reject with
    // E_FAILED_TO_OPEN_ANZ_APP.
    anz.sale(common("SALE"), promise);
    assertNull(shadowOf(activity).getNextStartedActivityForResult());
    // No call is pending now, so neither result may settle the promise; the counts below prove
    // that.
    context.onActivityResult(activity, 2, Activity.RESULT_OK, null);
    context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
    assertTrue(resolved.isEmpty());
    assertEquals(3, rejected.size());
    assertEquals("E_ACTIVITY_DOES_NOT_EXIST", rejected.get(0).getString("code"));
    assertEquals("E_PICKER_CANCELLED", rejected.get(1).getString("code"));
    assertEquals("E_FAILED_TO_OPEN_ANZ_APP", rejected.get(2).getString("code"));
  }

  @Test
  public void showMakesALongToast() {
    anz.show("Paid");
    assertEquals("Paid", ShadowToast.getTextOfLatestToast());
    assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
  }

  @Test
  public void paymentIsAvailableOnlyWithFastPayInstalled() {
    // Before the package is installed, this call is expected to resolve false.
    anz.isAvailableANZPayment(promise);
    PackageInfo fastPay = new PackageInfo();
    fastPay.packageName = "fastpay.anz.com";
    shadowOf(activity.getPackageManager()).installPackage(fastPay);
    anz.isAvailableANZPayment(promise);
    assertFalse(resolved.get(0).getBoolean("isAvailable"));
    assertTrue(resolved.get(1).getBoolean("isAvailable"));
    // Availability is still expected to be true with no current activity.
    context.onHostResume(null);
    anz.isAvailableANZPayment(promise);
    assertTrue(resolved.get(2).getBoolean("isAvailable"));
  }
}
