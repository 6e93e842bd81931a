// Small stand-in for the NiceVideoPlayer fork (com.xiao.nicevideoplayer.NiceVideoPlayerController),
// written from the app's calls: the view laid over a NiceVideoPlayer, told when the play state changes.
package com.xiao.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {

    protected NiceVideoPlayer mNiceVideoPlayer;

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    public void setNiceVideoPlayer(NiceVideoPlayer niceVideoPlayer) {
        mNiceVideoPlayer = niceVideoPlayer;
    }

    /** Called with one of the NiceVideoPlayer.STATE_* values. */
    protected abstract void onPlayStateChanged(int playState);
}
