/*
 * Drives a WeChat sign-in from the login screen under Robolectric and checks the account the
 * server holds for the stored uid, along with the name saved in preferences. It then waits for the
 * stored WeChat id to be non-empty before opening My › profile. That way the bind row's visibility
 * is read only after the id is present.
 */
package com.landevo.login;

import android.view.View;

import com.google.gson.JsonObject;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.MyMessageActivity;
import com.landevo.R;
import com.landevo.Utils.SP;
import com.landevo.Utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WeChatLoginTest extends Screens {

    @Test
    public void weChatSignInLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.bt_wechat));
        // The test goes on only after an activity start has been recorded, so the main screen
        // opened next is the one sign-in launched.
        waitFor(Screens::anyStarted);
        MainActivity main = open(MainActivity.class);
        // The login screen finishing shows that sign-in replaced it rather than stacking the main
        // screen on top of it.
        assertTrue(login.isFinishing());
        // The Umeng stand-in's account, registered by /appuser/wxlogin under its unionid.
        JsonObject user = get("/appuser/findbyuid", "uid", StringUtils.getUid(app())).getAsJsonObject("object");
        assertEquals("stub-unionid-1", user.get("wxopenid").getAsString());
        assertEquals("WeChat user", user.get("unickname").getAsString());
        assertEquals("WeChat user", SP.get(app(), "name", ""));

        // My › profile does not offer to bind the WeChat account signed in with
        waitFor(() -> !"".equals(SP.get(app(), "user_wechat_id", "")));
        click(main.findViewById(R.id.rb_my));
        click(main.findViewById(R.id.rl_my_msg));
        assertEquals(View.GONE, open(MyMessageActivity.class).findViewById(R.id.ll_wechat).getVisibility());
    }
}
