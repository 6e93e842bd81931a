// Part of the stand-in for the app's backend server, which can't be had (see StubServer).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

/**
 * /appuser/* and /image/upload: login by SMS code or WeChat, the user record, the first-use flags
 * and the user's own tag lists. Users live in table "user" keyed by uid.
 */
class UserApi {
    /** The app's test number, which logs in without an SMS code (InputPhoneActivity). */
    static final String TEST_PHONE = "18812345678";

    private final StubServer server;
    private final Store st;
    private final Random random = new Random();

    UserApi(StubServer server) {
        this.server = server;
        this.st = server.store;
    }

    void register(Map<String, StubServer.Handler> r) {
        r.put("/appuser/getcode", this::getcode);
        r.put("/appuser/teleLogin", this::teleLogin);
        r.put("/appuser/wxlogin", this::wxlogin);
        r.put("/appuser/findbyuid", q -> Api.object(user(q.str("uid"))));
        r.put("/appuser/updateinfo", this::updateinfo);
        r.put("/appuser/checkFirstUse", this::checkFirstUse);
        r.put("/appuser/getTag", this::getTag);
        r.put("/appuser/createTag", this::createTag);
        r.put("/image/upload", this::upload);
    }

    JsonObject user(Object uid) {
        return st.get("user", "uid", uid);
    }

    /** Finds the user with this phone, or registers one. */
    JsonObject userByPhone(String phone, int from) {
        JsonObject user = st.find("user", "utelephone", phone);
        return user != null ? user : newUser("utelephone", phone, from);
    }

    private JsonObject newUser(String key, String value, int from) {
        JsonObject user = new JsonObject();
        user.addProperty("uid", st.newId("user"));
        user.addProperty(key, value);
        user.addProperty("unickname", "");
        user.addProperty("sign", "");
        user.addProperty("user_level", 0);
        user.addProperty("registerTime", System.currentTimeMillis());
        user.addProperty("registerFrom", from);
        st.table("user").add(user);
        return user;
    }

    private static void loggedIn(JsonObject user, int from) {
        user.addProperty("lastlogin", System.currentTimeMillis());
        user.addProperty("lastLoginFrom", from);
    }

    /** Issues a fresh 4-digit code for the phone; a type 1 (bind) code only proves the number. */
    private JsonObject getcode(Req q) {
        String phone = q.str("telephone");
        if (q.str("type").equals("1")) {
            st.binding.add(phone);
        } else {
            st.binding.remove(phone);
        }
        st.codes.put(phone, String.format("%04d", random.nextInt(10000)));
        return Api.msg("验证码已发送");
    }

    /** A wrong or missing code is a 400, which PhoneLoginActivity shows as a bad code. */
    private JsonObject teleLogin(Req q) {
        String phone = q.str("telephone");
        if (!phone.equals(TEST_PHONE)) {
            String code = st.codes.get(phone);
            if (code == null || !code.equals(q.opt("code", ""))) {
                throw new ApiError(400, "验证码错误");
            }
            st.codes.remove(phone);
            if (st.binding.remove(phone)) {
                return Api.msg("验证成功");
            }
        }
        JsonObject user = userByPhone(phone, 1);
        loggedIn(user, 1);
        return Api.object(user);
    }

    /** wxdata {headimg, nickname, sex, wxopenid, timestamp, verification, type}. */
    private JsonObject wxlogin(Req q) {
        JsonObject wx = q.json("wxdata");
        String openid = Store.str(wx, "wxopenid");
        if (openid.isEmpty()) {
            throw new ApiError(400, "missing wxopenid");
        }
        JsonObject user = st.find("user", "wxopenid", openid);
        if (user == null) {
            user = newUser("wxopenid", openid, 2);
            user.addProperty("unickname", Store.str(wx, "nickname"));
            user.addProperty("headimg", Store.str(wx, "headimg"));
            user.addProperty("sex", Store.str(wx, "sex"));
        }
        loggedIn(user, 2);
        return Api.object(user);
    }

    /**
     * userStr {uid, and any of unickname, sign, headimg, wxopenid, utelephone, uemail}. A WeChat
     * account or phone number signs in one user only, so one bound to another user is refused.
     */
    private JsonObject updateinfo(Req q) {
        JsonObject sent = q.json("userStr");
        JsonObject user = user(Store.str(sent, "uid"));
        for (String key : new String[]{"wxopenid", "utelephone"}) {
            JsonObject owner = sent.has(key) ? st.find("user", key, Store.str(sent, key)) : null;
            if (owner != null && owner != user) {
                throw new ApiError(400, "已被其他账号绑定");
            }
        }
        for (String key : new String[]{"unickname", "sign", "headimg", "wxopenid", "utelephone", "uemail"}) {
            if (sent.has(key)) {
                user.addProperty(key, Store.str(sent, key));
            }
        }
        return Api.object(user);
    }

    /** [has customers, has opportunities, has tasks] for the user. */
    private JsonObject checkFirstUse(Req q) {
        String uid = user(q.str("uid")).get("uid").getAsString();
        JsonArray flags = new JsonArray();
        flags.add(!st.where("customer", "uid", uid).isEmpty());
        flags.add(!st.where("oppo", "uid", uid).isEmpty());
        flags.add(!st.where("task", "uid", uid).isEmpty());
        return Api.object(flags);
    }

    /** The user's tag field for a tag type: 0 customer, 1 opportunity, other contact. */
    private static String tagField(String type) {
        return type.equals("0") ? "ucasttag" : type.equals("1") ? "uopptag" : "ulinktag";
    }

    private JsonObject getTag(Req q) {
        JsonObject user = user(q.str("uid"));
        JsonArray tags = new JsonArray();
        for (String tag : Store.str(user, tagField(q.opt("type", ""))).split(",")) {
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        return Api.object(tags);
    }

    /** tagJson {uid, type, uCustTag, uOppTag, uLinkTag}: the list for the type replaces the old. */
    private JsonObject createTag(Req q) {
        JsonObject sent = q.json("tagJson");
        JsonObject user = user(Store.str(sent, "uid"));
        String type = Store.str(sent, "type");
        String key = type.equals("0") ? "uCustTag" : type.equals("1") ? "uOppTag" : "uLinkTag";
        user.addProperty(tagField(type), Store.str(sent, key));
        return Api.ok();
    }

    /** Keeps the image and answers with the URL it is served at, which the app saves as headimg. */
    private JsonObject upload(Req q) {
        byte[] image;
        try {
            image = Base64.getMimeDecoder().decode(q.str("imageBase64Str"));
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "imageBase64Str is not base64");
        }
        String name = q.opt("type", "image") + st.newId("image") + ".jpg";
        st.images.put(name, image);
        return Api.object(Store.text(server.baseUrl() + "/image/" + name));
    }
}
