// Small stand-in for the NiceVideoPlayer fork (com.xiao.nicevideoplayer.TxVideoPlayerController),
// written from the app's calls: cover image, title and a centre play button built in code.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

public class TxVideoPlayerController extends NiceVideoPlayerController {

    public interface ICenterStart {
        void start();
    }

    private ImageView mImage;
    private TextView mTitle;
    private ImageView mCenterStart;
    private ICenterStart mICenterStart;

    public TxVideoPlayerController(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);

        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int padding = dp(12);
        mTitle.setPadding(padding, padding, padding, padding);
        addView(mTitle, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));

        mCenterStart = new ImageView(context);
        mCenterStart.setImageResource(android.R.drawable.ic_media_play);
        mCenterStart.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(mCenterStart, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        mCenterStart.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the library controller, which also offers pause, seek and fullscreen
                // controls, this idle-only button is the sole control, so a started video pauses
                // only through the player or its manager.
                if (mNiceVideoPlayer != null && mNiceVideoPlayer.isIdle()) {
                    mNiceVideoPlayer.start();
                    if (mICenterStart != null) {
                        mICenterStart.start();
                    }
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /** Loads the cover image from a url; an empty url leaves the cover blank. */
    public void setImage(String imageUrl) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Picasso.with(getContext()).load(imageUrl).into(mImage);
        }
    }

    public void setCenterStart(ICenterStart centerStart) {
        mICenterStart = centerStart;
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // The play button shows only while nothing has started yet.
        mCenterStart.setVisibility(playState == NiceVideoPlayer.STATE_IDLE ? View.VISIBLE : View.GONE);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
