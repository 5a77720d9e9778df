/*
 * Shows the user's message screen, with a title bar whose delete action clears the list on screen.
 * When the logged-in user's type is 1, two tabs (evaluation and system messages) share one content
 * container, and setTabSelected switches between them by hiding every existing tab fragment and
 * adding or showing the chosen one in a single transaction. The index field records the current
 * tab so the delete button knows which fragment to clean. Any other type hides the tab bar and
 * places a single expert system fragment in the container.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseFragmentActivity;
import com.priratra.xiangmei.eat.fragment.ExpertMessageSystemFragment;
import com.priratra.xiangmei.eat.fragment.MessageEvaluationFragment;
import com.priratra.xiangmei.eat.fragment.MessageSystemFragment;
import com.priratra.xiangmei.eat.util.LoginUser;

public class MessageActivity extends BaseFragmentActivity {
    public static final String TAG = "FavoriteActivity";

    private ImageView mImgBack;
    private ImageView mImgClean;
    private TextView mTxtTitle;
    private FrameLayout mTitleBarLayout;


    /**
     * Current tab, 0 for evaluation and 1 for system; written only by setTabSelected and read by
     * the delete handler.
     */
    private int index;
    /**
     * Login user type, captured once in onCreate; 1 selects the tabbed layout, any other value the
     * single expert fragment.
     */
    private int type;
    private FragmentManager fragmentManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);

        type = LoginUser.getInstance().getType();
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.profile_message);
        mImgBack = (ImageView) findViewById(R.id.img_title_bar_back);
        mImgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mImgBack.setVisibility(View.VISIBLE);

        mImgClean = (ImageView) findViewById(R.id.img_title_bar_action1);
        mImgClean.setVisibility(View.VISIBLE);
        mImgClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete goes to the fragment of the current tab. setTabSelected(0) runs in
                // onCreate, so the tab 0 fragment exists before any click, and the tab 1 fragment
                // is created as soon as index becomes 1.
                if (type == 1){
                    switch (index){
                        case 0:
                            evaluationFragment.clean();

                            break;
                        case 1:
                            systemFragment.clean();

                            break;
                    }
                }else{
                    // Relies on the expert fragment that onCreate assigned in its non-type-1
                    // branch.
                    expertSystemFragment.clean();
                }

            }
        });
        mImgClean.setImageResource(R.drawable.ic_delete);

        fragmentManager = getSupportFragmentManager();
        mTabLayout = (LinearLayout) findViewById(R.id.layout);
        mEvaluationLayout = (RelativeLayout) findViewById(R.id.food_layout);
        mEvaluationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(0);
            }
        });
        mTxtEvaluation = (TextView) findViewById(R.id.food);
        mImgEvaluation = (ImageView) findViewById(R.id.img_food_indicator);

        mSystemLayout = (RelativeLayout) findViewById(R.id.article_layout);
        mSystemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(1);
            }
        });
        mTxtSystem = (TextView) findViewById(R.id.article);
        mImgSystem = (ImageView) findViewById(R.id.img_article_indicator);

        // A recreated screen gets its tabs back from the saved state; they are reused, not added again.
        evaluationFragment = (MessageEvaluationFragment) fragmentManager.findFragmentByTag("evaluation");
        systemFragment = (MessageSystemFragment) fragmentManager.findFragmentByTag("system");
        // The tag lookups above must run before setTabSelected(0), so that a fragment already
        // restored is shown instead of a second copy being added.
        if (type == 1) {
            mTabLayout.setVisibility(View.VISIBLE);
            setTabSelected(0);
        } else {
            mTabLayout.setVisibility(View.GONE);
            // 开启一个Fragment事务
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            expertSystemFragment = new ExpertMessageSystemFragment();
            // Replace clears whatever is in the content container and puts the expert fragment
            // there, with no tag.
            transaction.replace(R.id.content, expertSystemFragment);
            transaction.commit();
        }
    }

    /**
     * The evaluation and system fragments stay null until their tab is first selected or they are
     * found by tag; the expert fragment is set only for non-type-1 users.
     */
    private MessageEvaluationFragment evaluationFragment;
    private MessageSystemFragment systemFragment;
    private ExpertMessageSystemFragment expertSystemFragment;

    /**
     * Stores the index, then builds one transaction: hide all, recolor both tabs (selected text
     * and indicator red, the other gray and divider-colored), then add or show. For example, the
     * first tap on tab 1 finds systemFragment null, so it creates it, adds it with the "system"
     * tag and hides the evaluation fragment, all in one commit.
     */
    private void setTabSelected(int index) {
        this.index = index;

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);

        switch (index) {
            case 0:
                mTxtEvaluation.setTextColor(getResources().getColor(R.color.red1));
                mTxtSystem.setTextColor(getResources().getColor(R.color.gray4));
                mImgEvaluation.setBackgroundColor(getResources().getColor(R.color.red1));
                mImgSystem.setBackgroundColor(getResources().getColor(R.color.divider_color));

                if (evaluationFragment == null) {
                    evaluationFragment = MessageEvaluationFragment.newInstance();
                    // This tag must match the one onCreate looks up, or a recreated screen would
                    // add a duplicate.
                    transaction.add(R.id.content, evaluationFragment, "evaluation");
                } else {
                    transaction.show(evaluationFragment);
                }
                break;

            case 1:
                mTxtEvaluation.setTextColor(getResources().getColor(R.color.gray4));
                mTxtSystem.setTextColor(getResources().getColor(R.color.red1));
                mImgEvaluation.setBackgroundColor(getResources().getColor(R.color.divider_color));
                mImgSystem.setBackgroundColor(getResources().getColor(R.color.red1));
                if (systemFragment == null) {
                    systemFragment = MessageSystemFragment.newInstance();
                    transaction.add(R.id.content, systemFragment, "system");
                } else {
                    transaction.show(systemFragment);
                }
                break;
            // Any other index only hides both fragments and leaves the colors unchanged.
            default:
                break;
        }

        transaction.commit();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks are needed because a tab fragment does not exist until its tab is first
        // shown.
        if (evaluationFragment != null) {
            transaction.hide(evaluationFragment);
        }
        if (systemFragment != null) {
            transaction.hide(systemFragment);
        }
    }

    /**
     * Tab views assigned in onCreate before setTabSelected reads them; the tab bar is hidden
     * unless the type is 1.
     */
    private LinearLayout mTabLayout;
    private RelativeLayout mEvaluationLayout;
    private TextView mTxtEvaluation;
    private ImageView mImgEvaluation;
    private RelativeLayout mSystemLayout;
    private TextView mTxtSystem;
    private ImageView mImgSystem;
}
