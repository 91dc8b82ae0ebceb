/*
 * Starts the X5 core through QbSdk with the given context; despite its name, this is a plain class
 * that a caller has to invoke. The callback only logs its two milestones, including whether the X5
 * core ended up in use.
 */
package fox.web.tbs;

import android.content.Context;

import com.tencent.smtt.sdk.QbSdk;

import fox.core.util.LogHelper;

public class TBSAPPAplication {
    public void onCreate(Context context) {
        QbSdk.initX5Environment(context, new QbSdk.PreInitCallback() {
            @Override
            public void onCoreInitFinished() {
                LogHelper.info(TBSAPPAplication.class, "x5 core init finished");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                LogHelper.info(TBSAPPAplication.class, "x5 view init finished, x5=" + isX5);
            }
        });
    }
}
