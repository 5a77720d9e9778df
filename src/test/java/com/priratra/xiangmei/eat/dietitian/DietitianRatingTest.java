package com.priratra.xiangmei.eat.dietitian;

import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.label;
import static com.priratra.xiangmei.eat.dietitian.DietitianListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.priratra.xiangmei.eat.AppTest;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.CommentActivity;
import com.priratra.xiangmei.eat.activity.CommentDetailActivity;

import org.json.JSONObject;
import org.junit.Test;

/** D12 rating a dietitian after a consultation, D13 viewing a rating. */
public class DietitianRatingTest extends AppTest {

    @Test
    public void rate() throws Exception {
        loginUser();
        // user 1's consultation with dietitian 3: bought, paid and ended
        JSONObject bought = backend("http://api.example/app/dietitians/submit_buy_service?user_id=1&d_id=3").getJSONObject("content");
        String drId = bought.getString("dr_id");
        backend("http://api.example/app/pay/notify?order_code=" + bought.getString("reserve_order_sn")).getJSONObject("content");
        backend("http://api.example/app/common/change_reservation_status?dr_id=" + drId).getJSONObject("content");

        CommentActivity screen = start(CommentActivity.class, new Intent().putExtra("dId", "3").putExtra("drId", drId));
        waitUntil("the form", () -> text(screen, R.id.txt_dietitian_name).equals("王膳食"));
        assertEquals("慢病调理 儿童营养", text(screen, R.id.txt_dietitian_area));
        assertEquals("专业权威|耐心细致|方案实用|", shown(screen.findViewById(R.id.tagview)));
        click(screen, R.id.middle_layout);
        assertEquals("回复及时|态度友好|讲解清楚|", shown(screen.findViewById(R.id.tagview)));
        label(screen.findViewById(R.id.tagview), "讲解清楚").performClick();
        label(screen.findViewById(R.id.tagview), "回复及时").performClick();
        type(screen, R.id.edittext, "讲得很清楚");
        assertEquals("还可输入495字", text(screen, R.id.txt_num_tip));
        click(screen, R.id.txt_title_bar_subtitle);
        waitUntil("the rating", () -> "提交成功".equals(toast()));
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        JSONObject info = backend("http://api.example/app/dietitians_center/evaluation_detail?dr_id=" + drId).getJSONObject("content")
                .getJSONObject("info");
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
        assertTrue(text(screen, R.id.tv_date).startsWith("2023-11-1"));
    }
}
