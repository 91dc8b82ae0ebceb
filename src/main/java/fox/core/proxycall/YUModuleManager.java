/*
 * Routes calls from web pages to native feature handlers. callNativeModule checks the requested
 * module name against a registry filled once in a static block, then picks a handler by name and
 * passes it the method name, the JSON parameters and the bridge callback, which the handler uses
 * to report results. Each call builds a new handler instance, so handlers keep no state between
 * calls here. Voice requests are handled differently: they are queued in the shared
 * Platform.voiceList and flushed by a one-second timer, and the isStart flag keeps only one timer
 * window open at a time. The manager is reached through a lazily created singleton, so that flag
 * and timer are shared by all callers.
 */
package fox.core.proxycall;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;

import fox.core.Platform;
import fox.core.exception.YUException;
import fox.core.exception.YUModuleException;
import fox.core.exception.YUParamsException;
import fox.core.impl.RealBridgeCallBack;
import fox.core.proxy.system.natives.AliyunNative;
import fox.core.proxy.system.natives.ApplicationNative;
import fox.core.proxy.system.natives.BarCodeNative;
import fox.core.proxy.system.natives.ClipboardNative;
import fox.core.proxy.system.natives.ContactsNative;
import fox.core.proxy.system.natives.CustomerNative;
import fox.core.proxy.system.natives.DeviceFingerPrintNative;
import fox.core.proxy.system.natives.DownloadFileNative;
import fox.core.proxy.system.natives.EventListenerNative;
import fox.core.proxy.system.natives.FaceNative;
import fox.core.proxy.system.natives.FileNative;
import fox.core.proxy.system.natives.FingerNative;
import fox.core.proxy.system.natives.HttpRequestNative;
import fox.core.proxy.system.natives.KeyboardNative;
import fox.core.proxy.system.natives.LocationNative;
import fox.core.proxy.system.natives.MediaNative;
import fox.core.proxy.system.natives.OCRNative;
import fox.core.proxy.system.natives.PasswordKeyboardNative;
import fox.core.proxy.system.natives.PlatformNative;
import fox.core.proxy.system.natives.PushNative;
import fox.core.proxy.system.natives.ScreenBrightNative;
import fox.core.proxy.system.natives.ServiceNotificationNative;
import fox.core.proxy.system.natives.ShareNative;
import fox.core.proxy.system.natives.StorageNative;
import fox.core.proxy.system.natives.SystemInfoNative;
import fox.core.proxy.system.natives.TelephonyNative;
import fox.core.proxy.system.natives.UINative;
import fox.core.proxy.system.natives.UploadFileNative;
import fox.core.proxy.system.natives.VoiceNative;
import fox.core.proxy.system.natives.WebViewNative;
import fox.core.proxy.system.natives.WebankFaceverifyNativie;
import fox.core.proxy.system.natives.ZXBalanceEnquiryNative;
import fox.core.proxy.system.natives.ZipNative;
import fox.core.proxy.system.natives.zxjrNative;
import fox.core.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YUModuleManager {
    /**
     * Singleton instance, null until the first getInstance call creates it.
     */
    static YUModuleManager mModuleManager;

    /**
     * Builds a fresh request handler on every call, the same way the other branches create their
     * handlers inline.
     */
    private HttpRequestNative getRequestNative() {
        return new HttpRequestNative();
    }

    /**
     * Registry of accepted module names, each mapped to itself. A name absent here makes
     * callNativeModule throw before any dispatch. It is filled by the static block below, which
     * runs after this initializer because it comes later in the class text.
     */
    private static Map<String, String> classMaps = new HashMap<>();

    /**
     * 处理module method
     *
     * @param className
     * @param methodName
     * @param paramsJson
     */
    public void callNativeModule(final String className, final String methodName,
                                 final String paramsJson, RealBridgeCallBack callBack) throws YUException {
        LogHelper.info("tag", className + "----------");
        // The lookup is exact and case-sensitive, so "systeminfo" returns null even though the
        // SystemInfo branch compares ignoring case. A hit returns the same string as the key.
        String moduleName = classMaps.get(className);
        LogHelper.info("publicData==", "publicData===" + moduleName);
        // callBack must be non-null, because it is dereferenced before the module name is
        // checked.
        LogHelper.info("publicData==", "publicData===" + callBack.getCallbackId());
        // isEmpty covers both a missing key (null) and an empty value. Error code "2" is also used
        // for the unmatched-branch case at the end.
        if (TextUtils.isEmpty(moduleName)) {
            throw new YUModuleException("2", "not found class name.");
        }
        LogHelper.info(YUModuleManager.class, moduleName + "." + methodName);

        // Branches are tested in order and the first match wins. A name registered in classMaps
        // but matched by no branch falls through to the final else.
        if (EVENT_LISTENER_ALL.equals(moduleName)) {
            // Some handlers take the callback id as a separate argument in addition to callBack.
            new EventListenerNative().call(methodName, paramsJson, callBack.getCallbackId(), callBack);
        } else if (SYSTEMINFO.equalsIgnoreCase(moduleName)) {
            new SystemInfoNative().call(methodName, paramsJson, callBack);
        } else if (FILE.equalsIgnoreCase(moduleName)) {
            new FileNative().call(methodName, paramsJson, callBack);
        } else if (HTTPREQUEST.equals(moduleName)) {
            getRequestNative().call(methodName, paramsJson, callBack);
        } else if (MEDIA.equalsIgnoreCase(moduleName) || CAMERA.equalsIgnoreCase(moduleName) || GALLERY.equalsIgnoreCase(moduleName)) {
            // Media, Camera and Gallery share one handler. The module name is not passed on, so
            // only methodName and paramsJson tell MediaNative which one was requested.
            new MediaNative().call(methodName, paramsJson, callBack);
        } else if (PUSH.equals(moduleName)) {
            new PushNative().call(methodName, paramsJson, callBack);
        } else if (STORAGE.equals(moduleName)) {
            new StorageNative().call(methodName, paramsJson, callBack);
        } else if (PASTBOARD.equals(moduleName)) {
            new ClipboardNative().call(methodName, paramsJson, callBack);
        } else if (KEYBOARD.equals(moduleName)) {
            new KeyboardNative().call(methodName, paramsJson, callBack.getCallbackId(), callBack);
        } else if (LOCATION.equals(moduleName)) {
            new LocationNative().call(methodName, paramsJson, callBack.getCallbackId(), callBack);
        } else if (PLATFORM.equals(moduleName)) {
            new PlatformNative().call(methodName, paramsJson, callBack);
        } else if (SCREEN.equals(moduleName)) {
            new ScreenBrightNative().call(methodName, paramsJson, callBack.getCallbackId(), callBack);
        } else if (TELEPHONY.equals(moduleName)) {
            new TelephonyNative().call(methodName, paramsJson, callBack);
        } else if (ACTIONSHEET.equals(moduleName)) {
            // ActionSheet, Loading and Toast all go to UINative without the module name, so
            // methodName and paramsJson alone must select the behaviour.
            new UINative().call(methodName, paramsJson, callBack);
        } else if (LOADING.equals(moduleName)) {
            new UINative().call(methodName, paramsJson, callBack);
        } else if (TOAST.equals(moduleName)) {
            new UINative().call(methodName, paramsJson, callBack);
        } else if (ZIP.equals(moduleName)) {
            new ZipNative().call(methodName, paramsJson, callBack);
        } else if (BARCODE.equalsIgnoreCase(moduleName)) {
            new BarCodeNative().call(methodName, paramsJson, callBack);
        } else if (APPLICATION.equalsIgnoreCase(moduleName)) {
            new ApplicationNative().call(methodName, paramsJson, callBack);
        } else if (PASSWORDKEYBOARD.equals(moduleName)) {
            new PasswordKeyboardNative().call(methodName, paramsJson, callBack);
        } else if (SHARE.equals(moduleName)) {
            new ShareNative().call(methodName, paramsJson, callBack);
        } else if (OCR.equals(moduleName)) {
            new OCRNative().call(methodName, paramsJson, callBack);
        } else if (FACE.equals(moduleName)) {
            new FaceNative().call(methodName, paramsJson, callBack);
        } else if (TOUCHID.equals(moduleName)) {
            new FingerNative().call(methodName, paramsJson, callBack);
        } else if (DOWNLOAD_FILE.equalsIgnoreCase(moduleName)) {
            new DownloadFileNative().call(methodName, paramsJson, callBack);
        } else if (UPLOAD_FILE.equalsIgnoreCase(moduleName)) {
            new UploadFileNative().call(methodName, paramsJson, callBack);
        } else if (CONTACTS.equals(moduleName)) {
            new ContactsNative().call(methodName, paramsJson, callBack);
        } else if (WEBVIEW.equals(moduleName)) {
            new WebViewNative().call(methodName, paramsJson, callBack);
        } else if (VOICE.equals(moduleName)) {
            // Voice calls are not sent straight away. Each call's params are appended to the
            // shared list, and only a call made while no window is open starts the one-second
            // timer. For example, calls at 0 ms, 300 ms and 700 ms queue three entries. The timer
            // started by the first call fires at about 1000 ms, and only the third entry is sent,
            // using the first call's methodName and callBack.
            Platform.voiceList.add(paramsJson);
            String json = new Gson().toJson(Platform.voiceList);
            LogHelper.info("VOICE", "voiceJson=" + json);
            if (!isStart) {
                sendCustMsg(methodName, paramsJson, callBack);
                // The flag is set once the timer has started and is cleared in onFinish, so calls
                // arriving before then only add to the list.
                isStart = true;
            }
        } else if (ALIYUN.equals(moduleName)) {
            new AliyunNative().call(methodName, paramsJson, callBack);
        } else if (CUSTOMER.equals(moduleName)) {
            new CustomerNative().call(methodName, paramsJson, callBack);
        } else if (WEBANKFACEVRIFY.equalsIgnoreCase(moduleName)) {
            new WebankFaceverifyNativie().call(methodName, paramsJson, callBack);
        } else if (DEVICE_FINGER_PRINT.equalsIgnoreCase(moduleName)) {
            new DeviceFingerPrintNative().call(methodName, paramsJson, callBack);
        } else if (ZXBalanceEnquiry.equals(moduleName)) {
            new ZXBalanceEnquiryNative().call(methodName, paramsJson, callBack);
        } else if (ZXJR.equalsIgnoreCase(moduleName)) {
            new zxjrNative().call(methodName, paramsJson, callBack);
        } else if (NOTIFICATION.equals(moduleName)) {
            new ServiceNotificationNative().call(methodName, paramsJson, callBack);
        }
        else {
            // Reached when the name is registered but no branch above handles it. The message
            // carries the requested className.
            throw new YUModuleException("2", "not found method name in class" + className);
        }
    }

    /**
     * 本地模块名——HTML文件中的Module名
     */
    private static final String SYSTEMINFO = "SystemInfo";
    /**
     * Each constant is both a classMaps key and the value a branch compares against, so renaming
     * one changes the name that pages must send.
     */
    private static final String FILE = "File";
    private static final String HTTPREQUEST = "Request";
    private static final String MEDIA = "Media";
    private static final String CAMERA = "Camera";
    private static final String GALLERY = "Gallery";
    private static final String LOCATION = "Location";
    private static final String PLATFORM = "Platform";
    private static final String SCREEN = "Screen";
    private static final String TELEPHONY = "Telephony";
    private static final String ACTIONSHEET = "ActionSheet";
    private static final String LOADING = "Loading";
    private static final String TOAST = "Toast";
    private static final String KEYBOARD = "Keyboard";
    private static final String PUSH = "Push";
    private static final String STORAGE = "Storage";
    private static final String PASTBOARD = "PastBoard";

    private static final String EVENT_LISTENER_ALL = "EventListener";
    private static final String ZIP = "Zip";

    private static final String BARCODE = "BarCode";//二维码
    private static final String APPLICATION = "Application";//APP启动
    private static final String PASSWORDKEYBOARD = "PasswordKeyboard";
    private static final String SHARE = "Share";
    private static final String OCR = "OCR";
    private static final String FACE = "Face";
    private static final String TOUCHID = "TouchId";

    private static final String DOWNLOAD_FILE = "Downloader";
    private static final String UPLOAD_FILE = "Uploader";
    private static final String CONTACTS = "Contacts";
    private static final String WEBVIEW = "Webview";
    private static final String VOICE = "Voice";
    /**
     * Like the other names, these lower-case ones must be sent exactly as written, because the
     * registry lookup is case-sensitive.
     */
    private static final String ALIYUN = "aliyun";
    public static final String WEBANKFACEVRIFY = "webankFaceverify";
    private static final String CUSTOMER = "customer";
    public static final String DEVICE_FINGER_PRINT = "deviceFingerprint";
    private static final String ZXBalanceEnquiry = "ZXBalanceEnquiry";
    private static final String ZXJR = "zxjr";

    public static final String NOTIFICATION = "ServiceNotification";

    /**
     * 注册Module Feature
     */
    static {
        // Keys and values are identical, so the map works as a set of accepted names. Putting the
        // same name twice just overwrites the same value.
        classMaps.put(EVENT_LISTENER_ALL, EVENT_LISTENER_ALL);
        classMaps.put(SYSTEMINFO, SYSTEMINFO);
        classMaps.put(FILE, FILE);
        classMaps.put("FileOperator", "FileOperator");
        classMaps.put(HTTPREQUEST, HTTPREQUEST);
        classMaps.put(MEDIA, MEDIA);
        classMaps.put(CAMERA, CAMERA);
        classMaps.put(GALLERY, GALLERY);
        classMaps.put(PUSH, PUSH);
        classMaps.put(STORAGE, STORAGE);
        classMaps.put(PASTBOARD, PASTBOARD);
        classMaps.put(KEYBOARD, KEYBOARD);
        classMaps.put(LOCATION, LOCATION);
        classMaps.put(PLATFORM, PLATFORM);
        classMaps.put(SCREEN, SCREEN);
        classMaps.put(TELEPHONY, TELEPHONY);
        classMaps.put(ACTIONSHEET, ACTIONSHEET);
        classMaps.put(LOADING, LOADING);
        classMaps.put(TOAST, TOAST);
        classMaps.put(ZIP, ZIP);
        classMaps.put(BARCODE, BARCODE); //二维码
        classMaps.put(APPLICATION, APPLICATION); //APP启动
        classMaps.put(PASSWORDKEYBOARD, PASSWORDKEYBOARD);
        classMaps.put(SHARE, SHARE);
        classMaps.put(OCR, OCR);
        classMaps.put(FACE, FACE);
        classMaps.put(TOUCHID, TOUCHID);


        classMaps.put(DOWNLOAD_FILE, DOWNLOAD_FILE);
        classMaps.put(UPLOAD_FILE, UPLOAD_FILE);
        classMaps.put(CONTACTS, CONTACTS);
        classMaps.put(WEBVIEW, WEBVIEW);
        classMaps.put(VOICE, VOICE);
        classMaps.put(ALIYUN, ALIYUN);
        classMaps.put(WEBANKFACEVRIFY, WEBANKFACEVRIFY);
        classMaps.put(CUSTOMER, CUSTOMER);
        classMaps.put(DEVICE_FINGER_PRINT, DEVICE_FINGER_PRINT);
        classMaps.put(ZXBalanceEnquiry, ZXBalanceEnquiry);
        classMaps.put(ZXJR, ZXJR);
        classMaps.put(NOTIFICATION, NOTIFICATION);
    }

    /**
     * Packs a status, message and payload into a JSON string. If the first attempt throws, it
     * retries with status set to the string "2" and the exception text as the message, keeping the
     * same payload. If that also throws, the trace is printed and null is returned. With org.json,
     * a null payload leaves the key out.
     */
    private String transformCallBackString(int status, String message, Object payload) {
        JSONObject callback = new JSONObject();
        try {
            callback.put("status", status);
            callback.put("message", message);
            callback.put("payload", payload);
            return callback.toString();
        } catch (JSONException e) {
            try {
                callback.put("status", "2");
                callback.put("message", e.toString());
                callback.put("payload", payload);
                return callback.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Lazily creates the shared instance. The second null check inside the lock lets a thread that
     * waited on the lock return the instance another thread has just created, instead of making a
     * new one.
     */
    public static YUModuleManager getInstance() {
        if (mModuleManager == null) {
            synchronized (YUModuleManager.class) {
                if (mModuleManager == null) {
                    mModuleManager = new YUModuleManager();
                }
            }
        }
        return mModuleManager;
    }

    /**
     * True while a Voice timer window is open. Every caller shares it through the singleton.
     */
    private boolean isStart = false;
    /**
     * Timer of the current Voice window, or null once that window has finished.
     */
    CountDownTimer countDownTimer;

    /**
     * Runs the one-second Voice window. The captured methodName and callBack are those of the
     * call that opened it, not of later calls in the same window.
     */
    private void sendCustMsg(final String methodName, final String paramsJson, final RealBridgeCallBack callBack) throws YUException {
        // Duration and tick interval are both 1000 ms, so onTick has nothing to do and all the
        // work happens in onFinish.
        countDownTimer = new CountDownTimer(1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                String json = "";
                // If the list is empty, nothing is sent, but the window is still closed below.
                if (Platform.voiceList.size() > 0) {
                    // Only the newest queued params are sent. Earlier entries from the same window
                    // are discarded when the list is cleared.
                    json = Platform.voiceList.get(Platform.voiceList.size() - 1);
                    try {
                        new VoiceNative().call(methodName, json, callBack);
                    } catch (YUParamsException e) {
                        e.printStackTrace();
                        // A parameter error from the handler is reported through the callback with
                        // its own error code, instead of being thrown out of the timer.
                        callBack.run(e.getErrorCode(), e.getMessage(), null);
                    }
                    Platform.voiceList.clear();
                }
                // Resetting the flag lets the next Voice call open a new window. The cancel call
                // and the nulled field release this finished timer.
                isStart = false;
                cancel();
                if (countDownTimer != null) {
                    countDownTimer = null;
                }

            }
        };
        // The timer is started only after the field is assigned, so onFinish sees this instance
        // when it checks countDownTimer.
        countDownTimer.start();
    }
}
