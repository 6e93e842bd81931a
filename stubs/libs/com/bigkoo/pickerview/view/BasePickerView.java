// Small stand-in for Android-PickerView (com.bigkoo.pickerview), written from the app's calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Bottom dialog whose body is the app's layout. The wheels are put into a row inside the layout's
 * container view (found by id name), or appended to the layout's root when there is none.
 */
public class BasePickerView {
    protected Context mContext;
    protected View mRootView;
    protected LinearLayout mWheelRow;
    private Dialog mDialog;

    protected BasePickerView(Context context, int layoutRes, String containerId, CustomListener customListener) {
        mContext = context;
        mRootView = LayoutInflater.from(context).inflate(layoutRes, new FrameLayout(context), false);
        mWheelRow = new LinearLayout(context);
        mWheelRow.setOrientation(LinearLayout.HORIZONTAL);
        mWheelRow.setGravity(Gravity.CENTER);
        int id = context.getResources().getIdentifier(containerId, "id", context.getPackageName());
        View container = id == 0 ? null : mRootView.findViewById(id);
        if (!(container instanceof ViewGroup)) {
            container = mRootView;
        }
        ((ViewGroup) container).addView(mWheelRow,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The picker always sits in its own Dialog in this stub, whereas the library by default
        // adds its view to the activity's decor view and uses a dialog only when the builder asks
        // for one.
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mRootView);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (customListener != null) {
            customListener.customLayout(mRootView);
        }
    }

    protected void addWheel(View wheel) {
        mWheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
