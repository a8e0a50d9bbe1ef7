/*
 * Stand-in for the code scanner library (a camera device, not served here): only the members this
 * app calls.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
