/*
 * Runs the phone login from the login screen: enter a number, get a code from the test server, try
 * a wrong code, then the right one, and land in MainActivity. A direct GET then confirms that the
 * stored uid belongs to the entered number, and all three login screens must be finishing. The
 * second test shows that the tester number goes on without a code, through the splash screen to
 * MainActivity.
 */
package com.landevo.login;

import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.landevo.Activity.Login.InputPhoneActivity;
import com.landevo.Activity.Login.LoginActivity;
import com.landevo.Activity.Login.PhoneLoginActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SplashActivity;
import com.landevo.Fragment.CRM.CustomerFragment;
import com.landevo.Fragment.CRMFragment;
import com.landevo.R;
import com.landevo.Utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class PhoneLoginTest extends Screens {

    @Test
    public void phoneAndCodeLogIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.bt_phone));
        InputPhoneActivity input = open(InputPhoneActivity.class);
        EditText phoneInput = input.findViewById(R.id.et_login_input);
        Button next = input.findViewById(R.id.bt_next);
        phoneInput.setText("1390000");
        // Seven digits keep the next button disabled; the full eleven enable it.
        assertFalse(next.isEnabled());
        phoneInput.setText("13900000001");
        click(next);

        PhoneLoginActivity phone = open(PhoneLoginActivity.class);
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String code = server.codeFor("13900000001");
        EditText codeInput = phone.findViewById(R.id.et_phone_input);
        // Picks whichever of "0000" and "1111" differs from the real code, so the entry is wrong
        // whatever code was issued.
        codeInput.setText(code.equals("0000") ? "1111" : "0000");
        waitFor(() -> "验证码输入有误,请重新输入!".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code clears both the input and the text of tv1.
        assertEquals("", codeInput.getText().toString());
        assertEquals("", ((TextView) phone.findViewById(R.id.tv1)).getText().toString());

        // There is no submit tap: the code is checked as soon as it is typed.
        codeInput.setText(code);
        waitFor(Screens::anyStarted);
        MainActivity main = open(MainActivity.class);
        // The uid the app stored maps on the server back to the number entered.
        assertEquals("13900000001", get("/appuser/findbyuid", "uid", StringUtils.getUid(app()))
                .getAsJsonObject("object").get("utelephone").getAsString());
        assertTrue(phone.isFinishing() && input.isFinishing() && login.isFinishing());
        // A new user has no customers: the CRM tab opens on its customer list.
        assertTrue(((RadioButton) main.findViewById(R.id.rb_crm)).isChecked());
        CRMFragment crm = (CRMFragment) shown(main.getSupportFragmentManager());
        assertTrue(shown(crm.getChildFragmentManager()) instanceof CustomerFragment);
    }

    @Test
    public void theTesterNumberSkipsTheCode() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.bt_phone));
        InputPhoneActivity input = open(InputPhoneActivity.class);
        ((EditText) input.findViewById(R.id.et_login_input)).setText("18812345678");
        click(input.findViewById(R.id.bt_next));
        waitFor(Screens::anyStarted);
        open(SplashActivity.class);
        waitFor(Screens::anyStarted);
        open(MainActivity.class);
        // No code was ever issued for the tester number.
        assertNull(server.codeFor("18812345678"));
        assertTrue(input.isFinishing() && login.isFinishing());
    }
}
