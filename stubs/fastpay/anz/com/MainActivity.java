/*
 * Stand-in for the ANZ FastPay app and its card reader, another program on the device that can't be
 * had here. It answers the FastPayBundle request by its launchType with an
 * ANZFastPayApplicationResponse bundle and finishes.
 */
package fastpay.anz.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class MainActivity extends Activity {
  private static final String APP_VERSION = "1.0-stand-in";
  private static final String READER_SERIAL_NUMBER = "STANDIN-0001";
  private static final String READER_FIRMWARE_VERSION = "1.0";
  /** The key the last authentication issued; every other request must carry it. */
  private static String authenticationKey;
  private static Bundle lastTransaction;
  private static int transactionCount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle request = getIntent().getBundleExtra("FastPayBundle");
    String launchType = String.valueOf(request.getString("launchType"));
    boolean approved = launchType.equals("AUTHENTICATE")
        || (authenticationKey != null && authenticationKey.equals(request.getString("authenticationKey")));
    // The response echoes the request, the customer, receipt, SMS and e-mail fields among it.
    Bundle response = new Bundle(request);
    response.putString("merchantName", request.getString("merchantUsername"));
    response.putString("resultCode", approved ? "00" : "05");
    response.putString("resultDescription", approved ? "Approved" : "Not authenticated");
    switch (launchType) {
      case "AUTHENTICATE":
        authenticationKey = UUID.randomUUID().toString();
        response.putString("authenticationKey", authenticationKey);
        break;
      case "SALE":
      case "REFUND":
        response.putString("transactionUuid", UUID.randomUUID().toString());
        // A transaction without the merchant's own reference gets this app's running number.
        transactionCount++;
        if (request.getString("transactionReferenceNo") == null) {
          response.putString("transactionReferenceNo", String.valueOf(transactionCount));
        }
        if (approved && request.getBoolean("isReceiptRequired")) {
          Bundle receipt = new Bundle();
          receipt.putString("transactionType", launchType);
          receipt.putLong("transactionAmount", request.getLong("transactionAmount"));
          receipt.putString("transactionUuid", response.getString("transactionUuid"));
          receipt.putString("customerName", request.getString("customerName"));
          receipt.putString("merchantName", response.getString("merchantName"));
          receipt.putLong("timestamp", System.currentTimeMillis());
          response.putBoolean("isReceiptDataAvailable", true);
          response.putBundle("receiptBundle", receipt);
        }
        lastTransaction = response;
        break;
      case "LAST_TRANSACTION":
        if (approved && lastTransaction != null) {
          response.putAll(lastTransaction);
          response.putString("launchType", launchType);
          response.putString("isApproved", String.valueOf(lastTransaction.getString("resultCode").equals("00")));
        }
        break;
      case "INFO":
        response.putString("appVersion", APP_VERSION);
        response.putString("pebbleSerialNumber", READER_SERIAL_NUMBER);
        response.putString("pebbleFirmwareVersion", READER_FIRMWARE_VERSION);
        break;
      default:
        response.putString("resultCode", "99");
        response.putString("resultDescription", "Unknown launchType " + launchType);
    }
    setResult(RESULT_OK, new Intent().putExtra("ANZFastPayApplicationResponse", response));
    finish();
  }
}
