package com.landevo.login;

import com.google.gson.JsonObject;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.MainActivity;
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
        waitFor(Screens::anyStarted);
        open(MainActivity.class);
        assertTrue(login.isFinishing());
        // The Umeng stand-in's account, registered by /appuser/wxlogin under its unionid.
        JsonObject user = get("/appuser/findbyuid", "uid", StringUtils.getUid(app())).getAsJsonObject("object");
        assertEquals("stub-unionid-1", user.get("wxopenid").getAsString());
        assertEquals("WeChat user", user.get("unickname").getAsString());
        assertEquals("WeChat user", SP.get(app(), "name", ""));
    }
}
