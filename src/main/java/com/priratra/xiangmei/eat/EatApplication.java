package com.priratra.xiangmei.eat;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.priratra.xiangmei.eat.db.region.RegionDao;
import com.priratra.xiangmei.eat.net.NetworkController;
import com.priratra.xiangmei.eat.util.RegionUtil;

import java.util.List;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

public class EatApplication extends Application {

    /**
     * The application context, read from static code everywhere; set first thing in onCreate.
     */
    public static Context mContext;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();

        // Building the queue also loads the disk cache index, so the cached login is found.
        NetworkController.getInstance(this);

        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .build());

        // Chat and push run in the main process only, the one named after the package.
        if (getApplicationInfo().packageName.equals(getCurProcessName(this))) {
            RongIM.init(this);
            JPushInterface.init(this);
        }

        // The region tables feed the address pickers and the dietitian city filter; they are
        // filled once from R.raw.region.
        RegionDao dao = new RegionDao(this);
        if (!dao.hasData()) {
            dao.insertRegion(RegionUtil.hanldeData(this));
        }
    }

    /**
     * Name of the process this code runs in, or null if it is not among the running ones.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
