/*
 * Walks the Find tab's class flow: open Find, tap a class menu, check the class list, open a class
 * in VideoActivity, then post comments with the comment box's send key. The first test also checks
 * the keyboard settings the box offers, the toast for an empty box, and that the box clears after
 * a post. It then checks that pulling the class list down after going back raises the first
 * class's count from "0" to "1". The second test posts two comments and checks that the newest is
 * listed first. Each screen is built by next from the intent the previous one started.
 */
package com.landevo.find;

import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.MainActivity;
import com.landevo.Activity.MarketingActivity;
import com.landevo.Activity.VideoActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The sales classes of the Find tab and the video screen. */
public class ClassTest extends FindCase {

    @Test
    public void watchAClassAndCommentOnIt() throws Exception {
        MainActivity main = openFind();
        RecyclerView menus = main.findViewById(R.id.rv_ma);
        waitFor(() -> rows(menus) == 2);
        click(menus.getChildAt(0));

        MarketingActivity classes = next(main, MarketingActivity.class);
        RecyclerView list = classes.findViewById(R.id.rv_market);
        // The adapter reports three items but only two rows carry the title view. Child 0 is
        // therefore not a class row, and child 1 opens the first class.
        waitFor(() -> rows(list) == 3);
        assertEquals(Arrays.asList("如何识别客户需求", "决策链分析"), texts(list, R.id.find_fg_tv_msg));
        assertEquals(Arrays.asList("0", "0"), texts(list, R.id.find_fg_tv_name));
        click(list.getChildAt(1));

        VideoActivity video = next(classes, VideoActivity.class);
        assertEquals("如何识别客户需求", text(video, R.id.tv_video_title));
        assertEquals("张老师", text(video, R.id.tv_video_name));
        ViewGroup controller = (ViewGroup) ((ViewGroup) video.findViewById(R.id.video_player)).getChildAt(0);
        click(controller.getChildAt(2));

        EditText box = video.findViewById(R.id.et_video_comment);
        // onCreateInputConnection fills this EditorInfo with the box's input type and IME options,
        // as a soft keyboard would read them.
        EditorInfo keyboard = new EditorInfo();
        box.onCreateInputConnection(keyboard);
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboard.inputType & InputType.TYPE_MASK_CLASS);
        assertEquals(EditorInfo.IME_ACTION_SEND, keyboard.imeOptions & EditorInfo.IME_MASK_ACTION);
        // With the no-enter-action flag clear, the keyboard's enter key shows and performs the
        // send action.
        assertEquals(0, keyboard.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION);
        // Sending from an empty box must post nothing and only raise a toast.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        box.setText("讲得很清楚");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        RecyclerView comments = video.findViewById(R.id.rv_comment);
        waitFor(() -> rows(comments) == 1);
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        assertEquals("讲得很清楚", texts(comments, R.id.tv_comment_content).get(0));

        click(video.findViewById(R.id.iv_video_back));
        // After going back, a pull on the list's parent refreshes it, so the new comment count is
        // fetched.
        pullDown((View) list.getParent(), 300);
        waitFor(() -> texts(list, R.id.find_fg_tv_name).equals(Arrays.asList("1", "0")));
    }

    @Test
    public void theNewestCommentIsOnTop() throws Exception {
        MainActivity main = openFind();
        RecyclerView menus = main.findViewById(R.id.rv_ma);
        waitFor(() -> rows(menus) == 2);
        click(menus.getChildAt(1));
        MarketingActivity classes = next(main, MarketingActivity.class);
        RecyclerView list = classes.findViewById(R.id.rv_market);
        waitFor(() -> rows(list) == 2);
        click(list.getChildAt(1));
        VideoActivity video = next(classes, VideoActivity.class);
        assertEquals("SWOT分析实战", text(video, R.id.tv_video_title));
        EditText box = video.findViewById(R.id.et_video_comment);
        RecyclerView comments = video.findViewById(R.id.rv_comment);
        // Each pass waits for its comment to appear before sending the next, so the two posts
        // arrive in order.
        for (String comment : new String[]{"第一条", "第二条"}) {
            box.setText(comment);
            box.onEditorAction(EditorInfo.IME_ACTION_SEND);
            waitFor(() -> texts(comments, R.id.tv_comment_content).contains(comment));
        }
        // Newest first: the second post sits on top.
        assertEquals(Arrays.asList("第二条", "第一条"), texts(comments, R.id.tv_comment_content));
    }

    /**
     * Reads a TextView's text by id. A missing id or a view that is not a TextView fails here.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
