/*
 * Shared helpers for the Find-tab tests, built on AppTest's server and waitFor. openFind logs the
 * tester number in with the app's own HTTP client and stores the uid and login flag in SP as the
 * app reads them. It then builds MainActivity with Robolectric and switches to the Find tab. The
 * view helpers idle the main looper after acting, so posted work runs before the next assert.
 * texts and rows read what a RecyclerView holds.
 */
package com.landevo.find;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.landevo.Activity.MainActivity;
import com.landevo.AppTest;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.baselibrary.Http.HttpUtils;
import com.landevo.baselibrary.Http.ICallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/** What the Find-tab tests share: a logged-in home screen, taps, drags and the rows a list shows. */
abstract class FindCase extends AppTest {

    /** Logs the tester number in through the server, stores the login as the app does, opens Find. */
    static MainActivity openFind() throws Exception {
        // The callback runs asynchronously, so the reply (or the error text) is parked here while
        // waitFor polls until it is set.
        AtomicReference<String> reply = new AtomicReference<>();
        HttpUtils.with(RuntimeEnvironment.getApplication()).get().url(server.baseUrl() + "/appuser/teleLogin")
                .addParam("telephone", "18812345678").execute(new ICallback() {
                    @Override
                    public void Error(Exception e) {
                        reply.set(e.toString());
                    }

                    @Override
                    public void Success(String result) {
                        reply.set(result);
                    }
                });
        waitFor(() -> reply.get() != null);
        // Keeps only the digits after "uid": in the reply, and (?s) lets .* cross line breaks. If
        // the reply has no uid, nothing matches and the whole reply is stored unchanged.
        SP.putN(RuntimeEnvironment.getApplication(), "landevo", reply.get().replaceAll("(?s).*\"uid\":(\\d+).*", "$1"));
        SP.putN(RuntimeEnvironment.getApplication(), "login", true);
        Bundle date = new Bundle();
        date.putSerializable("booleans", new ArrayList<>(Arrays.asList(true, true, true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("date", date);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        click(main.findViewById(R.id.rb_find));
        return main;
    }

    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so each started activity is opened
        // once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Drags the view down by dy pixels and lets go: pulls a list at its top to refresh. */
    static void pullDown(View view, float dy) {
        // Builds a drag in event time: DOWN at y 10, then ten MOVEs 10 ms apart, each adding
        // dy/10, then UP at 120 ms. With dy 300 the moves reach y 40, 70 and so on up to 310,
        // where UP lands. x stays at the view's horizontal centre.
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, 10 + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, 10 + dy, 0));
        ShadowLooper.idleMainLooper();
    }

    static void scroll(RecyclerView list, int dy) {
        list.scrollBy(0, dy);
        ShadowLooper.idleMainLooper();
    }

    /** The texts of a view id in the rows the list shows. */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // Only child views that are currently attached count, so rows scrolled off or not yet laid
        // out are missing. Children without the id are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            if (text != null) {
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    static int rows(RecyclerView list) {
        // Counts adapter items, including rows not on screen, unlike texts.
        return list.getAdapter().getItemCount();
    }
}
