// Small stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.listener;

import android.view.View;

/**
 * Called once with the inflated custom layout, so the app can wire its own title and finish views.
 */
public interface CustomListener {
    void customLayout(View v);
}
