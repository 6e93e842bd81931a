/*
 * Static helpers that build and show Android dialogs: a yes/no confirmation, full-screen overlay
 * menus of image tools, a five-row selection sheet, a text-input prompt with validation, and a
 * full-screen image guide. Each method inflates or builds its view and wires click listeners that
 * call back into a caller-supplied interface. Most of those listeners then dismiss the dialog. All
 * methods except DialogEdiText adjust the window background or size only after show(). Callers
 * pass implementations of the nested interfaces to decide visibility, images, validation and click
 * actions. No state is kept between calls, and every call creates and shows a new dialog.
 */
package com.landevo.Utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landevo.R;

import java.util.List;

public class DialogUtils {

    /**
     * Callback for confirmDialog: cancel runs from the negative button and sure from the positive
     * one. Neither runs when the dialog is closed by back press or an outside touch, because
     * setCancelable(true) lets it close without a button.
     */
    public interface ButtonOnClick {

        void cancel();

        void sure();

    }

    /**
     * Builds the dialog with the platform AlertDialog layout, shows it, then widens it. The
     * message comes straight from msg, and onClick must be non-null because both buttons call into
     * it.
     */
    public static void confirmDialog(Context mContext, String msg, final ButtonOnClick onClick) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog alertDialog = builder.setMessage(msg)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.cancel();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onClick.sure();
                    }
                })
                .create();
        alertDialog.setCancelable(true);
        alertDialog.show();
        // Width is set only after show(), once the dialog's window has content, so it stretches to
        // full screen width while the height still follows the message.
        alertDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }


    /**
     * Describes three fixed tool slots for layerDialog and newLayerDialog. For each slot it gives
     * whether it is visible, a drawable resource id passed to setImageResource, and the action to
     * run on click. Every method is queried while the dialog is built, even for hidden slots.
     */
    public interface Ilayer {
        boolean showTool1();

        boolean showTool2();

        boolean showTool3();

        int setTool1Bg();

        int setTool2Bg();

        int setTool3Bg();

        void onClickTool1();

        void onClickTool2();

        void onClickTool3();

    }


    /**
     * Full-screen overlay with up to three tool icons. A tap on the background or on iv_tool only
     * dismisses. A tap on a tool runs its callback first and then dismisses, so the callback still
     * sees the dialog as showing.
     */
    public static void layerDialog(Context mContext, Ilayer ilayer) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_layer, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();

        view.findViewById(R.id.rl_layer_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView tool1 = (ImageView) view.findViewById(R.id.iv_tool1);
        tool1.setImageResource(ilayer.setTool1Bg());
        tool1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool1();
                dialog.dismiss();
            }
        });
        // GONE, not INVISIBLE, so a hidden tool takes no space and the visible ones close up.
        // Visibility is read once here and not updated while the dialog is open.
        if (ilayer.showTool1()) {
            tool1.setVisibility(View.VISIBLE);
        } else {
            tool1.setVisibility(View.GONE);
        }

        ImageView tool2 = (ImageView) view.findViewById(R.id.iv_tool2);
        tool2.setImageResource(ilayer.setTool2Bg());
        tool2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool2();
                dialog.dismiss();
            }
        });
        if (ilayer.showTool2()) {
            tool2.setVisibility(View.VISIBLE);
        } else {
            tool2.setVisibility(View.GONE);
        }

        ImageView tool3 = (ImageView) view.findViewById(R.id.iv_tool3);
        tool3.setImageResource(ilayer.setTool3Bg());
        tool3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool3();
                dialog.dismiss();
            }
        });
        if (ilayer.showTool3()) {
            tool3.setVisibility(View.VISIBLE);
        } else {
            tool3.setVisibility(View.GONE);
        }

        view.findViewById(R.id.iv_tool).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        // The window is tinted with the layer colour and stretched to fill the screen in both
        // directions, so touches anywhere land on rl_layer_all and dismiss the dialog.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.layer)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * show and item must each have at least five entries, index 0 for the title and 1 to 4 for the
     * rows, or an ArrayIndexOutOfBoundsException follows. A null element in show fails when it is
     * unboxed. The bottom row (item 5) is always visible and only dismisses. Its text is replaced
     * only when endText is non-empty; otherwise it keeps the layout's text.
     */
    public static void DialogSelect(Context mContext, Boolean[] show, String[] item, String endText, final IDialogSelect dialogSelect) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_select, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();

        RelativeLayout root = (RelativeLayout) view.findViewById(R.id.rl_root);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //标题部分
        LinearLayout lltitle = (LinearLayout) view.findViewById(R.id.ll_title);
        TextView tvtitle = (TextView) view.findViewById(R.id.tv_title);
        View linetitle = view.findViewById(R.id.line_title);
        //item部分
        LinearLayout llItem1 = (LinearLayout) view.findViewById(R.id.ll_item1);
        TextView tvItem1 = (TextView) view.findViewById(R.id.tv_item1);
        View lineItem1 = view.findViewById(R.id.line_1);
        LinearLayout llItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);
        TextView tvItem2 = (TextView) view.findViewById(R.id.tv_item2);
        View lineItem2 = view.findViewById(R.id.line_2);
        LinearLayout llItem3 = (LinearLayout) view.findViewById(R.id.ll_item3);
        TextView tvItem3 = (TextView) view.findViewById(R.id.tv_item3);
        View lineItem3 = view.findViewById(R.id.line_3);
        LinearLayout llItem4 = (LinearLayout) view.findViewById(R.id.ll_item4);
        TextView tvItem4 = (TextView) view.findViewById(R.id.tv_item4);
        //底部item
        LinearLayout llItem5 = (LinearLayout) view.findViewById(R.id.ll_item5);
        TextView tvItem5 = (TextView) view.findViewById(R.id.tv_item5);
        if (!TextUtils.isEmpty(endText)) {
            tvItem5.setText(endText);
        }

        //显示标题和各个选项，show[0]表示标题，show[1]...表示对应选项，为false时隐藏
        //隐藏标题
        if (!show[0]) lltitle.setVisibility(View.GONE);
        //隐藏item1
        if (!show[1]) {
            linetitle.setVisibility(View.GONE);
            llItem1.setVisibility(View.GONE);
        }
        //隐藏item2
        if (!show[2]) {
            lineItem1.setVisibility(View.GONE);
            llItem2.setVisibility(View.GONE);
        }
        //隐藏item3
        if (!show[3]) {
            lineItem2.setVisibility(View.GONE);
            llItem3.setVisibility(View.GONE);
        }
        //隐藏item4
        if (!show[4]) {
            lineItem3.setVisibility(View.GONE);
            llItem4.setVisibility(View.GONE);
        }

        //显示文字内容，等同上面
        //标题
        tvtitle.setText(item[0]);
        // Text is set even for hidden rows, so item needs all five entries whatever show holds.
        tvItem1.setText(item[1]);
        tvItem2.setText(item[2]);
        tvItem3.setText(item[3]);
        tvItem4.setText(item[4]);

        //item点击效果
        llItem1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions passed to onClickItem are 1 to 4 and match the indices used in show
                // and item, so callers can index their arrays with them directly.
                dialogSelect.onClickItem(1);
                dialog.dismiss();
            }
        });
        llItem2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.onClickItem(2);
                dialog.dismiss();
            }
        });
        llItem3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.onClickItem(3);
                dialog.dismiss();
            }
        });
        llItem4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogSelect.onClickItem(4);
                dialog.dismiss();
            }
        });
        llItem5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.layer_1)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);

    }

    public interface IDialogSelect {
        void onClickItem(int position);
    }

    /**
     * Used by DialogEdiText. condition returns true to reject the trimmed text, in which case
     * showMsg supplies the text passed to T.show and the dialog stays open. On false, sure
     * receives the accepted text.
     */
    public interface IEdiTextListener {

        boolean condition(String string);

        String showMsg();

        void sure(String string);
    }

    /**
     * Prompts for one line of text in a dialog themed with MyDialog. editLength caps how many
     * characters the field accepts. editText pre-fills the field, editHint shows when it is empty,
     * and contentMsg is an optional line under the title.
     */
    public static void DialogEdiText(final Context mContext, String titleMsg, String contentMsg, String editText, String editHint, final int editLength, final IEdiTextListener listener) {
        final Dialog dialog = new Dialog(mContext, R.style.MyDialog);
        View dialogview = View.inflate(mContext, R.layout.dialog_add_tag, null);
        final EditText add = (EditText) dialogview.findViewById(R.id.et_dialog_input);
        add.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editLength)});
        add.setText(editText);
        add.setHint(editHint);
        TextView title = (TextView) dialogview.findViewById(R.id.tv_dialog_title);
        title.setText(titleMsg);
        TextView msg = (TextView) dialogview.findViewById(R.id.tv_dialog_msg);
        // The message view is made visible only for non-empty contentMsg; otherwise it keeps
        // whatever visibility the layout gives it.
        if (!TextUtils.isEmpty(contentMsg)) {
            msg.setVisibility(View.VISIBLE);
            msg.setText(contentMsg);
        }
        TextView sure = (TextView) dialogview.findViewById(R.id.tv_dialog_sure);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming means "  ab " reaches condition and sure as "ab", and an all-space
                // entry arrives as an empty string.
                final String trim = add.getText().toString().trim();
                if (listener.condition(trim)) {
                    T.show(mContext, listener.showMsg());
                } else {
                    // The dialog is dismissed before sure runs, so sure may open another dialog
                    // without the two overlapping.
                    dialog.dismiss();
                    listener.sure(trim);
                }
            }
        });
        TextView cancel = (TextView) dialogview.findViewById(R.id.tv_dialog_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(dialogview);
        // Not cancelable: back press and outside touches are ignored, so only the cancel button or
        // accepted input closes it.
        dialog.setCancelable(false);
        dialog.show();
        // The keyboard request is retried on each global layout until showSoftInput reports
        // success, because right after show() the field may not yet accept input. On success the
        // listener removes itself so later layout passes do not reopen the keyboard.
        add.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        final InputMethodManager inputMethodManager = (InputMethodManager) mContext
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputMethodManager.showSoftInput(add, 0)) {
                            add.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * onClickTool receives the drawable resource id of the tapped icon, because newLayerMoreDialog
     * uses that value as the icon's view id.
     */
    public interface ILayerMore {
        void onClickTool(int id);
    }

    /**
     * Builds one icon per entry of iconIds, stacked in list order, and every icon tap reports its
     * id and then dismisses. An empty list shows only the background, which dismisses on tap.
     */
    public static void newLayerMoreDialog(Context mContext, List<Integer> iconIds, final ILayerMore layerMore) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_layer_more, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();

        view.findViewById(R.id.rl_layer_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        LinearLayout root = (LinearLayout) view.findViewById(R.id.ll_layer_root);

        for (Integer iconId : iconIds) {
            ImageView imageView = new ImageView(mContext);
            // Reusing the resource id as the view id lets the shared click handler recover which
            // icon was tapped without keeping a separate map.
            imageView.setId(iconId);
            imageView.setImageResource(iconId);
            root.addView(imageView);
            // The params exist only after addView, where the LinearLayout supplies its own
            // LayoutParams, so this cast depends on adding the view first. Each icon then gets a
            // 15dp gap below it.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.bottomMargin = StringUtils.dip2px(mContext, 15);
            imageView.setLayoutParams(params);
        }
        int size = iconIds.size();
        // Child i is taken as the icon for iconIds entry i, which holds only while ll_layer_root
        // holds nothing but the icons added above.
        for (int i = 0; i < size; i++) {
            root.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = v.getId();
                    layerMore.onClickTool(id);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.new_layer)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * Same three-slot overlay as layerDialog, built on dialog_new_layer with its own colour. It
     * also lowers tool2 or tool3 when the slots above them are hidden, so the visible icon sits
     * where the first one would.
     */
    public static void newLayerDialog(Context mContext, Ilayer ilayer) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_layer, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();

        view.findViewById(R.id.rl_layer_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ImageView tool1 = (ImageView) view.findViewById(R.id.iv_tool1);
        tool1.setImageResource(ilayer.setTool1Bg());
        tool1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool1();
                dialog.dismiss();
            }
        });
        if (ilayer.showTool1()) {
            tool1.setVisibility(View.VISIBLE);
        } else {
            tool1.setVisibility(View.GONE);
        }

        ImageView tool2 = (ImageView) view.findViewById(R.id.iv_tool2);
        tool2.setImageResource(ilayer.setTool2Bg());
        tool2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool2();
                dialog.dismiss();
            }
        });
        if (ilayer.showTool2()) {
            tool2.setVisibility(View.VISIBLE);
        } else {
            tool2.setVisibility(View.GONE);
        }
        // showTool1 is read again here, so implementations must return the same value on every
        // call. Otherwise the visibility and the 75dp margin disagree.
        if (!ilayer.showTool1()) {
            //如果上面的图标不存在，那么显示tool2的时候文字显示就要隐藏tool1的高
            LinearLayout.LayoutParams tool2LayoutParams = (LinearLayout.LayoutParams) tool2.getLayoutParams();
            tool2LayoutParams.bottomMargin = StringUtils.dip2px(mContext, 75);
            tool2.setLayoutParams(tool2LayoutParams);
        }

        ImageView tool3 = (ImageView) view.findViewById(R.id.iv_tool3);
        tool3.setImageResource(ilayer.setTool3Bg());
        tool3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ilayer.onClickTool3();
                dialog.dismiss();
            }
        });
        if (ilayer.showTool3()) {
            tool3.setVisibility(View.VISIBLE);
        } else {
            tool3.setVisibility(View.GONE);
        }
        // Example: with only tool3 visible, tool3 gets the 75dp margin. tool2 also got 75dp above,
        // but as a GONE view it takes no space.
        if (!ilayer.showTool1() && !ilayer.showTool2()) {
            //如果上面的图标不存在，那么显示tool3的时候文字显示就要隐藏tool1的高
            LinearLayout.LayoutParams tool3LayoutParams = (LinearLayout.LayoutParams) tool3.getLayoutParams();
            tool3LayoutParams.bottomMargin = StringUtils.dip2px(mContext, 75);
            tool3.setLayoutParams(tool3LayoutParams);
        }

        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(R.color.new_layer)));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

    }

    /**
     * Shows backgroundId as a full-screen image with no callback. Any tap on rl_new_all dismisses
     * it.
     */
    public static void newHandDialog(Context mContext, int backgroundId) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_new_hand, null, false);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).setView(view).create();

        view.findViewById(R.id.rl_new_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
        imageView.setBackgroundResource(backgroundId);

        dialog.show();
        // A fully transparent background leaves only the image visible. FLAG_FULLSCREEN then hides
        // the status bar so the image covers the whole screen.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

}
