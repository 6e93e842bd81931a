/*
 * Connects VideoActivity's annotated fields to views found under a source view, routes clicks on
 * the back button to the activity's onClick, and undoes all of it in unbind. The one-argument
 * constructor uses the activity window's decor view as the source. Each lookup is required and
 * fails, naming the field, if the id is missing or the view has another type. After unbind, all
 * bound fields are null and a second call throws.
 */
package com.landevo.Activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xiao.nicevideoplayer.NiceVideoPlayer;
import com.landevo.R;

public class VideoActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; setting it to null is how a repeated unbind is detected.
   */
  private VideoActivity target;

  /**
   * The back view is kept so unbind can remove its click listener.
   */
  private View viewIvVideoBack;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(final VideoActivity target, View source) {
    this.target = target;

    View view;
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.sv_video, "field 'mScrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.iv_video_back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.iv_video_back, "field 'back'", ImageView.class);
    viewIvVideoBack = view;
    // The debouncing listener ignores a click that comes while the previous one is still being
    // dispatched, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mPlayer = Utils.findRequiredViewAsType(source, R.id.video_player, "field 'mPlayer'", NiceVideoPlayer.class);
    target.mTvMsg = Utils.findRequiredViewAsType(source, R.id.tv_video_msg, "field 'mTvMsg'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_video_count, "field 'mTvCount'", TextView.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_video_name, "field 'mTvName'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_video_title, "field 'mTvTitle'", TextView.class);
    target.mRvComment = Utils.findRequiredViewAsType(source, R.id.rv_comment, "field 'mRvComment'", RecyclerView.class);
    target.mEtComment = Utils.findRequiredViewAsType(source, R.id.et_video_comment, "field 'mEtComment'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    // Only the first unbind succeeds; later calls throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mScrollView = null;
    target.back = null;
    target.mPlayer = null;
    target.mTvMsg = null;
    target.mTvCount = null;
    target.mTvName = null;
    target.mTvTitle = null;
    target.mRvComment = null;
    target.mEtComment = null;

    // Removing the listener stops the view from keeping a reference to the unbound activity
    // through the anonymous listener.
    viewIvVideoBack.setOnClickListener(null);
    viewIvVideoBack = null;
  }
}
