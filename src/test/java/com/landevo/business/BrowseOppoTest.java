/*
 * Sets up two users through the server: me with Alpha deal under Acme, and mate with Beta deal
 * under Bolt, who shares Beta with me; Alpha is moved to phase 4 first. Logged in as me, the
 * opportunity tab, the search screen, the colleague's list and the long-press menu are used in
 * turn, ending with Alpha won, then lost, and its phase read back from /oppo/getbyid.
 */
package com.landevo.business;

import android.view.View;
import android.widget.EditText;

import com.landevo.Activity.BusinessInfo.BusinessInfoActivity;
import com.landevo.Activity.BusinessInfo.ShareBusinessListActivity;
import com.landevo.Activity.BusinessInfo.SimpleBusinessInfoActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.Activity.SearchActivity;
import com.landevo.R;

import org.junit.Test;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Browse and search opportunities, own and shared. */
public class BrowseOppoTest extends BusinessTestBase {

    @Test
    public void browseOwnAndSharedSearchAndLoseOne() throws Exception {
        int me = newUser("Me");
        int mate = newUser("Mate");
        int alpha = oppo(me, customer(me, "Acme"), "Alpha deal", "30");
        int beta = oppo(mate, customer(mate, "Bolt"), "Beta deal", "12");
        // Makes me the leader of mate; the share below then names me in leaderList.
        call("POST", "/concern/addconcern", "concern", "{\"leaderid\":" + me + ",\"workerid\":" + mate + "}");
        call("POST", "/share/sharetoleaders", "uid", "" + mate,
                "shareJson", "{\"leaderList\":[" + me + "],\"opportunitylist\":[{\"oid\":" + beta + "}]}");
        // Phase 4, so one step of 下一阶段 later reaches phase 5.
        call("POST", "/oppo/changefiled", "property", "{\"changeFiled\":{\"oid\":" + alpha + ",\"phases\":\"4\"}}");
        login(me);

        MainActivity main = home(true, false, true);
        View screen = root(main);
        text(screen, "Alpha deal");
        text(screen, "Beta deal");
        // The colleague's card counts the one shared opportunity with its estimate of 12, shown in
        // 万.
        assertTrue(shows(screen, "1个（12万）"));

        // the search finds own and shared ones; a colleague's opens read-only
        tap(screen.findViewById(R.id.et_search));
        SearchActivity search = next(main, SearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("Beta");
        tapRow(root(search), "Beta deal");
        text(root(next(search, SimpleBusinessInfoActivity.class)), "Beta deal");
        ((EditText) search.findViewById(R.id.et_search)).setText("deal");
        tapRow(root(search), "Alpha deal");
        text(root(next(search, BusinessInfoActivity.class)), "Acme");

        // the colleague's card lists all of the colleague's opportunities
        tapRow(screen, "1个（12万）");
        ShareBusinessListActivity list = next(main, ShareBusinessListActivity.class);
        tapRow(root(list), "Beta deal");
        BusinessInfoActivity other = next(list, BusinessInfoActivity.class);
        // The title's right-hand action stays hidden for an opportunity that is not the user's
        // own.
        assertFalse(other.findViewById(R.id.tv_title_right).isShown());

        // won by a long press (phase 5): the tab shows it once, the customer tab (opened before) 已合作
        tap(screen.findViewById(R.id.rl_cu));
        tap(screen.findViewById(R.id.rl_bs));
        menu(screen, "Alpha deal", "下一阶段");
        waitFor(() -> stage(screen, "Alpha deal") == R.mipmap.stage_5);
        // Winning must not add a second row: exactly one shown text equals the name.
        assertEquals(1, Collections.frequency(texts(screen), "Alpha deal"));
        tap(screen.findViewById(R.id.rl_cu));
        // Acme's row picture turns to the cooperating one once its opportunity is won.
        waitFor(() -> stage(screen, "Acme") == R.mipmap.c_cooperating);
        tap(screen.findViewById(R.id.rl_bs));

        // a long press loses the deal (phase 6), which leaves the list
        menu(screen, "Alpha deal", "丢单");
        waitFor(() -> !shows(screen, "Alpha deal"));
        // The server holds phase 6 after the loss, read from the opportunity inside the reply's
        // object.
        assertEquals("6", call("GET", "/oppo/getbyid", "uid", "" + me, "oid", "" + alpha)
                .getAsJsonObject("object").getAsJsonObject("opportunity").get("phases").getAsString());
    }
}
