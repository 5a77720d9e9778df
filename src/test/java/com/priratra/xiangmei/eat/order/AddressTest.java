/*
 * Drives the address screens under Robolectric: the list screen opening the add and edit form,
 * swipe delete, the form refusing to save without a region, and the order form's address picker
 * paging, failing and running logged out. Each test starts its screens through the shared helpers,
 * waits with waitUntil for the asynchronous loads to land on the main looper, and checks both what
 * the views show and, through backend calls, what the server now holds. chooseNanshan opens the
 * region popup and sets the three wheels from positions looked up in parsed region data, not from
 * fixed indices.
 */
package com.priratra.xiangmei.eat.order;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chanven.lib.cptr.PtrFrameLayout;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.activity.ModifyAddressActivity;
import com.priratra.xiangmei.eat.activity.MyAddressActivity;
import com.priratra.xiangmei.eat.activity.PickerAddressActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.region.BaseInfo;
import com.priratra.xiangmei.eat.entity.region.Province;
import com.priratra.xiangmei.eat.entity.region.Region;
import com.priratra.xiangmei.eat.model.Address;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.RegionUtil;
import com.priratra.xiangmei.eat.wheelpicker.view.WheelCrossPicker;

import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** B16 my addresses (list, delete, to edit and add) and B17 the add / edit form with its region wheels. */
public class AddressTest extends OrderBase {

    /**
     * Gives the position of the region whose region_id equals id, and fails the test when none
     * matches, so a missing id never becomes a wheel index.
     */
    private static int index(List<? extends BaseInfo> list, String id) {
        for (int i = 0; i < list.size(); i++) if (list.get(i).region_id.equals(id)) return i;
        throw new AssertionError("no region " + id);
    }

    /** Turns the three wheels to 广东省 深圳市 南山区 (ids from res/raw/region.json) and confirms. */
    private static void chooseNanshan(ModifyAddressActivity screen) {
        // A one-slot array lets the lambda below hand the popup it found back to this method.
        PopupWindow[] popup = new PopupWindow[1];
        // The click is repeated on each poll until the application's latest popup window exists
        // and is showing.
        waitUntil("the region wheels", () -> {
            click(screen, R.id.rl_province);
            return (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null && popup[0].isShowing();
        });
        View v = popup[0].getContentView();
        // Positions come from this parsed data: province 440000 gives p, then 440300 within that
        // province's cities gives c, then 440305 within that city's areas.
        Region region = RegionUtil.hanldeData(screen);
        int p = index(region.province, "440000");
        Province guangdong = region.province.get(p);
        int c = index(guangdong.city, "440300");
        ((WheelCrossPicker) v.findViewById(R.id.province_wheel)).setItemIndex(p);
        ((WheelCrossPicker) v.findViewById(R.id.city_wheel)).setItemIndex(c);
        ((WheelCrossPicker) v.findViewById(R.id.area_wheel)).setItemIndex(index(guangdong.city.get(c).area, "440305"));
        // Confirming applies the three wheel positions, and the field then reads province, city
        // and area joined by single spaces.
        v.findViewById(R.id.txt_ok).performClick();
        assertEquals("广东省 深圳市 南山区", text(screen, R.id.txt_province));
    }

    /**
     * Waits for the row whose Address has exactly this consignee; the name also serves as the
     * wait's description.
     */
    private static int rowOf(ListView list, String consignee) {
        return rowOf(list, consignee, a -> ((Address) a).getConsignee().equals(consignee));
    }

    /**
     * Taps the title bar's subtitle, which saves, waits for the form to finish, and then reads the
     * toast, so answer must be the last toast shown.
     */
    private static void save(ModifyAddressActivity screen, String answer) {
        click(screen, R.id.txt_title_bar_subtitle);
        waitUntil(answer, screen::isFinishing);
        assertEquals(answer, toast());
    }

    @Test
    public void addsFromTheListThenEditsIt() throws Exception {
        loginUser();
        // A controller is used instead of start() because the test pauses and resumes this screen
        // to bring its list up to date after each save.
        ActivityController<MyAddressActivity> mine = Robolectric.buildActivity(MyAddressActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyAddressActivity.class)).setup();
        click(mine.get(), R.id.txt_add_address);
        // The form is started from the intent the list screen fired, so it gets whatever extras
        // the add button set.
        ModifyAddressActivity add = start(ModifyAddressActivity.class, started(mine.get()));
        assertEquals("新增地址", text(add, R.id.txt_title_bar_title));
        type(add, R.id.edittext_addressee, "赵新址");
        type(add, R.id.edittext_phone, "13700000007");
        chooseNanshan(add);
        type(add, R.id.edittext_address, "高新南一道2号");
        type(add, R.id.edittext_post_code, "518057");
        // 保存成功 is the add path's toast; the edit path below expects 修改成功.
        save(add, "保存成功");

        mine.pause().resume();
        ListView list = mine.get().findViewById(R.id.listview);
        int at = rowOf(list, "赵新址");
        View row = row(list, at);
        // The row's address line is the region text and the detail joined by a space.
        assertEquals("广东省 深圳市 南山区 高新南一道2号", ((TextView) row.findViewById(R.id.txt_item_address)).getText().toString());
        // Clicking a row opens the form in edit mode, with the title 修改地址 checked below.
        list.performItemClick(row, at, at);

        ModifyAddressActivity edit = start(ModifyAddressActivity.class, started(mine.get()));
        // The edit form fills its fields asynchronously, so the addressee is awaited before title
        // and region are compared.
        waitUntil("the address to edit", () -> text(edit, R.id.edittext_addressee).equals("赵新址"));
        assertEquals("修改地址", text(edit, R.id.txt_title_bar_title));
        assertEquals("广东省 深圳市 南山区", text(edit, R.id.txt_province));
        type(edit, R.id.edittext_address, "高新南一道8号");
        save(edit, "修改成功");

        mine.pause().resume();
        // rowOf runs again inside each poll because the row's position can change when the list
        // reloads.
        waitUntil("the edited address", () -> ((Address) list.getItemAtPosition(rowOf(list, "赵新址"))).getAddress().endsWith("8号"));
    }

    @Test
    public void swipeDeletesAnAddress() throws Exception {
        loginUser();
        // Seeds an address for user 1 straight on the server; the Chinese consignee is URL-encoded
        // as UTF-8.
        backend("http://shop.example/app/user_center/add_address?user_id=1&consignee=" + URLEncoder.encode("钱旧址", "UTF-8")
                + "&phone=13700000008&province=440000&city=440300&area=440305&detail_address=1&zipcode=518057&is_default=2");
        MyAddressActivity screen = start(MyAddressActivity.class, new Intent());
        ListView list = screen.findViewById(R.id.listview);
        swipeAndTapMenu(list, rowOf(list, "钱旧址"));
        waitUntil("deleted", () -> "删除成功".equals(toast()));
        // Every remaining item is checked, in the list and on the server with perpage=99, so the
        // address must be gone on both sides.
        for (int i = 0; i < list.getCount(); i++) assertFalse(((Address) list.getItemAtPosition(i)).getConsignee().equals("钱旧址"));
        assertFalse(backend("http://shop-api.example/app/user_center/my_address?user_id=1&perpage=99&nowindex=1").toString().contains("钱旧址"));
    }

    /** B17's checks: a name and a phone but no region. */
    @Test
    public void savingWithoutARegionIsRefused() throws Exception {
        loginUser();
        // IsAddAddress true opens the form in add mode without going through the list screen.
        ModifyAddressActivity screen = start(ModifyAddressActivity.class, new Intent().putExtra("IsAddAddress", true));
        type(screen, R.id.edittext_addressee, "孙无区");
        type(screen, R.id.edittext_phone, "13700000009");
        // Saving with a name and a phone but no region must toast 请选择地区 and leave the form open.
        click(screen, R.id.txt_title_bar_subtitle);
        assertEquals("请选择地区", toast());
        assertFalse(screen.isFinishing());
    }

    /**
     * The list's parent is its PtrFrameLayout, whose isRefreshing tells whether the
     * pull-to-refresh spinner is still running.
     */
    private static boolean refreshing(ListView list) {
        return ((PtrFrameLayout) list.getParent()).isRefreshing();
    }

    /** The order form's address picker, as the form opens it. */
    private static ListView picker() {
        return start(PickerAddressActivity.class, new Intent()).findViewById(R.id.listview);
    }

    @Test
    public void pickerShowsTenAddressesThenTheNextOnReachingTheEnd() throws Exception {
        // Caches user 2 as the logged-in user, so the picker asks for user 2's addresses, which
        // the loop then grows by eleven.
        new EatDataCache<UserInfo>().putData("UserInfo", UserInfo.parseJsonObject(new JSONObject("{\"user_id\":2}")));
        for (int i = 0; i < 11; i++)
            backend("http://shop.example/app/user_center/add_address?user_id=2&consignee=r" + i
                    + "&phone=13700000002&province=440000&city=440300&area=440305&detail_address=1&zipcode=518057&is_default=2");
        // total comes from page_config, so the last check holds whatever user 2 held before: with
        // no earlier addresses, total is 11 and page 2 leaves min(11, 20) = 11 rows.
        int total = backend("http://shop-api.example/app/user_center/my_address?user_id=2&perpage=10&nowindex=1")
                .getJSONObject("content").getJSONObject("page_config").getInt("total");
        ListView list = picker();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1200)); // the opening refresh loads page 1 again
        // Page 1 is settled once the list shows 10 rows and two refresh completions are logged.
        waitUntil("page 1, twice", () -> list.getCount() == 10 && logged("PickerAddressActivity", "onRefreshComplete") == 2);
        loadMoreAgainAfterARefusal(list, "/app/user_center/my_address", "PickerAddressActivity");
        waitUntil("page 2", () -> list.getCount() == Math.min(total, 20));
    }

    @Test
    public void pickerParsesAddressesOffTheListAndShowsThemOnTheMainThread() throws Exception {
        loginUser();
        // holdTasks keeps the replies' parsing tasks here; rowsWhileParsing runs one on its own
        // thread and counts rows while the main looper stands, which must still be 0.
        List<Runnable> tasks = holdTasks();
        ListView list = picker();
        assertEquals(0, rowsWhileParsing(tasks, 1, list));
        waitUntil("the addresses", () -> list.getCount() > 0);
    }

    @Test
    public void pickerEndsTheRefreshOnARefusal() throws Exception {
        loginUser();
        // The next my_address request is made to fail with code 5, and the picker's refresh must
        // still end.
        failNext("/app/user_center/my_address", 5);
        ListView list = picker();
        waitUntil("the refusal", () -> !refreshing(list));
    }

    @Test
    public void pickerLoggedOutLoadsNoAddresses() throws Exception {
        // With no user cached, the refresh must still end and leave the list empty.
        ListView list = picker();
        waitUntil("the refresh ended", () -> !refreshing(list));
        assertEquals(0, list.getCount());
    }
}
