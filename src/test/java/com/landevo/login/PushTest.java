/*
 * Creates a task for the logged-in tester through the server, starts the app, then broadcasts a
 * push-received intent whose extra JSON carries the task id. The app must open JPushDialogActivity
 * with the alert text. Tapping done must close the dialog and set the task's status to "1" on the
 * server, which status reads back from the to-do list.
 */
package com.landevo.login;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.landevo.Activity.JPushDialogActivity;
import com.landevo.R;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushTest extends Screens {

    @Test
    public void aPushWithATaskOpensTheReminder() throws Exception {
        String uid = logIn();
        String tid = get("/task/create", "json", "{\"task\":{\"uid\":" + uid + ",\"tname\":\"回访张总\",\"process\":\"3\"}}")
                .getAsJsonObject("object").getAsJsonObject("task").get("tid").getAsString();
        startLoggedIn();

        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED);
        // Limits the broadcast to the app's package so that the app's receiver gets it.
        push.setPackage(app().getPackageName());
        push.putExtra(JPushInterface.EXTRA_ALERT, "回访张总");
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"tid\":\"" + tid + "\"}");
        app().sendBroadcast(push);
        waitFor(Screens::anyStarted);
        JPushDialogActivity dialog = open(JPushDialogActivity.class);
        assertEquals("回访张总", ((TextView) dialog.findViewById(R.id.tv_jpush_msg)).getText().toString());

        click(dialog.findViewById(R.id.tv_jpush_done));
        waitFor(dialog::isFinishing);
        assertEquals("1", status(uid, tid));
    }

    private static String status(String uid, String tid) throws Exception {
        // Scans the to-do list for the task by id. An absent task fails the test with an
        // AssertionError rather than returning null.
        for (JsonElement e : get("/task/listodo", "uid", uid).getAsJsonArray("data")) {
            JsonObject task = e.getAsJsonObject().getAsJsonObject("task");
            if (task.get("tid").getAsString().equals(tid)) {
                return task.get("status").getAsString();
            }
        }
        throw new AssertionError("no task " + tid);
    }
}
