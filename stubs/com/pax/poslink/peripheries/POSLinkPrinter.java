/*
 * Stand-in for PAX POSLink, which drives the PAX terminal and its printer (devices); no registry
 * serves it. It holds only the members PaxModule calls.
 */
package com.pax.poslink.peripheries;

import android.content.Context;
import android.util.Log;

/** The printer writes each receipt to the Android log under the tag "POSLinkPrinter". */
public class POSLinkPrinter {
    private static final POSLinkPrinter INSTANCE = new POSLinkPrinter();

    public static POSLinkPrinter getInstance(Context context) {
        return INSTANCE;
    }

    public void print(String data, int cutMode, PrintListener listener) {
        Log.i("POSLinkPrinter", data);
        listener.onSuccess();
    }

    public interface PrintListener {
        void onSuccess();

        void onError(ProcessResult result);
    }

    /** Renders receipt text of a fixed width, in the order the content is added. */
    public static class PrintDataFormatter {
        private static final int WIDTH = 32;
        private final StringBuilder text = new StringBuilder();
        private final StringBuilder left = new StringBuilder();
        private final StringBuilder center = new StringBuilder();
        private final StringBuilder right = new StringBuilder();
        private StringBuilder aligned = left;

        public PrintDataFormatter addHeader() {
            text.append("PAX TERMINAL RECEIPT\n");
            return this;
        }

        public PrintDataFormatter addDisclaimer() {
            text.append("I agree to pay the above amount\n");
            return this;
        }

        public PrintDataFormatter addTrailer() {
            text.append("Thank you\n");
            return this;
        }

        public PrintDataFormatter addLeftAlign() {
            aligned = left;
            return this;
        }

        public PrintDataFormatter addCenterAlign() {
            aligned = center;
            return this;
        }

        public PrintDataFormatter addRightAlign() {
            aligned = right;
            return this;
        }

        /** Plain text has one size. */
        public PrintDataFormatter addBigFont() {
            return this;
        }

        public PrintDataFormatter addContent(String content) {
            aligned.append(content);
            return this;
        }

        public PrintDataFormatter addLineSeparator() {
            text.append(line()).append('\n');
            left.setLength(0);
            center.setLength(0);
            right.setLength(0);
            return this;
        }

        private String line() {
            String line = right.length() == 0 ? left.toString()
                    : left + " ".repeat(Math.max(1, WIDTH - left.length() - right.length())) + right;
            if (center.length() > 0) {
                line += (line.isEmpty() ? "" : "\n") + " ".repeat(Math.max(0, (WIDTH - center.length()) / 2)) + center;
            }
            return line;
        }

        public String build() {
            return text + line();
        }
    }
}
