/*
 * Two scenarios on the profile screen. The first edits the name and sign together with a picked
 * head image, checks them on the My tab and on the server, changes the phone number through the
 * code screen, and then waits for a second, larger head image to show. The second binds WeChat to
 * one user and shows that a second user is refused the same account. pickHead writes a square PNG,
 * registers Gallery as the media store listing only that file, and drives the picker the profile
 * starts. It then hands the picker's result back to the profile with receiveResult.
 */
package com.landevo.my;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.landevo.Activity.Login.InputPhoneActivity;
import com.landevo.Activity.Login.PhoneLoginActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.My.MyMessageActivity;
import com.landevo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Editing my profile, with a head image from the picker, and binding a phone. */
public class ProfileTest extends MyCase {

    @Test
    public void editProfileThenChangeThePhone() throws Exception {
        // The returned uid is used to read the stored user record through user(uid).
        String uid = login();
        MainActivity main = openMy();
        click(main.findViewById(R.id.rl_my_msg));
        MyMessageActivity profile = next(main, MyMessageActivity.class);

        // An 8 px picture here; the second pick uses 16 px so its bitmap can be told apart.
        pickHead(profile, 8);
        ((EditText) profile.findViewById(R.id.ed_my_name)).setText("王经理");
        ((EditText) profile.findViewById(R.id.ed_my_autograph)).setText("做\"最好\"的销售");
        click(profile.findViewById(R.id.tv_title_right));
        waitFor(profile::isFinishing);
        assertEquals("王经理", text(main, R.id.tv_my_name));
        assertEquals("做\"最好\"的销售", text(main, R.id.tv_my_sign));
        JsonObject saved = user(uid);
        assertEquals("王经理", saved.get("unickname").getAsString());
        assertEquals("做\"最好\"的销售", saved.get("sign").getAsString());
        // The uploaded head is stored as a URL under the server's /image/ path.
        assertTrue(saved.get("headimg").getAsString().startsWith(server.baseUrl() + "/image/"));

        click(main.findViewById(R.id.rl_my_msg));
        profile = next(main, MyMessageActivity.class);
        assertEquals("18812345678", text(profile, R.id.phone));
        click(profile.findViewById(R.id.ll_phone));
        InputPhoneActivity input = next(profile, InputPhoneActivity.class);
        assertEquals("修改手机号码", text(input, R.id.tv_title));
        ((EditText) input.findViewById(R.id.et_login_input)).setText("1391234");
        // Seven digits keep the next button disabled; the eleven-digit number below enables it.
        assertFalse(input.findViewById(R.id.bt_next).isEnabled());
        ((EditText) input.findViewById(R.id.et_login_input)).setText("13912345678");
        click(input.findViewById(R.id.bt_next));
        PhoneLoginActivity code = next(input, PhoneLoginActivity.class);
        waitFor(() -> server.codeFor("13912345678") != null);
        String right = server.codeFor("13912345678");
        EditText digits = code.findViewById(R.id.et_phone_input);
        // No button is tapped: setting the text alone triggers the check. A wrong code clears the
        // field and shows the error toast.
        digits.setText(right.equals("0000") ? "1111" : "0000");
        waitFor(() -> digits.getText().length() == 0);
        assertEquals("验证码输入有误,请重新输入!", ShadowToast.getTextOfLatestToast());
        digits.setText(right);
        waitFor(code::isFinishing);
        assertEquals("13912345678", text(profile, R.id.phone));
        assertEquals("13912345678", user(uid).get("utelephone").getAsString());

        pickHead(profile, 16);
        click(profile.findViewById(R.id.tv_title_right));
        ImageView head = main.findViewById(R.id.cv_my_head);
        // Polls until the head shows a 16 px wide bitmap, which means the second picture replaced
        // the 8 px one.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS); // Picasso hands pictures over in 200 ms batches
            return head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 16;
        });
    }

    @Test
    public void aWeChatAccountBindsToOneUserOnly() throws Exception {
        String uid = login();
        MyMessageActivity profile = openProfile();
        click(profile.findViewById(R.id.ll_wechat));
        // A successful bind hides the WeChat row, and the server stores the stubbed union id.
        waitFor(() -> profile.findViewById(R.id.ll_wechat).getVisibility() == View.GONE);
        assertEquals("stub-unionid-1", user(uid).get("wxopenid").getAsString());

        // A second user tries the same stubbed account. The refusal shows "失败" and the row stays
        // visible.
        login("13700000001");
        MyMessageActivity other = openProfile();
        click(other.findViewById(R.id.ll_wechat));
        waitFor(() -> "失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, other.findViewById(R.id.ll_wechat).getVisibility());
    }

    static MyMessageActivity openProfile() {
        MainActivity main = openMy();
        click(main.findViewById(R.id.rl_my_msg));
        return next(main, MyMessageActivity.class);
    }

    /** Head image → "从手机相册选择" → the picker, which lists one size-px picture, → that picture. */
    static void pickHead(MyMessageActivity profile, int size) throws Exception {
        // The size is part of the file name, so each pick writes its own file.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "me" + size + ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality argument has no effect.
            Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        gallery(picture.getAbsolutePath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(profile.findViewById(R.id.ci_my_head));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_item2));
        // The picker is built from the intent the profile started, so it gets the same extras.
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        MultiImageSelectorActivity picker = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent)
                .setup().get();
        GridView grid = find(picker.getWindow().getDecorView(), GridView.class);
        // Clicks the grid's first item, the only picture Gallery lists.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // Delivers the picker's result code and intent to the profile as if the picker had
        // finished.
        shadowOf(profile).receiveResult(pick.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    /** The phone's media store, holding one file. */
    static void gallery(String path) {
        // Registered under the "media" authority, so MediaStore queries reach Gallery.
        ShadowContentResolver.registerProviderInternal("media", new Gallery(path));
    }

    /**
     * Searches depth-first and counts the root itself. Returns the first view of the type, or null
     * when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The phone's media store, holding one file. */
    private static class Gallery extends ContentProvider {
        private final String path;

        Gallery(String path) {
            this.path = path;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The row holds one value, so the projection must have exactly one column. The uri,
            // selection, args and order are all ignored.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Insert, delete and update change nothing; the store only answers queries.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
