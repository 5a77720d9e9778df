/*
 * Lets a user rate a dietitian and send the rating to the server. onCreate reads dId and drId from
 * the launching intent and the cached UserInfo, wires up the title bar, the three satisfaction
 * levels and the text box, then calls loadInfo to fetch the dietitian's profile and three tag
 * lists. DummyBackgroundTask parses that response off the main thread, fills the header and then
 * selects the top level. Choosing a level through initLayout rebuilds the tag chips for that level
 * and clears the picked ids held in tags. Tapping the subtitle calls postEvaluate, which sends
 * starType, the text and the joined tag ids, and finishes with RESULT_OK on success.
 */
package com.priratra.xiangmei.eat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.cache.EatDataCache;
import com.priratra.xiangmei.eat.entity.detian.TagInfo;
import com.priratra.xiangmei.eat.model.CommentOnline;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.priratra.xiangmei.eat.view.TagDrawable;
import com.priratra.xiangmei.eat.view.TagGroup;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {

    private TextView mTxtTitle;

    private ImageView mImgAction;

    private TextView mTxtSubTitle;

    private static final String TAG = "CommentActivity";

    private FrameLayout mTitleBarLayout;

    private ImageView mIcon;
    private TextView mName;
    private TextView mField;

    private LinearLayout mHighLayout;
    private ImageView mImgHigh;
    private TextView mTxtHigh;

    private LinearLayout mMiddleLayout;
    private ImageView mImgMiddle;
    private TextView mTxtMiddle;

    private LinearLayout mLowLayout;
    private ImageView mImgLow;
    private TextView mTxtLow;

    private TagGroup tagView;

    private EditText mEditText;
    private TextView mTxtNumTip;
    /**
     * Format for the remaining-characters hint; %s receives 500 minus the current text length, so
     * it reads 480 after 20 characters are typed.
     */
    private String mFormat = "还可输入%s字";

    /**
     * Read from EatDataCache under the key "UserInfo" in onCreate; both the load and the submit
     * request call getUser_id on it, so it must be non-null by then.
     */
    private UserInfo userInfo;
    private String drId;
    private String dId;
    /**
     * Chosen satisfaction level as set by initLayout: 1 high, 2 middle, 3 low. It stays 0 until a
     * level is tapped or the loaded info selects level 1.
     */
    private int starType;
    /**
     * tag_id values the user has switched on for the current level, in tap order; getTagString
     * joins them for submission.
     */
    private List<String> tags = new ArrayList<>();

    /**
     * Starts the screen for a result with request code 1, so the caller's onActivityResult sees
     * RESULT_OK after a successful submit; context must be an Activity or the cast throws
     * ClassCastException.
     */
    public static void startActivity(Context context, String did, String drId) {
        Intent intent = new Intent(context, CommentActivity.class);
        intent.putExtra("drId", drId);
        intent.putExtra("dId", did);
        ((Activity) context).startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // dId is sent by both the load and the submit request, drId only by the submit.
        drId = getIntent().getStringExtra("drId");
        dId = getIntent().getStringExtra("dId");

        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        EatDataCache<UserInfo> cache = new EatDataCache<>();
        userInfo = cache.getCacheData("UserInfo", UserInfo.class);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title); //标题
        mTxtTitle.setText(getResources().getString(R.string.evaluate));
        mImgAction = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgAction.setVisibility(View.VISIBLE);
        mTxtSubTitle = (TextView) findViewById(R.id.txt_title_bar_subtitle);
        mTxtSubTitle.setText(R.string.submit);
        mTxtSubTitle.setVisibility(View.VISIBLE);
        mTxtSubTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit sends the current level, text and tags as they stand at the moment of the
                // tap.
                postEvaluate();
            }
        });

        mIcon = (ImageView) findViewById(R.id.img_portrait);
        mName = (TextView) findViewById(R.id.txt_dietitian_name);
        mField = (TextView) findViewById(R.id.txt_dietitian_area);

        mHighLayout = (LinearLayout) findViewById(R.id.high_layout);
        mHighLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each of the three layouts selects its own level through initLayout: high 1,
                // middle 2, low 3.
                initLayout(1);
            }
        });
        mImgHigh = (ImageView) findViewById(R.id.img_high);
        mTxtHigh = (TextView) findViewById(R.id.txt_high);

        mMiddleLayout = (LinearLayout) findViewById(R.id.middle_layout);
        mMiddleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLayout(2);
            }
        });
        mImgMiddle = (ImageView) findViewById(R.id.img_middle);
        mTxtMiddle = (TextView) findViewById(R.id.txt_middle);

        mLowLayout = (LinearLayout) findViewById(R.id.low_layout);
        mLowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initLayout(3);
            }
        });
        mImgLow = (ImageView) findViewById(R.id.img_low);
        mTxtLow = (TextView) findViewById(R.id.txt_low);

        tagView = (TagGroup) findViewById(R.id.tagview);

        mEditText = (EditText) findViewById(R.id.edittext);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // The counter is recomputed on every edit from the full text length; for example
                // 500 - 37 = 463 gives "还可输入463字".
                mTxtNumTip.setText(String.format(mFormat, 500 - charSequence.length()));
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mTxtNumTip = (TextView) findViewById(R.id.txt_num_tip);
        // Initial hint, shown before anything is typed.
        mTxtNumTip.setText(String.format(mFormat, 500));

        // The load runs last, after every view it fills in has been bound.
        loadInfo();
    }


    /**
     * Marks the given level as chosen: its icon and text are highlighted, the other two are
     * dimmed, and the chips are rebuilt from that level's list (1 bestTags, 2 goodTags, 3
     * badTags). Any other value only updates starType and leaves the views unchanged.
     */
    private void initLayout(int type) {
        starType = type;
        switch (type) {
            case 1:
                mTxtHigh.setTextColor(getResources().getColor(R.color.red1));
                mTxtMiddle.setTextColor(getResources().getColor(R.color.grayca));
                mTxtLow.setTextColor(getResources().getColor(R.color.grayca));
                mImgHigh.setImageResource(R.drawable.ic_contentment_high_lighted);
                mImgMiddle.setImageResource(R.drawable.ic_contentment_middle);
                mImgLow.setImageResource(R.drawable.ic_contentment_low);
                // Rebuilding the chips also empties tags, so switching levels discards any earlier
                // tag picks.
                initTags(bestTags);
                break;
            case 2:
                mTxtHigh.setTextColor(getResources().getColor(R.color.grayca));
                mTxtMiddle.setTextColor(getResources().getColor(R.color.title_bar_yellow));
                mTxtLow.setTextColor(getResources().getColor(R.color.grayca));
                mImgHigh.setImageResource(R.drawable.ic_contentment_high);
                mImgMiddle.setImageResource(R.drawable.ic_contentment_middle_lighted);
                mImgLow.setImageResource(R.drawable.ic_contentment_low);
                initTags(goodTags);
                break;
            case 3:
                mTxtHigh.setTextColor(getResources().getColor(R.color.grayca));
                mTxtMiddle.setTextColor(getResources().getColor(R.color.grayca));
                mTxtLow.setTextColor(getResources().getColor(R.color.gray9));
                mImgHigh.setImageResource(R.drawable.ic_contentment_high);
                mImgMiddle.setImageResource(R.drawable.ic_contentment_middle);
                mImgLow.setImageResource(R.drawable.ic_contentment_low_lighted);
                initTags(badTags);
                break;
        }

    }

    /**
     * Replaces the chips in tagView with one gray TextView per TagInfo and resets the selection; a
     * null or empty list leaves the group empty. Each chip toggles its own tag_id in tags when
     * tapped.
     */
    private void initTags(List<TagInfo> infos) {
        tagView.removeAllViews();
        tags.clear();
        if (infos != null && infos.size() > 0) {
            for (final TagInfo tagInfo : infos) {
                final TextView textView = (TextView) getLayoutInflater().inflate(R.layout.text_tag, null);
                textView.setText(tagInfo.tag_name);
                textView.setTextColor(getResources().getColor(R.color.gray9));
                textView.setBackgroundDrawable(new TagDrawable(this, getResources().getColor(R.color.gray9)));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapped while selected: the id is dropped and the chip goes back to the
                        // gray look.
                        if (tags.contains(tagInfo.tag_id)) {
                            tags.remove(tagInfo.tag_id);
                            textView.setTextColor(getResources().getColor(R.color.gray9));
                            textView.setBackgroundDrawable(new TagDrawable(CommentActivity.this, getResources().getColor(R.color.gray9)));
                        } else {
                            try {
                                // tag_color is used with "#" prepended. The id is added only after
                                // both color calls succeed, so a color that parseColor rejects
                                // (IllegalArgumentException) leaves the tag unselected.
                                textView.setTextColor(Color.parseColor("#" + tagInfo.tag_color));
                                textView.setBackgroundDrawable(new TagDrawable(CommentActivity.this, Color.parseColor("#" + tagInfo.tag_color)));
                                tags.add(tagInfo.tag_id);
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
                // Chips appear in the order of the list.
                tagView.addView(textView);
            }
        }
    }

    /**
     * Tag lists for each level, copied from the loaded CommentOnline. They are null until the load
     * finishes, which initTags treats as no tags.
     */
    private List<TagInfo> goodTags;
    private List<TagInfo> bestTags;
    private List<TagInfo> badTags;

    /**
     * Parsed load result: doInBackground writes it and onPostExecute reads it on the main thread.
     */
    private CommentOnline comment;

    /**
     * Fetches the dietitian info and tag lists for dId and this user, and hands the JSON to
     * DummyBackgroundTask only on a success code. A non-OK code or a failure is only logged, so
     * the header stays empty and no level is selected.
     */
    private void loadInfo() {
        RequestParams params = new RequestParams();
        params.put("d_id", dId);
        params.put("user_id", userInfo.getUser_id());
        WebRequestHelper.get("http://service.example/app/user_center/evaluate_dietitians", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    new DummyBackgroundTask().execute(response);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
            }
        });
    }


    /**
     * Parses the "content" field of the load response into CommentOnline with Gson in the
     * background, then fills the header and tag lists on the main thread.
     */
    private class DummyBackgroundTask extends AsyncTask<JSONObject, Void, Void> {

        @Override
        protected Void doInBackground(JSONObject... params) {
            if (params[0] != null) {
                JSONObject response = params[0];
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Gson gson = new Gson();
                    comment = gson.fromJson(response.optString("content"), CommentOnline.class);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (comment != null) {
                if (comment.dietitians_info != null) {
                    ImageLoader.getInstance().displayImage(comment.dietitians_info.d_portrait, mIcon, DisplayImageOptionUtil.getInstance().getRoundOptons());
                    mName.setText(comment.dietitians_info.d_name);
                }
                // Area names are joined with single spaces and trimmed, so ["Weight
                // loss","Diabetes"] becomes "Weight loss Diabetes"; an empty list gives "".
                if (comment.dietitians_info != null && comment.dietitians_info.area_list != null) {
                    StringBuilder tempStr = new StringBuilder();
                    int size = comment.dietitians_info.area_list.size();
                    for (int i = 0; i < size; i++) {
                        tempStr.append(comment.dietitians_info.area_list.get(i).area_name).append(" ");
                    }
                    mField.setText(tempStr.toString().trim());
                    // The tag lists are copied only inside this branch, so when area_list is null
                    // they keep their previous values.
                    goodTags = comment.good_tags;
                    bestTags = comment.best_tags;
                    badTags = comment.bad_tags;
                }
                // Selecting level 1 by default sets starType to 1 and shows bestTags, even if the
                // user never taps a level.
                initLayout(1);
            }
        }
    }

    /**
     * Joins tags with "_" in tap order, so ["3","7","9"] gives "3_7_9"; a single tag gives just
     * that id and no tags gives "".
     */
    private String getTagString() {
        String tagString = "";
        if (tags.size() == 1) {
            tagString = tags.get(0);
        } else {
            for (int i = 0; i < tags.size(); i++) {
                if (i != tags.size() - 1) {
                    tagString = tagString + tags.get(i) + "_";
                } else {
                    tagString = tagString + tags.get(i);
                }
            }
        }
        return tagString;
    }

    /**
     * Posts the rating with user_id, d_id, dr_id, star_type, the raw text and tag_str. Only a
     * success code closes the screen with RESULT_OK. Any other code, and either failure callback,
     * shows a failure toast and keeps the screen open so the user can send again.
     */
    public void postEvaluate() {
        RequestParams params = new RequestParams();
        params.put("user_id", userInfo.getUser_id());
        params.put("d_id", dId);
        params.put("dr_id", drId);
        params.put("star_type", starType);
        params.put("content", mEditText.getText().toString());
        params.put("tag_str", getTagString());
        WebRequestHelper.post("http://service.example/app/user_center/submit_evaluate_dietitians", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                if (response.optInt("code") == RequestUrlUtil.OK) {
                    Toast.makeText(CommentActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }

            // Covers failures whose body is plain text rather than JSON.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                LogUtil.i(TAG, responseString.toString());
                Toast.makeText(CommentActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
