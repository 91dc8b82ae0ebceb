package fox.core.base;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Pair;
import android.util.SparseArray;

import fox.core.Platform;
import fox.core.impl.RealBridgeCallBack;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 功能描述: Activity 基类：向页面投递返回事件，并把 onActivityResult 交给等待的模块回调
 */
public class BaseActivity extends FragmentActivity {
    private static final int REQUEST_BASE = 0x100;
    private final SparseArray<Pair<RealBridgeCallBack, ResultHandler>> pendingResults = new SparseArray<>();
    private int nextRequestCode = REQUEST_BASE;

    /**
     * 把其他应用返回的 Intent 转成回给页面的 payload
     */
    public interface ResultHandler {
        Object toPayload(Intent data) throws Exception;
    }

    /**
     * 启动 intent，结果为 RESULT_OK 时以 handler 的 payload 回调 "0"，否则回调 "2"
     */
    public void startForResult(Intent intent, RealBridgeCallBack callBack, ResultHandler handler) {
        int requestCode = nextRequestCode++;
        pendingResults.put(requestCode, new Pair<>(callBack, handler));
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Pair<RealBridgeCallBack, ResultHandler> pending = pendingResults.get(requestCode);
        if (pending == null) {
            return;
        }
        pendingResults.remove(requestCode);
        RealBridgeCallBack callBack = pending.first;
        if (resultCode != Activity.RESULT_OK) {
            callBack.run("2", "cancelled", null);
            return;
        }
        try {
            callBack.run("0", "", pending.second.toPayload(data));
        } catch (Exception e) {
            callBack.run("2", String.valueOf(e.getMessage()), null);
        }
    }

    /**
     * 把返回键事件投递给通过 EventListener 注册了 "back" 的页面
     */
    protected void postBackEvent(int keyCode) {
        List<RealBridgeCallBack> listeners = Platform.getInstance().getExtensionRegistry().get("back");
        if (listeners == null) {
            return;
        }
        JSONObject payload = new JSONObject(Collections.singletonMap("keyCode", keyCode));
        for (RealBridgeCallBack listener : listeners) {
            listener.run("0", "back", payload);
        }
    }
}
