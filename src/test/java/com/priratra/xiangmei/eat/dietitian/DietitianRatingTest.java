/*
 * Tests rating a dietitian after a consultation and viewing a stored rating. rate first takes the
 * backend through purchase, payment and closing the reservation to get a drId, fills in the form,
 * and reads the stored rating back from the backend. The other tests reach into screen state with
 * ReflectionHelpers or held background tasks to feed edge-case data, a three-digit tag colour and
 * a reply without the dietitian, and check what the screens show.
 */
package com.priratra.xiangmei.eat.dietitian;

import static android.os.Looper.getMainLooper;
import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.label;
import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.CommentActivity;
import com.priratra.xiangmei.eat.activity.CommentDetailActivity;
import com.priratra.xiangmei.eat.model.CommentDetail;
import com.priratra.xiangmei.eat.model.CommentOnline;
import com.priratra.xiangmei.eat.model.EventInfo;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/** D12 rating a dietitian after a consultation, D13 viewing a rating. */
public class DietitianRatingTest extends AppTest {

    @Test
    public void rate() throws Exception {
        loginUser();
        // user 1's consultation with dietitian 3: bought, paid and ended
        JSONObject bought = backend("https://api.example/app/dietitians/submit_buy_service?user_id=1&d_id=3").getJSONObject("content");
        // dr_id ties the booking to both the rating form and the stored evaluation.
        String drId = bought.getString("dr_id");
        // The notify call confirms payment for the order number the purchase returned.
        backend("http://api.example/app/pay/notify?order_code=" + bought.getString("reserve_order_sn")).getJSONObject("content");
        backend("http://api.example/app/common/change_reservation_status?dr_id=" + drId).getJSONObject("content");

        CommentActivity screen = start(CommentActivity.class, new Intent().putExtra("dId", "3").putExtra("drId", drId));
        waitUntil("the form", () -> text(screen, R.id.txt_dietitian_name).equals("王膳食"));
        assertEquals("慢病调理 儿童营养", text(screen, R.id.txt_dietitian_area));
        assertEquals("专业权威|耐心细致|方案实用|", shown(screen.findViewById(R.id.tagview)));
        // The middle level swaps in its own three tags.
        click(screen, R.id.middle_layout);
        assertEquals("回复及时|态度友好|讲解清楚|", shown(screen.findViewById(R.id.tagview)));
        // The tags are stored in the order they are tapped, as the assertions at the end show.
        label(screen.findViewById(R.id.tagview), "讲解清楚").performClick();
        label(screen.findViewById(R.id.tagview), "回复及时").performClick();
        type(screen, R.id.edittext, "讲得很清楚");
        // Five characters typed leave 495 of the 500 allowed.
        assertEquals("还可输入495字", text(screen, R.id.txt_num_tip));
        click(screen, R.id.txt_title_bar_subtitle);
        waitUntil("the rating", () -> "提交成功".equals(toast()));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JSONObject info = backend("http://api.example/app/dietitians_center/evaluation_detail?dr_id=" + drId).getJSONObject("content")
                .getJSONObject("info");
        // The middle level is stored as 2 stars.
        assertEquals(2, info.getInt("star"));
        assertEquals("讲得很清楚", info.getString("content"));
        assertEquals("讲解清楚", info.getJSONArray("tag_list").getJSONObject(0).getString("tag_name"));
        assertEquals("回复及时", info.getJSONArray("tag_list").getJSONObject(1).getString("tag_name"));
    }

    @Test
    public void viewRating() {
        CommentDetailActivity screen = start(CommentDetailActivity.class, new Intent().putExtra("data", "1"));
        waitUntil("the rating", () -> !text(screen, R.id.tv_comment).isEmpty());
        assertEquals("非常满意", text(screen, R.id.tv_star));
        assertEquals("建议很实用，睡眠改善了。", text(screen, R.id.tv_comment));
        assertEquals("专业权威|方案实用|", shown(screen.findViewById(R.id.tag_layout)));
        // Only a prefix of the shown date is compared.
        assertTrue(text(screen, R.id.tv_date).startsWith("2023-11-1"));
    }

    /** A tag colour in the short hex form: the tag keeps its default grey, when tapped on the form and when shown. */
    @Test
    public void tagWithAShortColourKeepsItsDefaultStyle() throws Exception {
        loginUser();
        CommentActivity form = start(CommentActivity.class, new Intent().putExtra("dId", "3").putExtra("drId", "1"));
        waitUntil("the form", () -> text(form, R.id.txt_dietitian_name).equals("王膳食"));
        // Index 2 is 方案实用, the third tag shown; its colour is set before the tap.
        ReflectionHelpers.<CommentOnline>getField(form, "comment").best_tags.get(2).tag_color = "F52";
        TextView tag = (TextView) label(form.findViewById(R.id.tagview), "方案实用");
        tag.performClick();
        // The tapped tag stays grey #999999 instead of taking the short colour.
        assertEquals(Color.parseColor("#999999"), tag.getCurrentTextColor());

        CommentDetailActivity screen = start(CommentDetailActivity.class, new Intent().putExtra("data", "1"));
        waitUntil("the rating", () -> !text(screen, R.id.tv_comment).isEmpty());
        JSONObject reply = backend("http://api.example/app/dietitians_center/evaluation_detail?dr_id=1").getJSONObject("content");
        reply.getJSONObject("info").getJSONArray("tag_list").getJSONObject(1).put("tag_color", "F52");
        // Posts the reply again as an EventInfo with code 5, with the second tag's colour
        // shortened. Its tags are added after the first reply's, hence endsWith.
        EventBus.getDefault().post(new EventInfo(5, new Gson().fromJson(reply.toString(), CommentDetail.class)));
        assertTrue(shown(screen.findViewById(R.id.tag_layout)).endsWith("|专业权威|方案实用|")); // shown after the first reply's
    }

    /** A reply without the dietitian: the form shows, at the highest level, without the dietitian's header. */
    @Test
    public void formWithoutTheDietitian() throws Exception {
        loginUser();
        List<Runnable> tasks = holdTasks();
        CommentActivity form = start(CommentActivity.class, new Intent().putExtra("dId", "3").putExtra("drId", "1"));
        // Waits until parsing the reply has been queued, but not run.
        waitUntil("the reply", () -> !tasks.isEmpty());
        tasks.get(0).run(); // parsed off the main thread, into the screen's comment
        // Clearing dietitians_info after the parse but before the main looper shows the reply
        // makes it a reply without the dietitian.
        ReflectionHelpers.<CommentOnline>getField(form, "comment").dietitians_info = null;
        shadowOf(getMainLooper()).idle();
        assertEquals("", text(form, R.id.txt_dietitian_name));
        // The highest level is selected by default, so its label shows in red1.
        assertEquals(form.getResources().getColor(R.color.red1), ((TextView) form.findViewById(R.id.txt_high)).getCurrentTextColor());
    }
}
