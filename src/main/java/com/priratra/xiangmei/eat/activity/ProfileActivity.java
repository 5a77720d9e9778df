/*
 * Loads the cached user into the form, tracks sex, birth date, height and weight in string fields
 * as the user changes them, and posts them through submit when the save label is tapped. Picking a
 * portrait by camera or gallery writes the image to a cache file in onActivityResult and uploads
 * it at once through the same submit. On success, submit stores the returned user under the
 * "UserInfo" cache key and replaces userInfo. The listeners are attached before the cached values
 * are applied, so applying the cached sex also runs the sex listener and sets mSex. Both requests
 * read the user id from userInfo, so it must be set before either one.
 */
package com.priratra.xiangmei.eat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.PopuMenuManager;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONObject;

/**
 * Edits the user's basic profile. The portrait is uploaded as soon as it is chosen; the other
 * fields are sent by "保存", and only those that were set. The server answers with the updated
 * user, which replaces the cached one.
 */
public class ProfileActivity extends BaseActivity {

    private static final String TAG = "ProfileActivity";
    private static final String URL = "http://api.example/app/user_center/submit_basic_info";
    /**
     * Request codes that tell onActivityResult which source returned; any code other than
     * REQUEST_CAMERA is read as a gallery pick.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;

    private FrameLayout mTitleBarLayout;
    private TextView mTxtTitle;
    private ImageView mImgBack;
    private TextView mTxtSubTitle;
    private ImageView mImgPortrait;
    private EditText mEditNickname;
    private RadioGroup mRGSex;
    private TextView mTxtDate;
    private TextView mTxtHeight;
    private TextView mTxtWeight;
    private PopupWindow mPopupPortrait;
    /**
     * The cached user, read for its id by both requests and replaced by the server's answer after
     * each successful submit.
     */
    private UserInfo userInfo;
    /**
     * Values sent on save, each null until the cache or a picker sets it: mSex is "1" for male and
     * "2" for female, mBirth is yyyy-MM-dd, and mStature and mWeight hold bare numbers with the cm
     * or kg suffix removed.
     */
    private String mSex;
    private String mBirth;
    private String mStature;
    private String mWeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText("个人资料");
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.save);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickname = mEditNickname.getText().toString().trim();
                RequestParams params = new RequestParams();
                params.put("user_id", userInfo.getUser_id());
                // An empty or blank nickname is passed as null, the same as the other fields that
                // were never set.
                params.put("nick_name", TextUtils.isEmpty(nickname) ? null : nickname);
                params.put("sex", mSex);
                params.put("birth", mBirth);
                params.put("stature", mStature);
                params.put("weight", mWeight);
                // true makes submit close the screen after a successful save.
                submit(params, true);
            }
        });

        mImgPortrait = (ImageView) findViewById(R.id.img_portrait);
        findViewById(R.id.rl_portrait).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is kept in a field so its item listener can dismiss it before starting
                // the chooser.
                mPopupPortrait = PopuMenuManager.createPortraitPopupWindow(ProfileActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupClickListener() {
                    @Override
                    public void OnClickPupupListener(int position) {
                        mPopupPortrait.dismiss();
                        try {
                            // Item 0 takes a photo and item 1 picks from the gallery; other
                            // positions only dismiss the popup.
                            if (position == 0) {
                                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                            } else if (position == 1) {
                                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
                            }
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(ProfileActivity.this, "无法打开图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

        mEditNickname = (EditText) findViewById(R.id.edit_nickname);
        mRGSex = (RadioGroup) findViewById(R.id.sex);
        mRGSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any id other than the male button counts as female, so checking female gives
                // "2".
                mSex = checkedId == R.id.male ? "1" : "2";
            }
        });

        mTxtDate = (TextView) findViewById(R.id.txt_date);
        findViewById(R.id.rl_date).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopuMenuManager.createDatePopupWindow(ProfileActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        // yyyy-MM-dd
                        if (!TextUtils.isEmpty(data)) {
                            mTxtDate.setText(data);
                            // Only a non-empty choice replaces the stored birth date; an empty one
                            // keeps the old value.
                            mBirth = data;
                        }
                    }
                });
            }
        });

        mTxtHeight = (TextView) findViewById(R.id.txt_height);
        findViewById(R.id.rl_height).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument is the wheel's starting index: the stored height minus 150, so
                // "170" gives 20, or 10 when no height is set yet. mStature must hold plain digits
                // for Integer.parseInt to succeed.
                PopuMenuManager.createHeightPopupWindow(ProfileActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        // Position -1 or empty text means nothing was chosen, so the stored height
                        // is kept.
                        if (position != -1 && !TextUtils.isEmpty(data)) {
                            mTxtHeight.setText(data);
                            // The wheel text carries a cm suffix, so "170cm" is stored as "170".
                            mStature = data.replace("cm", "");
                        }
                    }
                }, mStature != null ? Integer.parseInt(mStature) - 150 : 10);
            }
        });

        mTxtWeight = (TextView) findViewById(R.id.txt_weight);
        findViewById(R.id.rl_weight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with height, the start index is the stored weight minus 40, so "65" gives 25,
                // or 10 with no weight yet; the chosen text loses its kg suffix before it is
                // stored.
                PopuMenuManager.createWeightPopupWindow(ProfileActivity.this, mTitleBarLayout, new PopuMenuManager.OnPupupWheelListener() {
                    @Override
                    public void OnClickPupupListener(int position, String data) {
                        if (position != -1 && !TextUtils.isEmpty(data)) {
                            mTxtWeight.setText(data);
                            mWeight = data.replace("kg", "");
                        }
                    }
                }, mWeight != null ? Integer.parseInt(mWeight) - 40 : 10);
            }
        });

        // Read after the listeners are set; with no cached user the form stays empty and every
        // value field stays null.
        userInfo = new EatDataCache<UserInfo>().getCacheData("UserInfo", UserInfo.class);
        if (userInfo != null) {
            mEditNickname.setText(userInfo.getNickname());
            showPortrait();
            if (!TextUtils.isEmpty(userInfo.getSex())) {
                // This fires the sex listener above, so mSex takes the cached value and a save
                // without changes sends it back.
                mRGSex.check("1".equals(userInfo.getSex()) ? R.id.male : R.id.female);
            }
            if (!TextUtils.isEmpty(userInfo.getBirth())) {
                mBirth = userInfo.getBirth();
                mTxtDate.setText(mBirth);
            }
            if (!TextUtils.isEmpty(userInfo.getStature())) {
                mStature = userInfo.getStature();
                // The suffix is added only for display; mStature and mWeight keep the bare number
                // that the wheel index and the request need.
                mTxtHeight.setText(mStature + "cm");
            }
            if (!TextUtils.isEmpty(userInfo.getWeight())) {
                mWeight = userInfo.getWeight();
                mTxtWeight.setText(mWeight + "kg");
            }
        }
    }

    /**
     * Loads the portrait URL with the round display options; an empty URL leaves the current image
     * in place.
     */
    private void showPortrait() {
        if (!TextUtils.isEmpty(userInfo.getPortrait())) {
            ImageLoader.getInstance().displayImage(userInfo.getPortrait(), mImgPortrait, DisplayImageOptionUtil.getInstance().getRoundOptons());
        }
    }

    /**
     * Stores the chosen picture (the camera's thumbnail or the picked image) in one cache file
     * and uploads it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // Every pick overwrites the same cache file, so only the latest image is kept.
        File file = new File(getCacheDir(), "portrait.jpg");
        try {
            OutputStream out = new FileOutputStream(file);
            // The camera intent was started without an output file, so its result is the small
            // bitmap in the "data" extra, compressed here to JPEG at quality 90.
            if (requestCode == REQUEST_CAMERA) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // A gallery pick returns a content URI; its bytes are copied to the file in 8 KB
                // chunks until read returns nothing more.
                InputStream in = getContentResolver().openInputStream(data.getData());
                byte[] buffer = new byte[8192];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
                in.close();
            }
            // The stream is closed before the upload so the file is complete when submit sends it.
            out.close();
            RequestParams params = new RequestParams();
            params.put("user_id", userInfo.getUser_id());
            params.put("portrait", file);
            submit(params, false);
        } catch (IOException e) {
            Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts to submit_basic_info and caches the user it returns. The portrait upload stays on
     * this screen; a save closes it.
     */
    private void submit(RequestParams params, final boolean save) {
        // The action word goes into both toasts, so the user sees whether a save or an upload
        // succeeded or failed.
        final String action = save ? "保存" : "上传";
        WebRequestHelper.post(URL, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                UserInfo info = null;
                // Only a code equal to RequestUrlUtil.OK is parsed; any other code, or content
                // that yields no user, ends in a failure toast with the cache and userInfo
                // untouched.
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    info = UserInfo.parseJsonObject(response.optJSONObject("content"));
                }
                if (info == null) {
                    Toast.makeText(ProfileActivity.this, action + "失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new user replaces the cached one under the key other screens read, and also
                // the field, so later requests here use the updated data.
                new EatDataCache<UserInfo>().putData("UserInfo", info);
                userInfo = info;
                Toast.makeText(ProfileActivity.this, action + "成功", Toast.LENGTH_SHORT).show();
                // A save closes the screen; an upload stays open and redraws the portrait from the
                // returned user.
                if (save) {
                    finish();
                } else {
                    showPortrait();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // The error body can be null when the server sent no JSON, so it is logged only
                // when present.
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(ProfileActivity.this, action + "失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
