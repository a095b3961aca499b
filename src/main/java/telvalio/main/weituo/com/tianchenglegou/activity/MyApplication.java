/*
 * Application subclass that hands process start-up to its base class and then initializes the
 * ActiveAndroid database used for the shopping cart. It also gives that base class the application
 * context and the two auto-update addresses it asks for.
 */
package telvalio.main.weituo.com.tianchenglegou.activity;

import android.content.Context;

import com.activeandroid.ActiveAndroid;
import com.wt.framework.utils.ApplicationUtils;

import telvalio.main.weituo.com.tianchenglegou.utils.IConstantPool;

/**
 * 应用入口:框架初始化(见 ApplicationUtils)和购物车数据库
 */
public class MyApplication extends ApplicationUtils {

    @Override
    public void onCreate() {
        // super.onCreate runs first, so the base class finishes its own setup before the database
        // starts.
        super.onCreate();
        // 购物车数据库
        ActiveAndroid.initialize(this);
    }

    @Override
    public Context getApplicationConext() {
        return getApplicationContext();
    }

    @Override
    public String wtUpdateAgentUrl() {
        // Both update addresses come from IConstantPool, so moving the update server means editing
        // those constants.
        return IConstantPool.Api_AutoUpdateUrl;
    }

    @Override
    public String wtUpdatePathUrl() {
        return IConstantPool.Api_AutoUpdateDonwloadUrl;
    }
}
