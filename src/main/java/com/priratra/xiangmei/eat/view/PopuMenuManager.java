/*
 * Builds and immediately shows PopupWindow dialogs for profile and filter choices. Each static
 * method inflates a layout, wires its views to a listener supplied by the caller, and returns the
 * window it has shown so the caller can keep or dismiss it. The option popups report fixed integer
 * tags. The wheel popups report each wheel selection as it happens and send (-1, "") when
 * cancelled. The two list popups report a code together with a Menu that holds a name and a region
 * id. The class keeps no fields, so each window holds its own views and listeners in the closures
 * created for it.
 */
package com.priratra.xiangmei.eat.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.adapter.DieticianPopAdapter;
import com.priratra.xiangmei.eat.adapter.DieticianPopSingleAdapter;
import com.priratra.xiangmei.eat.db.region.RegionDao;
import com.priratra.xiangmei.eat.entity.region.Area;
import com.priratra.xiangmei.eat.entity.region.BaseInfo;
import com.priratra.xiangmei.eat.entity.region.City;
import com.priratra.xiangmei.eat.entity.region.Province;
import com.priratra.xiangmei.eat.model.Menu;
import com.priratra.xiangmei.eat.tagview.Utils;
import com.priratra.xiangmei.eat.wheelpicker.core.AbstractWheelPicker;
import com.priratra.xiangmei.eat.wheelpicker.view.WheelCrossPicker;
import com.priratra.xiangmei.eat.wheelpicker.widget.curved.WheelDatePicker;

import java.util.List;

/**
 * <p>描述：popupWindow管理者</p>
 */

public class PopuMenuManager {

    /**
     * 创建头像选择PopWindow
     */
    public static PopupWindow createPortraitPopupWindow(Context pContext, View anchor, final OnPupupClickListener listener) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_portrait, null);
        // The dismiss layout closes the window without calling the listener. The three text
        // options do the opposite: they report a tag but leave the window open.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        TextView mTxtCapturePhoto = (TextView) rootView.findViewById(R.id.txt_capture_photo);
        // The capture-photo, select-image and cancel views report tags 0, 1 and 2. Each handler
        // reads the tag back from the clicked view, so changing a setTag value changes what the
        // listener receives.
        mTxtCapturePhoto.setTag(0);
        mTxtCapturePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
            }
        });
        TextView mTxtSelectImage = (TextView) rootView.findViewById(R.id.txt_select_image);
        mTxtSelectImage.setTag(1);
        mTxtSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
            }
        });
        TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);
        mTxtCancel.setTag(2);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
            }
        });
        // MATCH_PARENT in both dimensions makes the window cover the screen, so a tap closes it
        // only through the dismiss layout's click handler below.
        PopupWindow mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable, even this empty ColorDrawable, is what lets a PopupWindow react
        // to the back key and outside touches on older platform versions.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Focusable, so the window takes key events such as back, which dismisses it, instead of
        // passing them to the activity underneath.
        mPopupWindow.setFocusable(true);
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 关闭
                mPopupWindow.dismiss();
            }
        });
        // showAsDropDown places the window below the anchor. The negative y offset equal to the
        // anchor's height lifts it so its top lines up with the anchor's top. If the anchor has
        // not been laid out yet, its height is 0 and the window starts just below it.
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        // Applies the window's current settings once it is on screen.
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * 创建工作量选择PopWindow
     */
    public static PopupWindow createWorkPopupWindow(Context pContext, View anchor, final OnPupupClickListener listener, int pCheckIndex) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_work, null);
        // Tags 1 to 3 mark the high, middle and low rows, and the cancel text gets 4. This popup's
        // values therefore start at 1, unlike the portrait popup's tags, which start at 0.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        RelativeLayout mTxtHigh = (RelativeLayout) rootView.findViewById(R.id.high_layout);
        final ImageView mImgHigh = (ImageView) rootView.findViewById(R.id.high_check_tip);
        mTxtHigh.setTag(1);
        RelativeLayout mTxtMiddle = (RelativeLayout) rootView.findViewById(R.id.middle_layout);
        final ImageView mImgMiddle = (ImageView) rootView.findViewById(R.id.middle_check_tip);
        mTxtMiddle.setTag(2);
        RelativeLayout mTxtLow = (RelativeLayout) rootView.findViewById(R.id.low_layout);
        final ImageView mImgLow = (ImageView) rootView.findViewById(R.id.low_check_tip);
        mTxtLow.setTag(3);
        // pCheckIndex sets the initial check mark. A value of 1, 2 or 3 shows exactly one tip. Any
        // other value, for example 0, leaves every tip as the layout declares it.
        switch (pCheckIndex) {
            case 1:
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
                break;
        }

        // Each row reports its tag first and then moves the check mark to itself, so exactly one
        // tip stays visible. The window is not dismissed here.
        mTxtHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
            }
        });
        mTxtMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
            }
        });
        mTxtLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
            }
        });
        TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);
        // Cancel reports 4 and, like the option rows, does not close the window itself.
        mTxtCancel.setTag(4);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
            }
        });
        PopupWindow mPopupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setFocusable(true);
        // This dismiss layout is the only view inside this popup that closes it. It does not
        // notify the listener.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();

            }
        });
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }


    /**
     * 创建吸烟选择PopWindow
     */
    public static PopupWindow createSmokePopupWindow(Context pContext, View anchor, final OnPupupClickListener listener, int pCheckIndex) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_work, null);
        // Reuses the work layout and only relabels its three rows. The tags and check-mark
        // handling match createWorkPopupWindow: 1, 2 and 3 for the rows and 4 for cancel.
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        mPopupWindow.setFocusable(true);
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        RelativeLayout mTxtHigh = (RelativeLayout) rootView.findViewById(R.id.high_layout);
        TextView mTxtHighStr = (TextView) rootView.findViewById(R.id.txt_high);
        // The row texts are overwritten after inflation while the view ids keep their names. Here
        // tag 1 means the R.string.yes row, 2 the R.string.no row and 3 the third row.
        mTxtHighStr.setText(pContext.getString(R.string.yes));
        final ImageView mImgHigh = (ImageView) rootView.findViewById(R.id.high_check_tip);
        mTxtHigh.setTag(1);
        RelativeLayout mTxtMiddle = (RelativeLayout) rootView.findViewById(R.id.middle_layout);
        TextView mTxtMiddleStr = (TextView) rootView.findViewById(R.id.txt_middle);
        mTxtMiddleStr.setText(pContext.getString(R.string.no));
        final ImageView mImgMiddle = (ImageView) rootView.findViewById(R.id.middle_check_tip);
        mTxtMiddle.setTag(2);
        RelativeLayout mTxtLow = (RelativeLayout) rootView.findViewById(R.id.low_layout);
        TextView mTxtLowStr = (TextView) rootView.findViewById(R.id.txt_low);
        mTxtLowStr.setText("已戒烟");
        final ImageView mImgLow = (ImageView) rootView.findViewById(R.id.low_check_tip);
        mTxtLow.setTag(3);
        // Same initial-check rule as the work popup: only 1, 2 and 3 change the tips.
        switch (pCheckIndex) {
            case 1:
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
                break;
        }

        mTxtHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
            }
        });
        mTxtMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
            }
        });
        mTxtLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
            }
        });
        // Cancel reports 4 without closing the window.
        TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);
        mTxtCancel.setTag(4);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
            }
        });
        // Closes the window without notifying the listener, as in the other option popups.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * 创建饮酒选择PopWindow
     */
    public static PopupWindow createDrinkPopupWindow(Context pContext, View anchor, final OnPupupClickListener listener, int pCheckIndex) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_drink, null);
        //创建PopupWindow实例
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置PopupWindow获得焦点
        mPopupWindow.setFocusable(true);
        // Same pattern as the work popup with a fourth row added. The rows carry tags 1 to 4 and
        // cancel carries 5. A caller that switches on tags must not reuse the work popup's cancel
        // value of 4, because here 4 is the fourth row.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        RelativeLayout mTxtHigh = (RelativeLayout) rootView.findViewById(R.id.high_layout);
        final ImageView mImgHigh = (ImageView) rootView.findViewById(R.id.high_check_tip);
        mTxtHigh.setTag(1);
        RelativeLayout mTxtMiddle = (RelativeLayout) rootView.findViewById(R.id.middle_layout);
        final ImageView mImgMiddle = (ImageView) rootView.findViewById(R.id.middle_check_tip);
        mTxtMiddle.setTag(2);
        RelativeLayout mTxtLow = (RelativeLayout) rootView.findViewById(R.id.low_layout);
        final ImageView mImgLow = (ImageView) rootView.findViewById(R.id.low_check_tip);
        mTxtLow.setTag(3);
        RelativeLayout mTxtEvery = (RelativeLayout) rootView.findViewById(R.id.every_layout);
        final ImageView mImgEvery = (ImageView) rootView.findViewById(R.id.every_check_tip);
        mTxtEvery.setTag(4);
        // Values 1 to 4 check the matching row. Any other value leaves the visibility the layout
        // declares.
        switch (pCheckIndex) {
            case 1:
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
                break;
            case 2:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
                break;
            case 3:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
                break;
            case 4:
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.VISIBLE);
                break;
        }

        // Every row handler sets all four tips. Adding a fifth row means updating each handler and
        // the switch above; otherwise two marks can show at once.
        mTxtHigh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.VISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
            }
        });
        mTxtMiddle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.VISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
            }
        });
        mTxtLow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.VISIBLE);
                mImgEvery.setVisibility(View.INVISIBLE);
            }
        });
        mTxtEvery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());
                mImgHigh.setVisibility(View.INVISIBLE);
                mImgMiddle.setVisibility(View.INVISIBLE);
                mImgLow.setVisibility(View.INVISIBLE);
                mImgEvery.setVisibility(View.VISIBLE);
            }
        });
        // Tag 5 is this popup's cancel value, and the handler does not close the window.
        TextView mTxtCancel = (TextView) rootView.findViewById(R.id.txt_cancel);
        mTxtCancel.setTag(5);
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.OnClickPupupListener((Integer) v.getTag());

            }
        });
        // Closing through the dismiss layout sends nothing to the listener.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                mPopupWindow.dismiss();

            }
        });
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * 创建身高PopWindow
     */
    public static PopupWindow createHeightPopupWindow(Context pContext, View anchor, final OnPupupWheelListener listener, int index) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_height, null);
        // The dismiss layout and the close image both cancel: they send (-1, "") and then close.
        // The OK image only closes, because the chosen value has already gone out through the
        // wheel listener.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        ImageView mTxtOk = (ImageView) rootView.findViewById(R.id.img_ok);
        ImageView mTxtCancel = (ImageView) rootView.findViewById(R.id.img_close);
        WheelCrossPicker wheelPicker = (WheelCrossPicker) rootView.findViewById(R.id.number_wheel);
        // The caller's index sets the wheel's starting item, so it should lie within the wheel's
        // item list.
        wheelPicker.setItemIndex(index);
        // onWheelSelected forwards the index and text unchanged, and scroll-state changes are
        // ignored. For example, stopping on item 12 calls the listener with (12, that item's
        // text). A later cancel then sends (-1, ""), so a caller keeping the last value needs to
        // reset it on -1.
        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int pState) {

            }

            @Override
            public void onWheelSelected(int pItemIndex, String pItemData) {
                listener.OnClickPupupListener(pItemIndex, pItemData);

            }
        });
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置PopupWindow获得焦点
        mPopupWindow.setFocusable(true);
        // Cancelling calls the listener before dismissing, so the listener runs while the window
        // is still showing.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();

            }
        });
        // OK sends no final value. What the caller holds is whatever the wheel listener last
        // delivered.
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();

            }
        });
        // Same placement as the option popups: the window's top edge is level with the anchor's
        // top.
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }

    /**
     * 创建体重PopWindow
     */
    public static PopupWindow createWeightPopupWindow(Context pContext, View anchor, final OnPupupWheelListener listener, int index) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_weight, null);
        // Same flow as the height popup, using the weight layout: live selection through the wheel
        // listener, (-1, "") on the dismiss layout or the close image, and a plain dismissal on
        // OK.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        ImageView mTxtOk = (ImageView) rootView.findViewById(R.id.img_ok);
        ImageView mTxtCancel = (ImageView) rootView.findViewById(R.id.img_close);
        WheelCrossPicker wheelPicker = (WheelCrossPicker) rootView.findViewById(R.id.number_wheel);
        wheelPicker.setItemIndex(index);
        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int pState) {

            }

            @Override
            public void onWheelSelected(int pItemIndex, String pItemData) {
                listener.OnClickPupupListener(pItemIndex, pItemData);

            }
        });

        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置PopupWindow获得焦点
        mPopupWindow.setFocusable(true);
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Sends the cancel marker before closing.
                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();
            }
        });

        // OK relies on the values onWheelSelected has already delivered.
        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }


    /**
     * 创建日期选择PopWindow
     */
    public static PopupWindow createDatePopupWindow(Context pContext, View anchor, final OnPupupWheelListener listener) {
        //加载弹窗布局文件
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popup_date, null);
        // No starting index is set here, unlike the height and weight popups. The date wheel is
        // instead styled in code right after it is found.
        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        ImageView mTxtOk = (ImageView) rootView.findViewById(R.id.img_ok);
        ImageView mTxtCancel = (ImageView) rootView.findViewById(R.id.img_close);
        WheelDatePicker wheelPicker = (WheelDatePicker) rootView.findViewById(R.id.date_picker);
        // The current item and the labels use red1, and the other items use gray6. The colours
        // come from getResources().getColor, which takes no theme.
        wheelPicker.setCurrentTextColor(pContext.getResources().getColor(R.color.red1));
        // The 16 and 28 values go through Utils.dpToPx and Utils.spToPx before they reach the
        // picker's setters.
        wheelPicker.setItemSpace(Utils.dpToPx(pContext, 16.0F));
        wheelPicker.setLabelColor(pContext.getResources().getColor(R.color.red1));
        wheelPicker.setTextColor(pContext.getResources().getColor(R.color.gray6));
        wheelPicker.setTextSize(Utils.spToPx(pContext, 28.0F));
        // The index and text the date picker supplies are forwarded unchanged, so their format is
        // set by WheelDatePicker.
        wheelPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelScrollStateChanged(int pState) {

            }

            @Override
            public void onWheelSelected(int pItemIndex, String pItemData) {
                listener.OnClickPupupListener(pItemIndex, pItemData);

            }
        });
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        //设置动画
        mPopupWindow.setAnimationStyle(R.style.popwin_anim_style);
        //设置PopupWindow获得焦点
        mPopupWindow.setFocusable(true);
        // The dismiss layout and the close image cancel with (-1, ""), while the OK image only
        // closes.
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();
            }
        });

        mTxtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        mTxtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                listener.OnClickPupupListener(-1, "");
                mPopupWindow.dismiss();
            }
        });
        mPopupWindow.showAsDropDown(anchor, 0, -anchor.getHeight());
        mPopupWindow.update();
        return mPopupWindow;
    }


    /**
     * 地区选择PopWindow
     */
    public static PopupWindow createDieticanPopupWindow(final Context pContext, View anchor, final OnPupupDieticanClickListener listener) {

        // Builds three cascading lists: provinces, then the cities of the clicked province, then
        // the areas of a city. Each list starts with a "全部" row that carries the id of the level
        // above it. The listener gets a level code with the Menu: 1 when the id sent is a province
        // id or empty, 2 for a city id, 3 for an area id.
        LayoutInflater inflater = LayoutInflater.from(pContext);
        View rootView = inflater.inflate(R.layout.popuppindow_dietician, null);
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        // No dismiss layout is wired here. The window closes on back, on outside touches, or when
        // a pick leaves no deeper level to show.
        mPopupWindow.setOutsideTouchable(true);
        // One RegionDao serves every lookup in all three click handlers while the window is open.
        final RegionDao dao = new RegionDao(pContext);
        final ListView listView_1 = (ListView) rootView.findViewById(R.id.pop_list_1);
        final ListView listView_2 = (ListView) rootView.findViewById(R.id.pop_list_2);
        final ListView listView_3 = (ListView) rootView.findViewById(R.id.pop_list_3);
        // getAllProvince must return a non-null, modifiable list, because the "全部" row is inserted
        // at position 0.
        final List<Province> provinces = dao.getAllProvince();
        // The "全部" province has an empty id.
        provinces.add(0, new Province("全部", ""));
        final DieticianPopAdapter<Province> adapter_1 = new DieticianPopAdapter<Province>(provinces, pContext);
        listView_1.setAdapter(adapter_1);
        // A province click marks the row and loads its cities. If there are any, it fills the
        // second list and preloads the first real city's areas into the third. Example: provinces
        // [全部, P1, P2], click P2 at i = 2. Its cities [c1, c2] become [全部 (P2's id), c1, c2], and
        // the third list shows [全部 (c1's id), the areas of c1].
        listView_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                BaseInfo info = (BaseInfo) adapterView.getItemAtPosition(i);
                DieticianPopAdapter adapter = (DieticianPopAdapter) adapterView.getAdapter();
                adapter.setSelect(info);
                //查询城市
                List<City> cities = dao.getCityByProvince(info.region_id);
                // No cities ends the cascade: the window closes and level 1 is reported. With an
                // empty list, position 0 (the "全部" row) sends an empty id. With a null list, the
                // row's own id is sent as it is.
                if (cities == null || cities.size() == 0) {
                    mPopupWindow.dismiss();
                    if (listener != null) {
                        //全部
                        if (cities!=null) {
                            listener.OnClickPupupListener(1, new Menu(info.region_name, i==0?"":info.region_id));
                        }else{
                            //不能查询到城市
                            listener.OnClickPupupListener(1, new Menu(info.region_name, info.region_id));
                        }
                    }
                    return;
                }
                // The "全部" city carries the province's id, so choosing it in the city list reports
                // the province level. Inserting it at 0 also shifts the first real city to index
                // 1.
                cities.add(0, new City("全部", info.region_id));
                // A new adapter for each province click replaces the previous province's cities in
                // the second list.
                DieticianPopAdapter<City> adapter_2 = new DieticianPopAdapter<City>(cities, pContext);
                listView_2.setAdapter(adapter_2);
                //查询区县
                List<Area> areas = dao.getAreaByCityID(cities.get(1).region_id);
                // When that city has no areas, the third list is emptied, so no area of a
                // province picked before stays in it.
                if (areas == null || areas.size() == 0) {
                    listView_3.setAdapter(new DieticianPopAdapter<Area>(null, pContext));
                    // Unlike the no-cities case, the window stays open and nothing is reported.
                    return;
                }
                // cities.get(1) is the first real city. It always exists here, because the list
                // was non-empty before the "全部" row went in. Its id becomes the id of the area
                // list's "全部" row.
                areas.add(0, new Area("全部", cities.get(1).region_id));
                DieticianPopAdapter<Area> adapter_3 = new DieticianPopAdapter<Area>(areas, pContext);
                listView_3.setAdapter(adapter_3);
            }
        });

        final DieticianPopAdapter<City> cityAdapter = new DieticianPopAdapter<City>(null, pContext);
        listView_2.setAdapter(cityAdapter);
        // A city click marks the row. If the city has areas, they replace the third list.
        // Otherwise the window closes and the level is reported: 1 for position 0, whose "全部" row
        // holds the province id, and 2 for a real city. Example: clicking c2 at i = 2 with no
        // areas sends (2, Menu(c2's name, c2's id)).
        listView_2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BaseInfo info = (BaseInfo) adapterView.getItemAtPosition(i);
                DieticianPopAdapter adapter = (DieticianPopAdapter) adapterView.getAdapter();
                adapter.setSelect(info);
                //查询区县
                List<Area> areas = dao.getAreaByCityID(info.region_id);
                // A null area list and an empty one both end here and report the same values.
                if (areas == null || areas.size() == 0) {
                    mPopupWindow.dismiss();
                    if (listener != null) {
                        if (areas!=null) {
                            listener.OnClickPupupListener(i==0?1:2, new Menu(info.region_name, info.region_id));
                        }else{
                            //无区县区域
                            listener.OnClickPupupListener(i==0?1:2, new Menu(info.region_name, info.region_id));
                        }
                    }
                    return;
                }
                // The "全部" area carries the city id, so picking it reports level 2.
                areas.add(0, new Area("全部", info.region_id));
                DieticianPopAdapter<Area> adapter_3 = new DieticianPopAdapter<Area>(areas, pContext);
                listView_3.setAdapter(adapter_3);
            }
        });

        final DieticianPopAdapter<Area> areaAdapter = new DieticianPopAdapter<Area>(null, pContext);
        listView_3.setAdapter(areaAdapter);
        // An area click closes the window in every case. Position 0 reports 2 with the city id it
        // carries, and any other row reports 3 with its area id. Example: areas [全部 (c1's id), a1,
        // a2], click a2 at i = 2 → (3, Menu(a2's name, a2's id)).
        listView_3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                BaseInfo info = (BaseInfo) adapterView.getItemAtPosition(i);
                DieticianPopAdapter adapter = (DieticianPopAdapter) adapterView.getAdapter();
                adapter.setSelect(info);
                // The row is marked first, then the window is dismissed, and only then is the
                // listener called.
                mPopupWindow.dismiss();
                if (listener != null) {
                    listener.OnClickPupupListener(i==0?2:3, new Menu(info.region_name, info.region_id));
                }
            }
        });


        // Shown directly below the anchor with no offset, unlike the option popups, which are
        // lifted over the anchor.
        mPopupWindow.showAsDropDown(anchor);
        mPopupWindow.update();

        return mPopupWindow;

    }


    /**
     * 单列菜单选择PopWindow
     */
    public static PopupWindow createDieticanSinglePopupWindow(final Context pContext, View anchor, List<Menu> menus, final OnPupupDieticanClickListener listener, int type) {


        // Single-list variant. It shows the caller's menus, passes type only to the adapter, and
        // reports the clicked position with its Menu.
        View rootView = LayoutInflater.from(pContext).inflate(R.layout.popuppindow_dietician_single, null);
        PopupWindow mPopupWindow = new PopupWindow(rootView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        final ListView listView = (ListView) rootView.findViewById(R.id.pop_list_1);
        // Tapping the R.id.view element closes the window without reporting anything.
        View view = rootView.findViewById(R.id.view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        // type is used only by DieticianPopSingleAdapter; the listener never receives it.
        final DieticianPopSingleAdapter adapter = new DieticianPopSingleAdapter(menus, pContext, type);
        listView.setAdapter(adapter);
        // Position i is reported as it is, so it indexes the caller's own menus list. The row is
        // marked, the window closed, and then the listener called.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Menu menu = (Menu) adapterView.getItemAtPosition(i);
                adapter.setSelect(i);
                mPopupWindow.dismiss();
                if (listener != null) {
                    listener.OnClickPupupListener(i, menu);
                }
            }
        });


        // Placed directly below the anchor, like the region popup.
        mPopupWindow.showAsDropDown(anchor);
        mPopupWindow.update();

        return mPopupWindow;

    }


    /**
     * Receives the fixed tag of the tapped view. The portrait popup sends 0 to 2, the work and
     * smoke popups 1 to 4, and the drink popup 1 to 5. In the work, smoke and drink popups the
     * highest value is cancel.
     */
    public interface OnPupupClickListener {
        void OnClickPupupListener(int pTag);
    }


    /**
     * Receives each wheel selection as it happens, and (-1, "") when the user cancels through the
     * close image or the dismiss layout.
     */
    public interface OnPupupWheelListener {
        void OnClickPupupListener(int pIndex, String data);
    }

    /**
     * In the region popup, type is the level of the id in menu: 1 for a province or empty id, 2
     * for a city, 3 for an area. In the single-list popup it is the clicked position instead.
     */
    public interface OnPupupDieticanClickListener {
        void OnClickPupupListener(int type, Menu menu);
    }
}
