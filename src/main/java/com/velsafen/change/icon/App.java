/*
 * Application subclass that publishes itself through a static field, starts the app-wide libraries
 * once at launch, and hands out working directories. Each path getter builds a directory string,
 * passes it to FileUtils.createFolder, logs the path followed by that call's result, and returns
 * the path unchanged. Three paths sit in the package's private cache folder. Three sit in the
 * public external Documents, Downloads or Pictures folder with the app name appended, and one is
 * Huawei/Themes at the external storage root.
 */
package com.velsafen.change.icon;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Environment;
import android.util.Log;

import com.velsafen.change.icon.online.OnlineServiceHelper;
import com.velsafen.change.icon.util.FileUtils;
import com.velsafen.change.icon.util.RxHttpManager;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

@SuppressLint("SdCardPath")
public class App extends Application {

    /**
     * Null until onCreate runs; the path getters read the package name through it, so they need
     * onCreate to have happened first.
     */
    private static App instance;
    private static final String TAG = App.class.getSimpleName();

    public static App getInstance() {
        return instance;
    }

    /**
     * Joins the parts with no separator, e.g. the label, then the path, then the folder result; a
     * null or empty array logs an empty message.
     */
    private void logInfo(String... args) {
        StringBuilder info = new StringBuilder();
        if (args != null && args.length > 0) {
            for (String arg : args) {
                info.append(arg);
            }
        }
        Log.d(TAG, info.toString());
    }

    public String getCacheImagePath() {
        String catchPath = "/data/data/" + instance.getPackageName() + "/cache/image";
        logInfo("getCacheImagePath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getCacheTempPath() {
        String catchPath = "/data/data/" + instance.getPackageName() + "/cache/temp";
        logInfo("getCacheTempPath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getCacheThemePath() {
        String catchPath = "/data/data/" + instance.getPackageName() + "/cache/theme";
        logInfo("getCacheThemePath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getDocumentsPath() {
        String catchPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOCUMENTS).getAbsolutePath() + "/" + getText(R.string.app_name);
        logInfo("getDocumentsPath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getDownloadPath() {
        String catchPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath() + "/" + getText(R.string.app_name);
        logInfo("getDownloadPath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getHuaweiThemeFile() {
        String catchPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Huawei/Themes";
        logInfo("getHuaweiThemeFile(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    public String getImgPath() {
        String catchPath = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/" + getText(R.string.app_name);
        logInfo("getImgPath(): ", catchPath, FileUtils.createFolder(catchPath));
        return catchPath;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the libraries below start, so getInstance is already non-null for any
        // code they run.
        instance = this;
        RxHttpManager.init(this);
        LitePal.initialize(this);
        // Analytics is only pre-initialised here, with the channel name taken from a string
        // resource.
        UMConfigure.preInit(this, "YOUR_UMENG_APPKEY", getString(R.string.channel));
        OnlineServiceHelper.initSdk(this);
    }

}
