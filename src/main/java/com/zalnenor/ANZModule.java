/*
 * Connects React Native JavaScript calls to an external payment app and returns its replies as
 * promises. Each request method packs the JavaScript options into a bundle under "FastPayBundle".
 * It then starts the activity appClass in appPackage for a result, using its own request code, and
 * stores the caller's promise in mAnzPromise. The listener registered in the constructor receives
 * the result and uses the request code to pick which fields to copy from the
 * "ANZFastPayApplicationResponse" bundle. It resolves the stored promise with a map and clears the
 * field. Only one promise is held, so a request made before the previous result arrives takes over
 * the field, while show and isAvailableANZPayment use none of that state.
 */
package com.zalnenor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.Iterator;

public class ANZModule extends ReactContextBaseJavaModule {

  /**
   * Request codes passed to startActivityForResult and switched on in onActivityResult. They must
   * stay distinct, because the code is the only thing that tells the listener which fields to read
   * from a reply.
   */
  private static final int AUTHENTICATE = 1;
  private static final int SALE = 2;
  private static final int REFUND = 3;
  private static final int LAST_TRANSACTION = 4;
  private static final int INFO = 5;
  /**
   * Rejection codes that JavaScript sees as error.code: there was no activity to launch from, the
   * user cancelled, or the launch threw.
   */
  private static final String E_ACTIVITY_DOES_NOT_EXIST = "E_ACTIVITY_DOES_NOT_EXIST";
  private static final String E_PICKER_CANCELLED = "E_PICKER_CANCELLED";
  private static final String E_FAILED_TO_OPEN_ANZ_APP = "E_FAILED_TO_OPEN_ANZ_APP";
  private static final String LOG_TAG = "ANZ_TEST";

  /**
   * Promise of the one request in flight, or null when nothing is waiting. It is set just before a
   * launch and cleared once it is settled, so a later result cannot settle it a second time.
   */
  private Promise mAnzPromise;
  /**
   * The explicit target of every launch, and the package that isAvailableANZPayment probes.
   */
  private String appPackage = "fastpay.anz.com";
  private String appClass = "fastpay.anz.com.MainActivity";

  /**
   * Receives activity results for the whole React context, not only for the launches made here.
   */
  private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
      // A result that arrives with nothing waiting is dropped, which also keeps the resolve calls
      // below from running on a null field.
      if (mAnzPromise == null) {
        return;
      }
      // Cancellation is checked before the request code is looked at, so any cancelled result
      // rejects the pending promise, whichever request it came from.
      if (mAnzPromise != null && resultCode == Activity.RESULT_CANCELED) {
        mAnzPromise.reject(E_PICKER_CANCELLED, "ANZ canceled");
        mAnzPromise = null;
      }
      // Only RESULT_OK builds a reply, and each case copies a fixed set of keys from the reply
      // bundle into a JavaScript map. Following Bundle's getters, a missing key reads as null for
      // strings, 0 for longs and false for booleans, so absent fields still appear in the map.
      if(resultCode == Activity.RESULT_OK) {
        switch(requestCode) {
          case LAST_TRANSACTION:
            // The extra is copied into a new Bundle before any field is read.
            Bundle res = new Bundle(intent.getBundleExtra("ANZFastPayApplicationResponse"));
            String launchType = res.getString("launchType");
            String isApproved = res.getString("isApproved");
            String responseResultCode = res.getString("resultCode");
            String resultDescription = res.getString("resultDescription");
            String merchantname = res.getString("merchantName");
            // Amounts arrive as longs and are widened to doubles for the JavaScript map, so 1500
            // becomes 1500.0. The unit is whatever the external app sends.
            Long transactionAmount = res.getLong("transactionAmount");
            Long otherAmount = res.getLong("otherAmount");
            String transactionDescription = res.getString("transactionDescription");
            String transactionUuid = res.getString("transactionUuid");
            String transactionReferenceNo = res.getString("transactionReferenceNo");
            String cellNumberToSMSReceipt = res.getString("cellNumberToSMSReceipt");
            String emailAddressToSendReceipt = res.getString("emailAddressToSendReceipt");
            boolean isReceiptRequired = res.getBoolean("isReceiptRequired");
            boolean isReceiptDataAvailable = res.getBoolean("isReceiptDataAvailable");
            WritableMap receiptData = Arguments.createMap();
            // Receipt fields are flattened to strings whatever their type. Without the flag the
            // map stays empty but is still sent under receiptData.
            if(isReceiptDataAvailable) {
              Bundle receiptBundle = res.getBundle("receiptBundle");
              Iterator<String> iterator = receiptBundle.keySet().iterator();
              while (iterator.hasNext()) {
                // Each entry has its own try, so a bad entry is skipped and the rest are kept; for
                // example, a null value throws on toString.
                try {
                  Object key = iterator.next();
                  Object value = receiptBundle.get(key.toString());
                  receiptData.putString(key.toString(), value.toString());
                } catch (Exception e) { }
              }
            }
            WritableMap result = Arguments.createMap();
            result.putString("launchType", launchType);
            result.putString("isApproved", isApproved);
            result.putString("resultCode", responseResultCode);
            result.putString("resultDescription", resultDescription);
            // The reply's merchantName is exposed under the lower-case key merchantname, and every
            // case does the same.
            result.putString("merchantname", merchantname);
            result.putDouble("transactionAmount", transactionAmount);
            result.putDouble("otherAmount", otherAmount);
            result.putString("transactionDescription", transactionDescription);
            result.putString("transactionUuid", transactionUuid);
            result.putString("transactionReferenceNo", transactionReferenceNo);
            result.putString("cellNumberToSMSReceipt", cellNumberToSMSReceipt);
            result.putString("emailAddressToSendReceipt", emailAddressToSendReceipt);
            result.putBoolean("isReceiptRequired", isReceiptRequired);
            result.putMap("receiptData", receiptData);
            mAnzPromise.resolve(result);
            break;

          case REFUND:
            // Refund replies add the original transaction's UUID, both keys and the customer name.
            // They leave out isApproved, otherAmount and transactionReferenceNo, which the
            // last-transaction reply has.
            Bundle refundRes = new Bundle(intent.getBundleExtra("ANZFastPayApplicationResponse"));
            String refundLaunchType = refundRes.getString("launchType");
            String refundResultCode = refundRes.getString("resultCode");
            String refundAuthenticationKey = refundRes.getString("authenticationKey");
            String refundApplicationKey = refundRes.getString("applicationKey");
            String refundResultDescription = refundRes.getString("resultDescription");
            String refundMerchantname = refundRes.getString("merchantName");
            String refundOriginalTransactionUuid = refundRes.getString("originalTransactionUuid");
            String refundCustomerName = refundRes.getString("customerName");
            Long refundTransactionAmount = refundRes.getLong("transactionAmount");
            String refundTransactionDescription = refundRes.getString("transactionDescription");
            String refundTransactionUuid = refundRes.getString("transactionUuid");
            String refundCellNumberToSMSReceipt = refundRes.getString("cellNumberToSMSReceipt");
            String refundEmailAddressToSendReceipt = refundRes.getString("emailAddressToSendReceipt");
            boolean refundIsReceiptRequired = refundRes.getBoolean("isReceiptRequired");
            boolean refundIsReceiptDataAvailable = refundRes.getBoolean("isReceiptDataAvailable");
            WritableMap refundReceiptData = Arguments.createMap();
            if(refundIsReceiptDataAvailable) {
              Bundle refundReceiptBundle = refundRes.getBundle("receiptBundle");
              Iterator<String> iterator = refundReceiptBundle.keySet().iterator();
              while (iterator.hasNext()) {
                try {
                  Object key = iterator.next();
                  Object value = refundReceiptBundle.get(key.toString());
                  refundReceiptData.putString(key.toString(), value.toString());
                } catch (Exception e) { }
              }
            }
            WritableMap refundResult = Arguments.createMap();
            refundResult.putString("launchType", refundLaunchType);
            refundResult.putString("resultCode", refundResultCode);
            refundResult.putString("resultDescription", refundResultDescription);
            refundResult.putString("merchantname", refundMerchantname);
            refundResult.putString("originalTransactionUuid", refundOriginalTransactionUuid);
            refundResult.putString("applicationKey", refundApplicationKey);
            refundResult.putString("authenticationKey", refundAuthenticationKey);
            refundResult.putString("customerName", refundCustomerName);
            // Same widening as the last-transaction amount: a long of 2500 reaches JavaScript as
            // 2500.0.
            refundResult.putDouble("transactionAmount", refundTransactionAmount);
            refundResult.putString("transactionDescription", refundTransactionDescription);
            refundResult.putString("transactionUuid", refundTransactionUuid);
            refundResult.putString("cellNumberToSMSReceipt", refundCellNumberToSMSReceipt);
            refundResult.putString("emailAddressToSendReceipt", refundEmailAddressToSendReceipt);
            refundResult.putBoolean("isReceiptRequired", refundIsReceiptRequired);
            refundResult.putMap("receiptData", refundReceiptData);
            mAnzPromise.resolve(refundResult);
            break;

          case SALE:
            // Sale replies carry the same fields as refund replies except originalTransactionUuid.
            Bundle saleRes = new Bundle(intent.getBundleExtra("ANZFastPayApplicationResponse"));
            String saleLaunchType = saleRes.getString("launchType");
            String saleResultCode = saleRes.getString("resultCode");
            String saleAuthenticationKey = saleRes.getString("authenticationKey");
            String saleApplicationKey = saleRes.getString("applicationKey");
            String saleResultDescription = saleRes.getString("resultDescription");
            String saleMerchantname = saleRes.getString("merchantName");
            String saleCustomerName = saleRes.getString("customerName");
            // The amount is read as the long the request sends, like the refund's.
            Long saleTransactionAmount = saleRes.getLong("transactionAmount");
            String saleTransactionDescription = saleRes.getString("transactionDescription");
            String saleTransactionUuid = saleRes.getString("transactionUuid");
            String saleCellNumberToSMSReceipt = saleRes.getString("cellNumberToSMSReceipt");
            String saleEmailAddressToSendReceipt = saleRes.getString("emailAddressToSendReceipt") ;
            boolean saleIsReceiptRequired = saleRes.getBoolean("isReceiptRequired");
            boolean saleIsReceiptDataAvailable = saleRes.getBoolean("isReceiptDataAvailable");
            WritableMap saleReceiptData = Arguments.createMap();
            // Same flattening and per-entry skipping as the other receipt loops.
            if(saleIsReceiptDataAvailable) {
              Bundle receiptBundle = saleRes.getBundle("receiptBundle");
              Iterator<String> iterator = receiptBundle.keySet().iterator();
              while (iterator.hasNext()) {
                try {
                  Object key = iterator.next();
                  Object value = receiptBundle.get(key.toString());
                  saleReceiptData.putString(key.toString(), value.toString());
                } catch (Exception e) { }
              }
            }
            WritableMap saleResult = Arguments.createMap();
            saleResult.putString("launchType", saleLaunchType);
            saleResult.putString("resultCode", saleResultCode);
            saleResult.putString("resultDescription", saleResultDescription);
            saleResult.putString("merchantname", saleMerchantname);
            saleResult.putString("applicationKey", saleApplicationKey);
            saleResult.putString("authenticationKey", saleAuthenticationKey);
            saleResult.putString("customerName", saleCustomerName);
            saleResult.putDouble("transactionAmount", saleTransactionAmount);
            saleResult.putString("transactionDescription", saleTransactionDescription);
            saleResult.putString("transactionUuid", saleTransactionUuid);
            saleResult.putString("cellNumberToSMSReceipt", saleCellNumberToSMSReceipt);
            saleResult.putString("emailAddressToSendReceipt", saleEmailAddressToSendReceipt);
            saleResult.putBoolean("isReceiptRequired", saleIsReceiptRequired);
            saleResult.putMap("receiptData", saleReceiptData);
            mAnzPromise.resolve(saleResult);
            break;

          case AUTHENTICATE:
            // Authentication replies carry no amounts or receipt, only the launch result, the
            // merchant and both keys. The other request methods send an authenticationKey taken
            // from their options.
            Bundle authenticateRes = new Bundle(intent.getBundleExtra("ANZFastPayApplicationResponse"));
            String authenticateLaunchType = authenticateRes.getString("launchType");
            String authenticateResultCode = authenticateRes.getString("resultCode");
            String authenticateResultDescription = authenticateRes.getString("resultDescription");
            String authenticateMerchantname = authenticateRes.getString("merchantName");
            String authenticateApplicationKey = authenticateRes.getString("applicationKey");
            String authenticateAuthenticationKey = authenticateRes.getString("authenticationKey");
            WritableMap authenticateResult = Arguments.createMap();
            authenticateResult.putString("launchType", authenticateLaunchType);
            authenticateResult.putString("resultCode", authenticateResultCode);
            authenticateResult.putString("resultDescription", authenticateResultDescription);
            authenticateResult.putString("merchantname", authenticateMerchantname);
            authenticateResult.putString("applicationKey", authenticateApplicationKey);
            authenticateResult.putString("authenticationKey", authenticateAuthenticationKey);
            mAnzPromise.resolve(authenticateResult);
            break;

          case INFO:
            // Info replies describe the app and the connected device rather than a transaction.
            Bundle infoRes = new Bundle(intent.getBundleExtra("ANZFastPayApplicationResponse"));
            String infoLaunchType = infoRes.getString("launchType");
            String infoResultCode = infoRes.getString("resultCode");
            String infoMerchantname = infoRes.getString("merchantName");
            String infoAppVersion = infoRes.getString("appVersion");
            String infoSerialNumber = infoRes.getString("pebbleSerialNumber");
            String infoPebbleFirmwareVersion = infoRes.getString("pebbleFirmwareVersion");
            WritableMap infoResult = Arguments.createMap();
            infoResult.putString("launchType", infoLaunchType);
            infoResult.putString("resultCode", infoResultCode);
            infoResult.putString("pebbleFirmwareVersion", infoPebbleFirmwareVersion);
            infoResult.putString("pebbleSerialNumber", infoSerialNumber);
            infoResult.putString("merchantname", infoMerchantname);
            infoResult.putString("appVersion",infoAppVersion);
            mAnzPromise.resolve(infoResult);
            break;
        }
        // Cleared after every OK result, including one whose request code matched no case, so the
        // field is free for the next request.
        mAnzPromise = null;
      }
    }
  };

  /**
   * Registering the listener here is what routes startActivityForResult replies back into this
   * module. Without it, no stored promise would ever be settled.
   */
  public ANZModule(ReactApplicationContext reactContext) {
    super(reactContext);
    reactContext.addActivityEventListener(this.mActivityEventListener);
  }

  @Override
  public String getName() {
    return "ANZModule";
  }

  /**
   * Starts the authentication flow. With no current activity the promise is rejected at once and
   * never stored. Otherwise it is stored before the launch so the result listener can settle it.
   */
  @ReactMethod
  public void authenticate(ReadableMap requestOptions, Promise promise) {
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    // Stored before launching, because the result arrives only after this method has returned.
    mAnzPromise = promise;

    // Any exception while reading options or launching, for example ActivityNotFoundException when
    // the component is not installed, rejects the stored promise and clears the field.
    try {
      Intent intent = new Intent();

      // An explicit component, appClass inside the package appPackage. No intent resolution or
      // chooser is involved.
      intent.setClassName(appPackage, appClass);
      Bundle b = new Bundle();
      b.putString("launchType", requestOptions.getString("launchType"));
      b.putString("applicationKey", requestOptions.getString("applicationKey"));
      b.putString("merchantID", requestOptions.getString("merchantID"));
      b.putString("merchantUsername", requestOptions.getString("merchantUsername"));
      b.putBoolean("keepAliveAfterExit", requestOptions.getBoolean("keepAliveAfterExit"));
      // The int option is widened to a long in the bundle.
      b.putLong("keepAliveMinutes", requestOptions.getInt("keepAliveMinutes"));
      intent.putExtra("FastPayBundle", b);

      // AUTHENTICATE is the code the listener later switches on to read the authentication fields.
      currentActivity.startActivityForResult(intent, AUTHENTICATE);
    } catch (Exception e) {
      mAnzPromise.reject(E_FAILED_TO_OPEN_ANZ_APP, e);
      mAnzPromise = null;
    }
  }

  /**
   * Starts a payment for transactionAmount with receipt and display options. It follows the same
   * activity check, promise storage and error handling as authenticate, and replies through the
   * SALE case.
   */
  @ReactMethod
  public void sale(ReadableMap requestOptions, Promise promise) {
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    mAnzPromise = promise;

    try {
      Intent intent = new Intent();
      intent.setClassName(appPackage, appClass);

      Bundle b = new Bundle();
      b.putString("launchType", requestOptions.getString("launchType"));
      b.putString("applicationKey", requestOptions.getString("applicationKey"));
      b.putString("merchantID", requestOptions.getString("merchantID"));
      b.putString("merchantUsername", requestOptions.getString("merchantUsername"));
      b.putString("authenticationKey", requestOptions.getString("authenticationKey"));
      // The amount option is read as an int and widened to a long, the type the SALE case reads
      // back.
      b.putLong("transactionAmount", requestOptions.getInt("transactionAmount"));
      b.putString("customerName", requestOptions.getString("customerName"));

      b.putString("cellNumberToSMSReceipt", requestOptions.getString("cellNumberToSMSReceipt"));
      b.putString("emailAddressToSendReceipt", requestOptions.getString("emailAddressToSendReceipt"));
      b.putBoolean("isReceiptRequired", requestOptions.getBoolean("isReceiptRequired"));
      b.putString("transactionReferenceNo", requestOptions.getString("transactionReferenceNo"));
      b.putBoolean("alwaysShowTransactionStatusScreen", requestOptions.getBoolean("alwaysShowTransactionStatusScreen"));
      b.putBoolean("keepAliveAfterExit", requestOptions.getBoolean("keepAliveAfterExit"));
      b.putInt("keepAliveMinutes", requestOptions.getInt("keepAliveMinutes"));
      intent.putExtra("FastPayBundle", b);
      currentActivity.startActivityForResult(intent, SALE);
    } catch (Exception e) {
      mAnzPromise.reject(E_FAILED_TO_OPEN_ANZ_APP, e);
      mAnzPromise = null;
    }
  }

  /**
   * Refunds transactionAmount against the transaction named by originalTransactionUuid. The
   * request matches sale's, except that it sends originalTransactionUuid and no
   * transactionReferenceNo.
   */
  @ReactMethod
  public void refund(ReadableMap requestOptions, Promise promise) {
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    mAnzPromise = promise;

    try {
      Intent intent = new Intent();
      intent.setClassName(appPackage, appClass);

      Bundle b = new Bundle();
      b.putString("launchType", requestOptions.getString("launchType"));
      b.putString("applicationKey", requestOptions.getString("applicationKey"));
      b.putString("merchantID", requestOptions.getString("merchantID"));
      b.putString("merchantUsername", requestOptions.getString("merchantUsername"));
      b.putString("authenticationKey", requestOptions.getString("authenticationKey"));
      b.putString("originalTransactionUuid", requestOptions.getString("originalTransactionUuid"));
      // Read as an int and widened to a long, matching sale.
      b.putLong("transactionAmount", requestOptions.getInt("transactionAmount"));
      b.putString("customerName", requestOptions.getString("customerName"));
      b.putString("cellNumberToSMSReceipt", requestOptions.getString("cellNumberToSMSReceipt"));
      b.putString("emailAddressToSendReceipt", requestOptions.getString("emailAddressToSendReceipt"));
      b.putBoolean("isReceiptRequired", requestOptions.getBoolean("isReceiptRequired"));
      b.putBoolean("alwaysShowTransactionStatusScreen", requestOptions.getBoolean("alwaysShowTransactionStatusScreen"));
      b.putBoolean("keepAliveAfterExit", requestOptions.getBoolean("keepAliveAfterExit"));
      b.putInt("keepAliveMinutes", requestOptions.getInt("keepAliveMinutes"));

      intent.putExtra("FastPayBundle", b);
      currentActivity.startActivityForResult(intent, REFUND);
    } catch (Exception e) {
      mAnzPromise.reject(E_FAILED_TO_OPEN_ANZ_APP, e);
      mAnzPromise = null;
    }
  }

  /**
   * Asks the external app for its last transaction. That reply includes isApproved, otherAmount
   * and transactionReferenceNo, which the sale reply does not.
   */
  @ReactMethod
  public void lastTransaction(ReadableMap requestOptions, Promise promise) {
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    mAnzPromise = promise;

    try {
      Intent intent = new Intent();
      intent.setClassName(appPackage, appClass);

      Bundle b = new Bundle();
      b.putString("launchType", requestOptions.getString("launchType"));
      b.putString("applicationKey", requestOptions.getString("applicationKey"));
      b.putString("merchantID", requestOptions.getString("merchantID"));
      b.putString("merchantUsername", requestOptions.getString("merchantUsername"));
      b.putString("authenticationKey", requestOptions.getString("authenticationKey"));
      b.putBoolean("keepAliveAfterExit", requestOptions.getBoolean("keepAliveAfterExit"));
      b.putInt("keepAliveMinutes", requestOptions.getInt("keepAliveMinutes"));
      intent.putExtra("FastPayBundle", b);
      currentActivity.startActivityForResult(intent, LAST_TRANSACTION);
    } catch (Exception e) {
      mAnzPromise.reject(E_FAILED_TO_OPEN_ANZ_APP, e);
      mAnzPromise = null;
    }
  }

  /**
   * Requests app and device details. Unlike the other requests, it sends no merchantID.
   */
  @ReactMethod
  public void info(ReadableMap requestOptions, Promise promise) {
    Activity currentActivity = getCurrentActivity();

    if (currentActivity == null) {
      promise.reject(E_ACTIVITY_DOES_NOT_EXIST, "Activity doesn't exist");
      return;
    }

    mAnzPromise = promise;

    try {
      Intent intent = new Intent();
      intent.setClassName(appPackage, appClass);

      Bundle b = new Bundle();
      b.putString("launchType", requestOptions.getString("launchType"));
      b.putString("applicationKey", requestOptions.getString("applicationKey"));
      b.putString("merchantUsername", requestOptions.getString("merchantUsername"));
      b.putString("authenticationKey", requestOptions.getString("authenticationKey"));
      b.putBoolean("keepAliveAfterExit", requestOptions.getBoolean("keepAliveAfterExit"));
      b.putInt("keepAliveMinutes", requestOptions.getInt("keepAliveMinutes"));
      intent.putExtra("FastPayBundle", b);
      currentActivity.startActivityForResult(intent, INFO);
    } catch (Exception e) {
      mAnzPromise.reject(E_FAILED_TO_OPEN_ANZ_APP, e);
      mAnzPromise = null;
    }
  }

  /**
   * Returns nothing to JavaScript and touches no promise, so it can be called while a payment
   * request is pending.
   */
  @ReactMethod
  public void show(String message){
    // The application context is used, so the toast does not depend on a current activity.
    // Toast.makeText returns the toast without displaying it; show() is needed for it to appear.
    Toast.makeText(getReactApplicationContext(), message, Toast.LENGTH_LONG).show();
  }

  /**
   * Resolves with a map holding isAvailable rather than a bare boolean. A missing package resolves
   * to false instead of rejecting.
   */
  @ReactMethod
  public void isAvailableANZPayment(Promise promise) {
    // getPackageInfo is used only for its exception. It throws NameNotFoundException when no
    // package named appPackage is installed. The application context answers with no current activity.
    PackageManager pm = getReactApplicationContext().getPackageManager();

    WritableMap res = Arguments.createMap();
    boolean isAvailable;
    try {
      pm.getPackageInfo(appPackage, PackageManager.GET_META_DATA);
      isAvailable = true;
    } catch (PackageManager.NameNotFoundException e) {
      isAvailable = false;
    }
    // The key isAvailable is what JavaScript reads from the resolved map.
    res.putBoolean("isAvailable", isAvailable);
    promise.resolve(res);
  }
}
