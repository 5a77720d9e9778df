/*
 * Starts the activity that the package manager resolves for this app's MAIN and LAUNCHER intent.
 * It waits until the home pager has a page and that page's picture has loaded. It then gathers the
 * visible TextView texts and checks two known ones. Finally it lays out the window's decor view at
 * a fixed pixel size and renders it into a bitmap written as PNG.
 */
package com.priratra.xiangmei.eat;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README: mvn -B test -Dtest=StartTest): the launcher the manifest names, against the backend stand-in;
 * prints the texts of the first screen and draws it to target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTest {

    @Test
    public void launcherShowsTheHomeTab() throws Exception {
        Context app = EatApplication.mContext;
        // setPackage limits the lookup to this app's own activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        // The class is loaded from the resolved name, so the test follows whatever the manifest
        // declares; asSubclass throws if that class is not an Activity.
        Activity screen = start(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main);
        ViewPager articles = (ViewPager) screen.findViewById(R.id.listview);
        waitUntil("the home articles", () -> articles.getChildCount() > 0);
        ImageView picture = articles.getChildAt(0).findViewById(R.id.img_item_bg);
        // ImageLoader returns null here once no load is pending for the view.
        waitUntil("its picture", () -> ImageLoader.getInstance().getLoadingUriForView(picture) == null);

        View decor = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(decor, texts);
        System.out.println("Screen " + launcher.activityInfo.name + ":");
        for (String t : texts) System.out.println("  " + t);
        // The whole list is the failure message, so a failed run shows every text that was found.
        assertTrue(texts.toString(), texts.contains("水果") && texts.contains("菠菜补铁是真的吗"));

        // 720 by 1280 pixels is the configured 360 by 640 dp at xhdpi's scale of 2.
        int w = 720, h = 1280;
        decor.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, w, h);
        Bitmap shot = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    /** The texts of the TextViews on the screen, in drawing order. */
    private static void collect(View v, List<String> into) {
        // Views that are hidden or wholly clipped, such as pager pages off screen, are skipped
        // along with their children.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            // Children are visited depth-first in index order, the order a ViewGroup draws them by
            // default.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
        }
    }
}
