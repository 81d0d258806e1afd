/*
 * Reacts to system broadcasts. After boot it re-checks the saved login in the background and then
 * starts MessageService; after a package removal it deletes a downloaded APK from external
 * storage. onReceive fills the static preference and account-database fields, then hands the
 * static handler to a UserInfoThread. The handler later reads those same fields, so it depends on
 * a boot broadcast having been received first. Messages 8 and -1 both end in startService, which
 * uses the application context rather than the receiver's.
 */
package com.oblenix.app.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.db.AccountDB;
import com.oblenix.app.model.LoginAccount;
import com.oblenix.app.service.MessageService;
import com.oblenix.app.service.UserInfoThread;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.VersionConfig;

import java.io.File;
import java.util.Date;

/**
 *开机广播接收开机启动的服务
 */
public class AutoStartBroadCast extends BroadcastReceiver {
    private Context context ;
    private String BOOT_ACTION = "android.intent.action.BOOT_COMPLETED" ;
    private String PACKAGE_REMOVED_ACTION = "android.intent.action.PACKAGE_REMOVED";
    private String PACKAGE_ADDED_ACTION = "android.intent.action.PACKAGE_ADDED";
    /**
     * These are static so the static handler can reach them; both stay null until a boot broadcast
     * arrives.
     */
    private static SharePreferenceUtil spUtil ;
    private static AccountDB accountDB ;

    /**
     * Created with no Looper argument, so it delivers messages on the Looper of the thread that
     * first loads this class.
     */
    static Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Records the saved login in the account table before starting the service; every
                // value comes from the "saveUser" preferences.
                case 8:
                    // With 8 or more stored accounts, deleteByLoginTime runs only when the current
                    // guid is not already stored, so a returning account does not push another one
                    // out.
                    if (accountDB.getAllAccount().size() > 7) {
                        boolean isHas = false;

                        for (LoginAccount entity : accountDB.getAllAccount()) {
                            if (entity.getGuid().equals(spUtil.getGuid())) {
                                isHas = true;
                                break;
                            }
                        }
                        if (!isHas) {
                            accountDB.deleteByLoginTime();
                        }
                    }
                    // The new row takes the current time in milliseconds as its login time.
                    LoginAccount loginAccount = new LoginAccount(
                            spUtil.getGuid(),
                            spUtil.getAccount(),
                            spUtil.getInputPassword(),
                            spUtil.getImg(),
                            new Date().getTime()
                                );
                    accountDB.insert(loginAccount);
                    startService();
                    break;
                // Starts the service without touching the account table.
                case -1:
                    startService();
                    break;
                default:
                    break;

            }
        }
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(BOOT_ACTION)) {
            Log.i("AutoStartBroadCast", "开机启动服务");
            // Only the boot branch initialises the shared static fields and keeps the context.
            spUtil = new SharePreferenceUtil(context, "saveUser");
            accountDB = new AccountDB(context);

            this.context = context;
            // The background lookup runs only when a network is available and both the saved
            // account and password are non-empty. Otherwise no thread is started, so the handler
            // gets no message from this receiver.
            if(NetWorkUtil.isNetworkAvailable(context) && (spUtil.getAccount() != null && spUtil.getAccount().length()>0)
                    && (spUtil.getInputPassword() != null && spUtil.getInputPassword().length()>0)){
                UserInfoThread thread = new UserInfoThread(context,handler, spUtil.getAccount(), spUtil.getInputPassword());
                thread.start();
            }
        }
        if (action.equals(PACKAGE_REMOVED_ACTION)) {
            Log.i("AutoStartBroadCast", "安装包==================PACKAGE_REMOVED_ACTION");
            // Builds the path <external storage>/AnkeApp/AnkeApp<version name>.apk, where the
            // version name is the one VersionConfig reads for this context.
            File updateDir = new File(Environment.getExternalStorageDirectory()
                    + "/AnkeApp/");
            File updateFile = new File(updateDir + "/AnkeApp"
                    + VersionConfig.getVerName(context) + ".apk");
            // The file is deleted only when both the directory and the file exist, and the result
            // of delete is not checked.
            if(updateDir.exists()){
                if(updateFile.exists()){
                    updateFile.delete();
                }
            }

        }
        if (action.equals(PACKAGE_ADDED_ACTION)) {
            Log.i("AutoStartBroadCast", "安装包==================PACKAGE_ADDED_ACTION");
        }
    }
    /**
     * Static so the handler can call it; it relies on BaseApplication's context being available.
     */
    public static void startService(){
        Intent intent = new Intent(BaseApplication.getContext(),MessageService.class);
        BaseApplication.getContext().startService(intent);
    }

}
