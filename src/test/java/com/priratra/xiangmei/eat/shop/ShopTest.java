package com.priratra.xiangmei.eat.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.priratra.xiangmei.eat.AppTest;

import java.util.ArrayList;
import java.util.List;

/** What the shop's tests share: reading rows and pages, and the next screen. */
abstract class ShopTest extends AppTest {

    /** The texts of a view and its children, each followed by a space. */
    static String texts(View v) {
        StringBuilder s = new StringBuilder();
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    /** The trimmed texts of an adapter's rows, as they would be drawn. */
    static List<String> rows(Adapter a, ViewGroup parent) {
        List<String> r = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) r.add(texts(a.getView(i, null, parent)).trim());
        return r;
    }

    /** The child of a group (a pager's page, a section) whose texts contain the text. */
    static View child(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        throw new AssertionError(text + " not shown");
    }

    /** The screen the last tap started, which must be the given one. */
    static Intent opened(Activity from, Class<? extends Activity> screen) {
        Intent next = started(from);
        assertNotNull("nothing started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
