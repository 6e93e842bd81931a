/*
 * From the login screen, tapping tv_msg opens the user agreement, whose title and opening text are
 * checked; its back arrow finishes it.
 */
package com.landevo.login;

import android.widget.TextView;

import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.My.UserProtocolActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UserProtocolTest extends Screens {

    @Test
    public void theAgreementOpensFromTheLoginScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.tv_msg));
        UserProtocolActivity protocol = open(UserProtocolActivity.class);
        assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        // Only the start of the agreement text is compared, so edits further in do not break this
        // test.
        assertTrue(((TextView) protocol.findViewById(R.id.tv_protocol_content)).getText().toString()
                .startsWith("销客笔记用户协议"));
        click(protocol.findViewById(R.id.iv_title_back));
        assertTrue(protocol.isFinishing());
    }
}
