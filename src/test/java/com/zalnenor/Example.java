/*
 * Runs the whole program as a Robolectric test, with each result printed instead of asserted. Its
 * static helpers serve the other tests: start loads the modules by name, runFastPay plays the
 * device and put builds JavaScript maps. The run method sends three sales through PaxModule, then
 * checks availability and calls each ANZModule job in turn. Each job is followed by runFastPay,
 * and every settled promise is stored in the resolved field. Order matters: the key from
 * authenticate and the sale's uuid are read from resolved before the next job replaces it.
 */
package com.zalnenor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.pax.PaxModule;
import com.pax.poslink.PosLink;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start's example: it does React Native's part (and the device's), loads the modules through
 * the app's package and calls each job as JavaScript would, printing every result.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

  /** Loads the modules as React Native does, by their names, with activity and JavaScript side. */
  public static Map<String, NativeModule> start(ReactApplicationContext context, Activity activity,
      DeviceEventManagerModule.RCTDeviceEventEmitter javaScript) {
    // The current activity and the emitter are set before the modules are created, so a module
    // sees both from the start.
    context.onHostResume(activity);
    context.registerJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class, javaScript);
    Map<String, NativeModule> modules = new HashMap<>();
    for (NativeModule module : new PaymentPackage().createNativeModules(context)) {
      // Keys modules by getName; a second module with the same name would replace the first.
      modules.put(module.getName(), module);
    }
    return modules;
  }

  /** The device's part: the started FastPay runs, and its result goes back through the context. */
  static void runFastPay(ReactApplicationContext context, Activity activity) {
    // getNext takes the intent off the queue, so each started activity runs only once.
    ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
    // create() runs the activity's onCreate with the started intent; the activity sets its result
    // code and result intent there, and they are read from its shadow.
    Activity fastPay = Robolectric.buildActivity(fastpay.anz.com.MainActivity.class, started.intent).create().get();
    // Uses the started request code, so the listeners can match the result to the call that
    // started it.
    context.onActivityResult(activity, started.requestCode, shadowOf(fastPay).getResultCode(),
        shadowOf(fastPay).getResultIntent());
  }

  /** Puts JavaScript's values into a map: numbers as doubles. */
  static WritableMap put(WritableMap map, Object... keysAndValues) {
    // Reads keys and values in pairs; an odd count throws at i + 1.
    for (int i = 0; i < keysAndValues.length; i += 2) {
      String key = (String) keysAndValues[i];
      Object value = keysAndValues[i + 1];
      if (value instanceof Boolean) {
        map.putBoolean(key, (Boolean) value);
      } else if (value instanceof Number) {
        // An Integer such as 1500 is stored as 1500.0.
        map.putDouble(key, ((Number) value).doubleValue());
      } else {
        // A null value also lands here and is stored as null.
        map.putString(key, (String) value);
      }
    }
    return map;
  }

  /**
   * The map most recently resolved by any printing promise; run reads the key and the uuid from
   * it.
   */
  private ReadableMap resolved;
  private String authenticationKey;

  private PromiseImpl printing(String job) {
    return new PromiseImpl(args -> {
      resolved = (ReadableMap) args[0];
      // Records the map before printing, so the next step can read it.
      System.out.println(job + " resolved: " + resolved);
    }, args -> System.out.println(job + " rejected: " + args[0]));
  }

  private WritableMap request(String launchType, Object... more) {
    // authenticationKey is null until authenticate has resolved.
    WritableMap request = put(Arguments.createMap(), "launchType", launchType, "applicationKey", "app-key-7",
        "merchantID", "M-1001", "merchantUsername", "Corner Bakery", "authenticationKey", authenticationKey,
        "keepAliveAfterExit", false, "keepAliveMinutes", 0);
    // Values in more replace any fixed value with the same key, because the map's put replaces.
    return put(request, more);
  }

  @Test
  public void run() {
    // Sends log output, the printed receipts included, to standard output.
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    ReactApplicationContext context = new ReactApplicationContext(activity);
    Map<String, NativeModule> modules = start(context, activity,
        (name, data) -> System.out.println("JS event " + name + ": " + data));

    PaxModule pax = (PaxModule) modules.get("PaxModule");
    System.out.println("PaxModule constants: " + pax.getConstants());
    pax.init();
    for (String amount : new String[] {"1234", "5", ""}) {
      System.out.println("processTrans(\"" + amount + "\")");
      pax.processTrans(amount, "clerk-1", "", "0", "0", args -> System.out.println("callback: " + args[0]));
      // Lets the main looper deliver the result, which the tests expect after 500 ms.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      // The next customer swipes a card of another kind.
      PosLink.card = new PosLink.Card("MASTERCARD", "5454", "1", "");
    }

    ANZModule anz = (ANZModule) modules.get("ANZModule");
    anz.isAvailableANZPayment(printing("isAvailableANZPayment"));
    PackageInfo fastPay = new PackageInfo();
    fastPay.packageName = "fastpay.anz.com";
    shadowOf(activity.getPackageManager()).installPackage(fastPay);
    // The first check runs before the package is installed and this one after.
    anz.isAvailableANZPayment(printing("isAvailableANZPayment"));

    anz.authenticate(request("AUTHENTICATE"), printing("authenticate"));
    runFastPay(context, activity);
    // Must be read here, because request() puts this field into every later map.
    authenticationKey = resolved.getString("authenticationKey");
    Object[] customer = {"customerName", "Ada Baker", "cellNumberToSMSReceipt", "0400111222",
        "emailAddressToSendReceipt", "ada@example.com", "isReceiptRequired", true,
        "alwaysShowTransactionStatusScreen", false, "transactionAmount", 1500};
    anz.sale(put(request("SALE", customer), "transactionReferenceNo", "INV-88"), printing("sale"));
    runFastPay(context, activity);
    // The sale's uuid is read from resolved while it still holds the sale's result.
    anz.refund(put(request("REFUND", customer), "originalTransactionUuid", resolved.getString("transactionUuid")),
        printing("refund"));
    runFastPay(context, activity);
    anz.lastTransaction(request("LAST_TRANSACTION"), printing("lastTransaction"));
    runFastPay(context, activity);
    anz.info(request("INFO"), printing("info"));
    runFastPay(context, activity);

    anz.sale(put(request("SALE", customer), "transactionReferenceNo", "INV-89"), printing("cancelled sale"));
    // Cancels the pending sale under request code 2 without running the device.
    context.onActivityResult(activity, 2, Activity.RESULT_CANCELED, null);
    // Leaves out transactionReferenceNo; whether it resolves or rejects is printed.
    anz.sale(request("SALE", customer), printing("sale without transactionReferenceNo"));
    anz.show("Payment complete");
    System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
  }
}
