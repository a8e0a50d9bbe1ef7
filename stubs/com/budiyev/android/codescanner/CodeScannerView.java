/*
 * Stand-in for the code scanner library (a camera device, not served here): the view where the
 * camera preview would show. There is no camera here: whoever plays the camera hands frames to
 * onFrame, which goes to the scanner that uses this view.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CodeScannerView extends FrameLayout {
    CodeScanner scanner;

    /**
     * Unlike the library's view, which styles its viewfinder from attrs, this one reads none of
     * them and draws no preview.
     */
    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** One camera frame. */
    public void onFrame(Bitmap frame) {
        if (scanner != null) {
            scanner.decode(frame);
        }
    }
}
