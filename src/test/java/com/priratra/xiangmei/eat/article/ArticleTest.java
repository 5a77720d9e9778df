/*
 * Covers the article screen and a goods' article list against the test backend. The article tests
 * cover reading, liking, commenting and replying, favouriting, sharing, and taps made before the
 * article loads; the list test pages through goods 5's articles. open builds ArticleActivity step
 * by step so a DataSetObserver can count the list's adapter changes in loads before any reply
 * arrives, and then waits for that count. shown and texts flatten list rows into text lines that
 * tests match with startsWith and contains. send drives the comment dialog and is also used by
 * MessageTest.
 */
package com.priratra.xiangmei.eat.article;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.EatApplication;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ArticleActivity;
import com.priratra.xiangmei.eat.activity.ArticleListActivity;
import com.priratra.xiangmei.eat.activity.EatDetailActivity;
import com.priratra.xiangmei.eat.activity.LoginActivity;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.sharesdk.onekeyshare.OnekeyShare;

/** C1–C6: reading, liking, commenting, favouriting and sharing an article, and a goods' article list. */
public class ArticleTest extends AppTest {

    /** The loads of the article opened last. */
    static int[] loads = {0};

    /** Opens an article as the home carousel does and waits for its load. */
    static ArticleActivity open(String id) {
        // Only create() runs here, so the list's adapter exists and the observer is attached
        // before start, resume and the reply that fills the list.
        ActivityController<ArticleActivity> c = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(EatApplication.mContext, ArticleActivity.class).putExtra("id", id)).create();
        // loads is a one-element array so the anonymous observer can increment it and the
        // waitUntil lambda can read it; it is reset for each open.
        loads[0] = 0;
        ((ListView) c.get().findViewById(R.id.listview)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                loads[0]++;
            }
        });
        ArticleActivity a = c.start().resume().visible().get();
        // The article counts as loaded at the adapter's first change notification.
        waitUntil("article " + id, () -> loads[0] > 0);
        return a;
    }

    /** The text of every row of a list, one line per row. */
    static String shown(ListView list) {
        StringBuilder s = new StringBuilder();
        // Each row is rendered through getView with no recycled view, so rows off screen are
        // included too. Every row starts with a newline and every TextView's text is followed by a
        // space, as in "\n吃货小王 每天早上都吃一个苹果。 ".
        for (int i = 0; i < list.getAdapter().getCount(); i++) texts(list.getAdapter().getView(i, null, list), s.append('\n'));
        return s.toString();
    }

    static void texts(View v, StringBuilder s) {
        // Walks the view tree depth first, visiting children in index order, so a row's text
        // follows its layout order.
        if (v instanceof TextView) s.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), s);
    }

    /** Types into the bottom comment dialog and taps 发送. */
    static AlertDialog send(String text) {
        // Takes the latest AlertDialog, so it must be called right after the tap that opens the
        // comment dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((TextView) d.findViewById(R.id.evaluate)).setText(text);
        d.findViewById(R.id.txt_send).performClick();
        // Idles the main looper so work posted by the send tap runs before the caller checks the
        // dialog or the toast.
        shadowOf(getMainLooper()).idle();
        return d;
    }

    @Test
    public void readArticle() {
        ArticleActivity a = open("1");
        assertEquals("一天一苹果，医生远离我？", text(a, R.id.txt_title));
        assertEquals("张营养", text(a, R.id.txt_author));
        assertTrue(text(a, R.id.txt_praise).matches("\\d+"));
        assertEquals("http://api.example/goods/article_detail?ga_id=1", shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        String comments = shown((ListView) a.findViewById(R.id.listview));
        assertTrue(comments, comments.contains("\n吃货小王 每天早上都吃一个苹果。"));
        assertTrue(comments, comments.contains("\n营养控 @吃货小王 我也是，坚持三年了。"));
    }

    @Test
    public void likeArticle() throws Exception {
        ArticleActivity a = open("3");
        int n = Integer.parseInt(text(a, R.id.txt_praise));
        View zan = a.findViewById(R.id.ll_zan);
        zan.performClick();
        zan.performClick(); // ignored: the first like is still on its way
        waitUntil("liked", () -> "点赞成功".equals(toast()));
        // Exactly one like is added, on screen and in the backend's count_zan; with n at 4, both
        // read 5.
        assertEquals(String.valueOf(n + 1), text(a, R.id.txt_praise));
        assertEquals(n + 1, backend("http://api.example/app/goods/goods_articles_info?ga_id=3").getJSONObject("content")
                .getJSONObject("info").getInt("count_zan"));
    }

    @Test
    public void commentAndReply() throws Exception {
        loginUser();
        ArticleActivity a = open("1");
        ListView list = a.findViewById(R.id.listview);
        // Tapping a comment opens the dialog as a reply to its author, so the posted row reads
        // "@营养控".
        list.performItemClick(null, 1, 1); // 营养控's comment
        send("三年真厉害");
        waitUntil("reply", () -> "吐槽成功".equals(toast()));
        click(a, R.id.txt_spitslot);
        send("收藏了，明天试试");
        // The new top-level comment becomes the list's first row.
        waitUntil("comment", () -> shown(list).startsWith("\n吃货小王 收藏了，明天试试"));
        assertTrue(shown(list).contains("\n吃货小王 @营养控 三年真厉害"));
        // Reopening the article reloads the comments from the server, which shows both were
        // stored.
        String again = shown((ListView) open("1").findViewById(R.id.listview));
        assertTrue(again, again.contains("\n吃货小王 @营养控 三年真厉害") && again.contains("\n吃货小王 收藏了，明天试试"));
    }

    @Test
    public void commentMistakes() throws Exception {
        ArticleActivity anonymous = open("2");
        click(anonymous, R.id.txt_spitslot);
        // Without a logged-in user, the comment button opens LoginActivity instead of the dialog.
        assertEquals(LoginActivity.class.getName(), started(anonymous).getComponent().getClassName());
        loginUser();
        ArticleActivity a = open("2");
        int rows = a.<ListView>findViewById(R.id.listview).getCount();
        click(a, R.id.txt_spitslot);
        // Whitespace counts as empty: the dialog stays open, a toast complains, and no row is
        // added.
        assertTrue(send("   ").isShowing());
        assertEquals("吐槽内容不能为空", toast());
        assertEquals(rows, a.<ListView>findViewById(R.id.listview).getCount());
    }

    @Test
    public void favouriteAndUnfavourite() throws Exception {
        loginUser();
        ArticleActivity a = open("1");
        View fav = a.findViewById(R.id.img_title_bar_action2);
        // Tag 1 means not favourite and 2 favourite, the same values the server returns in
        // is_collect.
        assertEquals(1, fav.getTag());
        click(a, R.id.img_title_bar_action2);
        waitUntil("favourite", () -> "收藏成功".equals(toast()));
        assertEquals(2, fav.getTag());
        assertEquals(2, backend("http://api.example/app/goods/goods_articles_info?ga_id=1&user_id=1").getJSONObject("content")
                .getInt("is_collect"));
        click(a, R.id.img_title_bar_action2);
        waitUntil("unfavourite", () -> "取消收藏成功".equals(toast()));
        assertEquals(1, fav.getTag());
        assertEquals(1, backend("http://api.example/app/goods/goods_articles_info?ga_id=1&user_id=1").getJSONObject("content")
                .getInt("is_collect"));
    }

    @Test
    public void favouriteRefused() throws Exception {
        loginUser();
        ArticleActivity a = open("3");
        // The collect request is refused, so the tag must stay 1 and the failure toast is shown.
        failNext("/app/goods/collect_articles", 5);
        click(a, R.id.img_title_bar_action2);
        waitUntil("refused", () -> "收藏失败".equals(toast()));
        assertEquals(1, a.findViewById(R.id.img_title_bar_action2).getTag());
    }

    /** Share, favourite and like wait for the article: tapped before it has loaded, they do nothing. */
    @Test
    public void tapsBeforeTheArticleLoads() throws Exception {
        loginUser();
        OnekeyShare.lastShared = null;
        // The like count is read before the article's info request is refused, so it can be
        // compared once the taps are over.
        int zan = backend("http://api.example/app/goods/goods_articles_info?ga_id=3").getJSONObject("content").getJSONObject("info").getInt("count_zan");
        failNext("/app/goods/goods_articles_info", 5);
        ArticleActivity a = start(ArticleActivity.class, new Intent().putExtra("id", "3"));
        for (int id : new int[] {R.id.img_title_bar_action1, R.id.img_title_bar_action2, R.id.ll_zan}) click(a, id);
        // There is no event to wait for when nothing must happen, so a second of sleeping and
        // idling gives any wrongly sent share or like time to show up.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(null, OnekeyShare.lastShared);
        assertEquals(zan, backend("http://api.example/app/goods/goods_articles_info?ga_id=3").getJSONObject("content").getJSONObject("info").getInt("count_zan"));
    }

    /** Article 2 is user 1's favourite: it loads once, with the user id, and shows so. */
    @Test
    public void favouriteOpensAsFavourite() throws Exception {
        loginUser();
        View fav = open("2").findViewById(R.id.img_title_bar_action2);
        // The same fixed wait lets a second load, if one were made, reach the counter, so loads
        // staying at 1 shows the info was fetched only once.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, loads[0]);
        assertEquals(2, fav.getTag());
    }

    @Test
    public void shareArticle() {
        OnekeyShare.lastShared = null;
        click(open("1"), R.id.img_title_bar_action1);
        assertEquals("一天一苹果，医生远离我？", OnekeyShare.lastShared.title);
        assertEquals("苹果的营养价值与正确吃法。", OnekeyShare.lastShared.text);
        assertEquals("http://eat.example/goods/article_detail?ga_id=1", OnekeyShare.lastShared.url);
        assertEquals("http://api.example/img/article1.png", OnekeyShare.lastShared.imageUrl);
    }

    /**
     * Goods 5 has 11 articles: the list opens from the goods' detail, ends a refresh the server refuses, refreshes page
     * 1, ends a page 2 the server refuses, loads page 2 on reaching the end again, which the list shows only once parsed,
     * and opens one.
     */
    @Test
    public void articlesOfGoods() throws Exception {
        EatDetailActivity d = start(EatDetailActivity.class, new Intent().putExtra("Id", 5));
        // Advances the main looper's clock by a second so delayed work posted at start runs before
        // waiting for the goods name.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("goods 5", () -> !text(d, R.id.tv_name).isEmpty());
        click(d, R.id.btn_more);
        ArticleListActivity l = start(ArticleListActivity.class, started(d));
        assertEquals("相关文章(11)", text(l, R.id.txt_title_bar_title));
        ListView list = l.findViewById(R.id.listview);
        PtrFrameLayout refresh = l.findViewById(R.id.swiperefresh);
        failNext("/app/goods/goods_articles_list", 5);
        // Dragging 400 px down from (100,100) pulls to refresh; this first refresh is refused and
        // must still end.
        drag(refresh, 100, 100, 0, 400);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("refused refresh ended", () -> !refresh.isRefreshing());
        drag(refresh, 100, 100, 0, 400);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Page 1 holds 10 of the 11 articles, so page 2 holds only the eleventh.
        waitUntil("page 1", () -> list.getAdapter().getCount() == 10);
        refuseTheNextPage(list, "/app/goods/goods_articles_list", "ArticleListActivity");
        // Page 2's reply is held in tasks: running it leaves the count at 10 until the main looper
        // is idled, so rows reach the adapter only on the main thread.
        List<Runnable> tasks = holdTasks();
        // Selecting the tenth row reaches the end of the list, which asks for the next page.
        list.setSelection(9);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil("page 2's reply", () -> !tasks.isEmpty());
        tasks.get(0).run();
        assertEquals(10, list.getAdapter().getCount());
        shadowOf(getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getCount());
        assertTrue(shown(list).endsWith("\n胡萝卜小知识 第1篇 胡萝卜的营养与吃法。 王膳食 0人喜欢 "));
        // Position 10 is the eleventh article, and tapping it starts a screen with id extra "5".
        list.performItemClick(null, 10, 10);
        assertEquals("5", started(l).getStringExtra("id"));
    }
}
