package com.miririx;

import android.util.Log;

/**
 * Logging through android.util.Log, with the constant's name as the tag.
 */
public enum NKLog {
    MiriRix;

    public void d(String message, Object... args) {
        Log.d(name(), format(message, args));
    }

    /**
     * With arguments, message is a String.format pattern, so a stray '%' in it throws.
     */
    public void e(String message, Object... args) {
        Log.e(name(), format(message, args));
    }

    public void e(Throwable throwable) {
        // getMessage() may be null; String.valueOf logs it as "null".
        Log.e(name(), String.valueOf(throwable.getMessage()), throwable);
    }

    // A message without arguments is logged as it is, so a '%' in it is harmless.
    private static String format(String message, Object... args) {
        return args.length == 0 ? message : String.format(message, args);
    }
}
