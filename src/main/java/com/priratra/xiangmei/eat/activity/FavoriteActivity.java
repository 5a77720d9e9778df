/*
 * Shows the user's favorites as two tabs, food at index 0 and articles at index 1, stacked in the
 * R.id.content container. onCreate binds the title bar and tab views, takes up any fragments the
 * fragment manager kept under the tags "food" and "article", then selects tab 0. setTabSelected
 * records the tab in index, recolors the labels and indicators, and hides, adds or shows fragments
 * in one transaction. The title bar's delete icon reads index to call clean() on the fragment of
 * the visible tab.
 */
package com.priratra.xiangmei.eat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseFragmentActivity;
import com.priratra.xiangmei.eat.fragment.FavoriteArticleFragment;
import com.priratra.xiangmei.eat.fragment.FavoriteFoodFragment;

public class FavoriteActivity extends BaseFragmentActivity {

    public static final String TAG = "FavoriteActivity";

    private FrameLayout         mTitleBarLayout;
    private ImageView           mImgBack;
    private ImageView           mImgClean;
    private TextView            mTxtTitle;

    private RelativeLayout      mArticleLayout;
    private RelativeLayout      mFoodLayout;
    private TextView            mTxtArticle;
    private TextView            mTxtFood;
    private ImageView           mImgArticle;
    private ImageView           mImgFood;

    private FragmentManager     fragmentManager;
    private FavoriteFoodFragment foodFragment;
    private FavoriteArticleFragment articleFragment;
    /**
     * Selected tab, 0 for food and 1 for articles. Only setTabSelected writes it, and the delete
     * icon reads it to pick which fragment to clean. It is not saved, so a recreated activity
     * starts on tab 0 again.
     */
    private int                 index;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);
        mTitleBarLayout = (FrameLayout) findViewById(R.id.title_bar_layout);
        mTitleBarLayout.setBackgroundColor(getResources().getColor(R.color.title_bar_orange));
        setStatusBarTintResource(R.color.title_bar_orange);
        mTxtTitle = (TextView) findViewById(R.id.txt_title_bar_title);
        mTxtTitle.setText(R.string.profile_favorite);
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
                // setTabSelected(0) has run in onCreate before this can be clicked, so the food
                // fragment exists. Index becomes 1 only by selecting tab 1, which creates the
                // article fragment if it is missing.
                switch (index) {
                    case 0:
                        foodFragment.clean();
                        break;
                    case 1:
                        articleFragment.clean();
                        break;
                    default:
                }
            }
        });
        mImgClean.setImageResource(R.drawable.ic_delete);

        // This must be assigned before setTabSelected(0) at the end of onCreate, which begins a
        // transaction on it. After a recreation it holds the fragments already added, taken up again here.
        fragmentManager = getSupportFragmentManager();
        // These tags must match those given to transaction.add in setTabSelected. A null result
        // means that tab's fragment is created on its first selection.
        foodFragment = (FavoriteFoodFragment) fragmentManager.findFragmentByTag("food");
        articleFragment = (FavoriteArticleFragment) fragmentManager.findFragmentByTag("article");

        mFoodLayout = (RelativeLayout) findViewById(R.id.food_layout);
        mFoodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(0);
            }
        });
        mTxtFood = (TextView) findViewById(R.id.food);
        mImgFood = (ImageView) findViewById(R.id.img_food_indicator);

        mArticleLayout = (RelativeLayout) findViewById(R.id.article_layout);
        mArticleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTabSelected(1);
            }
        });
        mTxtArticle = (TextView) findViewById(R.id.article);
        mImgArticle = (ImageView) findViewById(R.id.img_article_indicator);

        setTabSelected(0);
    }

    /**
     * Switches to tab 0 or 1. Any other value still records index and commits a transaction that
     * only hides the existing fragments, with the colors left as they were.
     */
    private void setTabSelected(int index) {
        this.index = index;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Both fragments share R.id.content, so each one present is hidden before the chosen one
        // is shown or added. Without this, selecting food after article would leave both visible
        // on top of each other.
        hideFragments(transaction);

        switch (index) {
            case 0:
                // The selected tab gets red1 text and a red1 indicator, and the other gets gray4
                // text and a divider-colored indicator.
                mTxtFood.setTextColor(getResources().getColor(R.color.red1));
                mTxtArticle.setTextColor(getResources().getColor(R.color.gray4));

                mImgFood.setBackgroundColor(getResources().getColor(R.color.red1));
                mImgArticle.setBackgroundColor(getResources().getColor(R.color.divider_color));

                // Each fragment is added once, under its tag, and kept by the fragment manager when
                // the activity is recreated. Later selections only show it, so its state is kept
                // across tab switches.
                if (foodFragment == null) {
                    foodFragment = FavoriteFoodFragment.newInstance();
                    transaction.add(R.id.content, foodFragment, "food");
                } else {
                    transaction.show(foodFragment);
                }
                break;
            case 1:
                mTxtFood.setTextColor(getResources().getColor(R.color.gray4));
                mTxtArticle.setTextColor(getResources().getColor(R.color.red1));

                mImgFood.setBackgroundColor(getResources().getColor(R.color.divider_color));
                mImgArticle.setBackgroundColor(getResources().getColor(R.color.red1));

                if (articleFragment == null) {
                    articleFragment = FavoriteArticleFragment.newInstance();
                    transaction.add(R.id.content, articleFragment, "article");
                } else {
                    transaction.show(articleFragment);
                }
                break;
            default:
        }

        // Hide, add and show go through a single commit, so the switch is applied together.
        transaction.commit();
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (foodFragment != null) {
            transaction.hide(foodFragment);
        }
        if (articleFragment != null) {
            transaction.hide(articleFragment);
        }
    }
}
