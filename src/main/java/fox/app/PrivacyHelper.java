/*
 * Gates start-up on privacy consent and reports completion through a callback. When consent is
 * missing, a first dialog is shown. Confirming it records "isfirst" as false, initialises the SDKs
 * and calls the callback. Cancelling opens a second dialog, whose confirm re-opens the first
 * dialog and whose cancel exits the app. When consent already exists, the callback fires at once
 * without SDK set-up.
 */
package fox.app;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.device.nativeui.dialog.YuFragmentAgaingDialog;
import com.device.nativeui.dialog.YuFragmentDialog;

import fox.app.application.MainApplication;
import fox.app.utils.TraceUtil;
import fox.core.Platform;
import fox.core.util.PreferencesUtil;

public class PrivacyHelper {
    public static void showDialog(FragmentActivity activity, onFinishListener finishListener) {
        if (!MainApplication.hasAgreePrivacy()) {
            YuFragmentDialog yuFragmentDialog = new YuFragmentDialog();
            yuFragmentDialog.showDialog(activity.getSupportFragmentManager(), "YuFragmentDialog");
            yuFragmentDialog.setOnClickListener(new YuFragmentDialog.OnClickListener() {
                @Override
                public void onCancle() {
                    yuFragmentDialog.dismissAllowingStateLoss();
                    YuFragmentAgaingDialog yuFragmentAgaingDialog = new YuFragmentAgaingDialog();
                    yuFragmentAgaingDialog.showDialog(activity.getSupportFragmentManager(), "YuFragmentAgaingDialog");
                    yuFragmentAgaingDialog.setOnClickListener(new YuFragmentAgaingDialog.OnClickListener() {
                        @Override
                        public void onCancle() {
                            yuFragmentAgaingDialog.dismissAllowingStateLoss();
                            //用户点击取消 退出应用
                            PreferencesUtil.getInstance().saveParam("isfirst", true);
                            Platform.getInstance().exitApp();
                        }

                        @Override
                        public void onConfirm() {
                            //用户点击再次确定 重新调出隐私弹窗
                            yuFragmentAgaingDialog.dismissAllowingStateLoss();
                            // Starts the flow over with the same listener, so the user can move
                            // between the two dialogs any number of times.
                            showDialog(activity, finishListener);
                        }
                    });
                }

                @Override
                public void onConfirm() {
                    //用户点击确定 初始化SDK
                    yuFragmentDialog.dismissAllowingStateLoss();
                    // true makes requestStorage run SDK init and the consent trace before the
                    // listener runs, so MainActivity set-up follows SDK initialisation.
                    requestStorage(true, activity);
                    if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            });
        } else {
            // false only rewrites the flag; SDK init for returning users is not done here.
            requestStorage(false, activity);
            if (finishListener != null) {
                finishListener.onFinish();
            }
        }
    }

    public static void requestStorage(boolean isFirstAgree, Activity activity) {
        // Written on both paths, before any SDK init.
        PreferencesUtil.getInstance().saveParam("isfirst", false);
        if (isFirstAgree){
            //同意隐私政策之后才初始化SDK
            SdkInitHelper.appSdkInit(activity.getApplication());
            TraceUtil.eventTraceAgreePrivate();
        }
    }

    /**
     * A single-method callback, so it can be passed as a lambda, as MainActivity does.
     */
    public interface onFinishListener {
        void onFinish();
    }
}
