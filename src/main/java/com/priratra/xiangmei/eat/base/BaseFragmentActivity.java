package com.priratra.xiangmei.eat.base;

/**
 * Base for the screens that host fragments. BaseActivity already is a support FragmentActivity
 * with the status-bar tint helper, so nothing is added.
 */
public class BaseFragmentActivity extends BaseActivity {
}
