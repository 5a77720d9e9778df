/*
 * Tests the dietitian tab on the main screen and dietitian search, and provides static
 * view-reading helpers that the other dietitian tests import. shown flattens a view tree into its
 * texts, each ending in "|", and row, label and pick find views by that text, so assertions match
 * what the user sees. The tab tests wait for three dietitians, then sort and filter through the
 * popups. The search test registers Events on EventBus to count how many searches reached the main
 * thread.
 */
package com.priratra.xiangmei.eat.dietitian;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.DieticianDetailActivity;
import com.priratra.xiangmei.eat.activity.DietitianSearchActivity;
import com.priratra.xiangmei.eat.activity.MainActivity;
import com.priratra.xiangmei.eat.model.EventInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import de.greenrobot.event.EventBus;

/** D1 the Dietician tab: count, list, sort, field and region popups, the end of paging; D2 search. */
public class DietitianListTest extends AppTest {

    /** The texts a view shows, each followed by "|". */
    static String shown(View v) {
        // A TextView ends the recursion; the "|" marks where its text ends.
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        // Goes depth-first in child order; any other kind of leaf view adds nothing.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(shown(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /** The names of the rows a list shows, in order. */
    static String names(ViewGroup list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children without txt_item_name are skipped.
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txt_item_name);
            if (name != null) b.append(name.getText()).append(' ');
        }
        // trim drops the last space. An empty list gives "", which split still turns into one
        // element.
        return b.toString().trim();
    }

    /** The text view under the root that shows exactly the text, or null. */
    static View label(View v, String text) {
        // An exact match, not contains; the first match depth-first wins.
        if (v instanceof TextView) return text.equals(((TextView) v).getText().toString()) ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = label(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    /** The row of a list that shows the text. */
    static View row(ViewGroup list, String text) {
        // Matching text + "|" needs a view's text to end with the text, so 张营养 does not match a
        // text such as 张营养师.
        for (int i = 0; i < list.getChildCount(); i++) if (shown(list.getChildAt(i)).contains(text + "|")) return list.getChildAt(i);
        // The failure message lists the shown texts, which makes a missing row easy to read.
        throw new AssertionError(text + " is not shown in " + shown(list));
    }

    /** Picks the row showing the text in a list of the popup that is open. */
    static void pick(int list, String text) {
        // The latest popup is the one the last click opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView lv = (ListView) popup.getContentView().findViewById(list);
        for (int i = 0; i < lv.getCount(); i++)
            if (shown(lv.getAdapter().getView(i, null, lv)).contains(text + "|")) {
                // A null view is passed, so the click is handled by position alone.
                lv.performItemClick(null, i, i);
                return;
            }
        throw new AssertionError(text + " is not in the popup");
    }

    @Test
    public void browseFilterAndPage() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_dietician);
        View tab = (View) main.findViewById(R.id.custom_num).getParent();
        ViewGroup list = (ViewGroup) tab.findViewById(R.id.listview);
        // Three names mean the first load has arrived.
        waitUntil("the dietitians", () -> names(list).split(" ").length == 3);
        assertEquals("3名营养专家已加入很会吃", text(main, R.id.txt_dietician));
        assertTrue(shown(row(list, "张营养")).contains("广东省 深圳市|减重塑形 慢病调理"));

        ScrollView scroll = (ScrollView) tab.getParent();
        // Scrolling the outer ScrollView to the bottom asks for more; with all three already
        // shown, the app toasts that there is no more.
        scroll.fullScroll(View.FOCUS_DOWN);
        shadowOf(getMainLooper()).idle();
        assertEquals("没有更多了!", toast());

        click(main, R.id.rl_auto_sort);
        // pop_list_1 is the only list of the sort and field popups and the province list of the
        // region popup.
        pick(R.id.pop_list_1, "价格从低到高");
        waitUntil("by price", () -> names(list).equals("王膳食 张营养 李健康"));
        click(main, R.id.rl_profession_sort);
        pick(R.id.pop_list_1, "慢病调理");
        waitUntil("one field", () -> names(list).equals("王膳食 张营养"));
        click(main, R.id.rl_region_sort);
        pick(R.id.pop_list_1, "广东省");
        // The region picks go province, city, district; each pick fills the next list.
        pick(R.id.pop_list_2, "深圳市");
        pick(R.id.pop_list_3, "南山区");
        waitUntil("one district", () -> names(list).equals("张营养"));
        // The region button takes the district's name.
        assertEquals("南山区", text(main, R.id.txt_region_sort));

        row(list, "张营养").performClick();
        assertEquals(1, started(main).getIntExtra("Did", 0));
    }

    /** 浙江省 › 全部 lists the province's dietitians. */
    @Test
    public void wholeProvince() {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.tab_dietician);
        ViewGroup list = (ViewGroup) ((View) main.findViewById(R.id.custom_num).getParent()).findViewById(R.id.listview);
        waitUntil("the dietitians", () -> names(list).split(" ").length == 3);
        click(main, R.id.rl_region_sort);
        pick(R.id.pop_list_1, "浙江省");
        pick(R.id.pop_list_2, "全部");
        waitUntil("Zhejiang's", () -> names(list).equals("王膳食"));
    }

    @Test
    public void search() {
        DietitianSearchActivity search = start(DietitianSearchActivity.class, new Intent());
        type(search, R.id.edit_search, "健康");
        // Advances the main looper by 500 ms so that a delayed search can fire.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        ViewGroup list = (ViewGroup) search.findViewById(R.id.listview);
        waitUntil("the match", () -> names(list).equals("李健康"));
        row(list, "李健康").performClick();
        Intent next = started(search);
        assertEquals(DieticianDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("Did", 0));
    }

    /** The events the app posts, by code, as they reach the main thread. */
    public static class Events {
        /**
         * Event codes in arrival order, added on the main thread.
         */
        final List<Integer> seen = new ArrayList<>();

        /**
         * EventBus finds this handler by its onEventMainThread name.
         */
        public void onEventMainThread(EventInfo e) {
            seen.add(e.what);
        }
    }

    /** D2: a word typed over one not yet searched is searched alone; a failed search is not taken for an unfollow. */
    @Test
    public void searchOnceForTheLastWordAndFailQuietly() throws Exception {
        // A detail screen is open first, so that a search event taken for an unfollow would show
        // as a toast there.
        DieticianDetailActivity page = start(DieticianDetailActivity.class, new Intent().putExtra("Did", 1));
        waitUntil("the dietitian", () -> !text(page, R.id.tv_name).isEmpty());
        DietitianSearchActivity search = start(DietitianSearchActivity.class, new Intent());
        Events events = new Events();
        EventBus.getDefault().register(events);
        type(search, R.id.edit_search, "张");
        // 健康 is typed over 张 before the delay passes, so only 健康 should be searched.
        type(search, R.id.edit_search, "健康");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("the results", () -> events.seen.size() > 0);
        // Waits and idles again so that a late second search would show up as a second event.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        // Exactly one event: one search, for the last word only.
        assertEquals("[1048609]", events.seen.toString());
        assertEquals("李健康", names((ViewGroup) search.findViewById(R.id.listview)));
        failNext("/app/dietitians/list_view", 5);
        type(search, R.id.edit_search, "营养");
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil("the failure", () -> events.seen.size() > 1);
        // The failed search posts an event too, yet no toast appears.
        assertNull(toast());
    }
}
