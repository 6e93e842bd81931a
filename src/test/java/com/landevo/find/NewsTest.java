/*
 * Checks the Find tab's news and tender feeds with one shared script, feed, which pages,
 * refreshes, searches and opens a result. A second test runs a search that finds nothing. Both
 * feeds are read through the same title and time view ids. The search box is found two parents up
 * from the list, and a search runs by sending the IME search action to it.
 */
package com.landevo.find;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.landevo.Activity.CustomerInfo.EnDetailsActivity;
import com.landevo.Activity.MainActivity;
import com.landevo.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The news and tender feeds of the Find tab. */
public class NewsTest extends FindCase {

    @Test
    public void newsAndTendersPageRefreshSearchAndOpen() throws Exception {
        MainActivity main = openFind();
        // News has 12 items, so a first page of 10 and a second of 2. "物流" has 4 hits.
        feed(main, R.id.rb_news, R.id.rv_news, 12, "星河电子发布新一代工业网关", "数据中心绿色化改造提速",
                "物流", 4, "蓝海物流开通西南干线");
        // Tenders has 11 items, so pages of 10 and 1. "仓储" has 2 hits.
        feed(main, R.id.rb_fu, R.id.rv_tender, 11, "星河电子办公设备采购招标公告", "某集团视频会议系统招标公告",
                "仓储", 2, "蓝海物流仓储管理系统招标公告");
    }

    @Test
    public void aSearchWithoutHitsShowsTheEmptyNotice() throws Exception {
        MainActivity main = openFind();
        click(main.findViewById(R.id.rg_find_tab).findViewById(R.id.rb_news));
        RecyclerView list = main.findViewById(R.id.rv_news);
        waitFor(() -> rows(list) == 10);
        search(list, "火星");
        // With no hits the adapter shows one row, the notice row, rather than none.
        waitFor(() -> rows(list) == 1);
        assertEquals("我们还没有为您的客户搜索到新闻信息，请尝试关注更多的客户！", texts(list, R.id.tv_no_msg).get(0));
    }

    /** A feed of total items, 10 a page: first page, load more, pull to refresh, search, open a hit, empty search. */
    private static void feed(MainActivity main, int tab, int listId, int total, String first, String last,
                             String word, int hits, String hit) throws Exception {
        click(main.findViewById(R.id.rg_find_tab).findViewById(tab));
        RecyclerView list = main.findViewById(listId);
        waitFor(() -> rows(list) == 10);
        assertEquals(first, texts(list, R.id.tv_tender_title).get(0));
        // The date shows as four, two and two digits joined by dashes.
        assertTrue(texts(list, R.id.tv_tender_time).get(0).matches("\\d{4}-\\d{2}-\\d{2}"));

        // Scrolling far past the end triggers loading of the next page.
        scroll(list, 5000);
        waitFor(() -> rows(list) == total);
        scroll(list, 5000);
        List<String> shown = texts(list, R.id.tv_tender_title);
        assertEquals(last, shown.get(shown.size() - 1));
        waitFor(() -> true);
        // The count stays at total once the end is reached, so no further page is appended.
        assertEquals(total, rows(list));

        // Goes back to the top first, since the pull refreshes a list at its top. The refresh
        // drops the list back to its first page of 10.
        scroll(list, -50000);
        pullDown((View) list.getParent(), 300);
        waitFor(() -> rows(list) == 10);

        search(list, word);
        waitFor(() -> rows(list) == hits);
        assertEquals(hit, texts(list, R.id.tv_tender_title).get(0));
        click(list.getChildAt(0));
        EnDetailsActivity details = next(main, EnDetailsActivity.class);
        assertEquals(hit, ((TextView) details.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(shadowOf((WebView) details.findViewById(R.id.wb_details)).getLastLoadedUrl().startsWith("https://"));

        // An empty search returns the unfiltered first page.
        search(list, "");
        waitFor(() -> rows(list) == 10);
        assertEquals(first, texts(list, R.id.tv_tender_title).get(0));
    }

    private static void search(RecyclerView list, String word) {
        EditText box = ((View) list.getParent().getParent()).findViewById(R.id.et_search);
        box.setText(word);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
