package com.priratra.xiangmei.eat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.base.BaseActivity;
import com.priratra.xiangmei.eat.fragment.TabFragment;

/**
 * Launcher. Its whole UI is TabFragment, which picks the profile tab by login type when it is
 * created, so every log-in and log-out comes back here through a fresh instance.
 */
public class MainActivity extends BaseActivity {

    /**
     * Clears the task and starts a new MainActivity, so the tabs are rebuilt for the current
     * login type and open on the first tab.
     */
    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    public static void startActivity(Context context) {
        startMainActivity(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager restores TabFragment and its tabs itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.main_container, new TabFragment()).commit();
        }
    }
}
