/*
 * Drives the search screen through a tapped hot word, a typed English keyword and a search with no
 * hits, then checks on a fresh screen the history those searches left and its clearing.
 */
package com.priratra.xiangmei.eat.shop;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.SearchActivity;

import org.junit.Test;

/** B6: hot words, typed words and the history lead to goods; the history outlives the screen. */
public class SearchTest extends ShopTest {

    @Test
    public void hotWordsHistoryAndResults() {
        SearchActivity s = start(SearchActivity.class, new Intent());
        ViewGroup hot = s.findViewById(R.id.tag_hot);
        GridView results = s.findViewById(R.id.gridview_search);
        waitUntil("the hot words", () -> hot.getChildCount() > 0);
        child(hot, "燕麦").performClick();
        waitUntil("the oats", () -> results.getVisibility() == View.VISIBLE);
        assertEquals(asList("燕麦"), rows(results.getAdapter(), results));
        // A shown result list hides the layout_keys panel; emptying the box brings it back.
        assertEquals(View.GONE, s.findViewById(R.id.layout_keys).getVisibility());

        EditText box = s.findViewById(R.id.edit_search);
        box.setText("");
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_keys).getVisibility());
        box.setText("apple");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The English keyword gives a row showing the Chinese name, so the search matches more
        // than the shown name.
        waitUntil("the apples", () -> asList("苹果").equals(rows(results.getAdapter(), results)));
        results.performItemClick(null, 0, 0);
        // Tapping the first row opens the detail screen with that goods' id in the Id extra.
        assertEquals(6, opened(s, EatDetailActivity.class).getIntExtra("Id", 0));

        box.setText("榴莲");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil("no durian", () -> s.findViewById(R.id.txt_no_result).getVisibility() == View.VISIBLE);
        assertEquals(0, results.getCount());

        SearchActivity again = start(SearchActivity.class, new Intent());
        ViewGroup history = again.findViewById(R.id.tag_history);
        // Newest first, with the tapped hot word counted as a search; texts() ends each tag with a
        // space, hence the trailing one.
        assertEquals("榴莲 apple 燕麦 ", texts(history));
        click(again, R.id.txt_clear_history);
        assertTrue(texts(history).isEmpty());
    }
}
