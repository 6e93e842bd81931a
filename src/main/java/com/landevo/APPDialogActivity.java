package com.landevo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * 以对话框样式显示的界面的基类: shown with a dialog theme, whose window title is not used, as wide as
 * the screen and as high as its content, placed at the gravity the subclass gives.
 */
public abstract class APPDialogActivity extends APPBaseActivity {
    private final int mGravity;

    /**
     * The system creates activities through a no-argument constructor, so subclasses pass their
     * fixed gravity here, e.g. Gravity.CENTER.
     */
    protected APPDialogActivity(int gravity) {
        mGravity = gravity;
    }

    /**
     * Starts a dialog screen for a result, with the bundle as "date".
     */
    protected static void startForResult(Activity context, Class<?> dialog, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, dialog);
        intent.putExtra("date", bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This must come before super.onCreate, because the content is set there and window
        // features can no longer be requested after that.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTheme() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setGravity(mGravity);
    }
}
