/*
 * Hosts the main screen: once the privacy step in onCreate completes, it runs set-up (root check,
 * EventBus registration, UI event executor, file logging) and then adds a splash fragment and a
 * web view fragment to their containers. Two LiveData flags, the splash's boot-finished flag and
 * the page's load-complete flag, are each observed until their first true value. Whichever of the
 * two turns true second removes the splash and starts the package upgrade check. A main-thread
 * Handler posts a 4-second timeout that removes the splash anyway, and that timeout is cancelled
 * once both flags are done.
 */
package fox.app;

import android.arch.lifecycle.MutableLiveData;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.yusys.upgrade.apk.AllPackageUpgrade;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;
import de.mindpipe.android.logging.log4j.LogConfigurator;

import fox.app.application.MainApplication;
import fox.app.checkroot.CheckRootManager;
import fox.app.startup.splash.SplashFragment;
import fox.core.Platform;
import fox.core.base.BaseActivity;
import fox.core.preference.ConfigPreference;
import fox.core.resource.FileAccessor;
import fox.core.resource.utils.FileOperate;
import fox.core.util.LogHelper;
import fox.core.view.WebViewFragment;
import fox.core.view.tencenttrc.PermissionUtils;

import java.io.File;

import org.apache.log4j.Level;

public class MainActivity extends BaseActivity {
    /**
     * Bound to the main looper so the timeout touches fragments on the UI thread;
     * removeCallbacksAndMessages(null) clears every pending post on this handler, not only the
     * timeout.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only in initView, so it is null until the privacy step has finished; onKeyDown and
     * onDestroy check for that.
     */
    private WebViewFragment mWebViewFragment;
    /**
     * Upper bound, in milliseconds, on how long the splash stays up when the page or the splash
     * never reports completion.
     */
    private static final long MAX_SHOW_SPLASH_TIME = 4000L;

    /**
     * 设置 WebFragment
     *
     * @param webViewFragment WebFragment
     */
    private void setWebViewFragment(WebViewFragment webViewFragment) {
        mWebViewFragment = webViewFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Platform.getInstance().setBaseActivity(this);
        setContentView(R.layout.activity_main);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        LogHelper.info("MainActivity启动", "onCreate");
        //隐私声明需要用户主动点击同意
        PrivacyHelper.showDialog(this, () -> {
            beforeInitView();
            initView();
        });
    }

    /**
     * 启动View渲染前准备工作
     */
    private void beforeInitView() {
        //安全检测 判断手机是否已经Root
        CheckRootManager.checkDeviceRooted();
        //注册EventBus
        EventBus.getDefault().register(this);
        //准备运行配置
        prepare();
    }

    /**
     * 初始化启动渲染控件
     */
    private void initView() {
        // The configured start address is resolved to an absolute path. With a local file present,
        // the fragment is told so up front; without one, startWeb is called only when the splash
        // ends.
        String startUrl = ConfigPreference.getInstance().getString("web_startUrl", "");
        // 判断启动页的本地文件是否存在
        boolean isExistLocalHtml = new File(FileOperate.convert2AbsFullPath(startUrl)).exists();
        WebViewFragment webViewFragment = new WebViewFragment();
        setWebViewFragment(webViewFragment);
        SplashFragment splashFragment = new SplashFragment();

        //传递 web 地址给渲染层
        webViewFragment.setStartUrl(startUrl, isExistLocalHtml);
        //初始化web渲染层监听
        MutableLiveData<Boolean> finishBootObservable = splashFragment.getFinishBootObservable();
        MutableLiveData<Boolean> loadCompleteObservable = webViewFragment.getLoadCompleteObservable();
        //异常机制，即使页面渲染失败，如果达到MAX_SHOW_SPLASH_TIME也要干掉启动页展示出空白页面
        Runnable runnable = () -> {
            if (isFinishing()) {
                return;
            }
            getSupportFragmentManager().beginTransaction().remove(splashFragment).commitAllowingStateLoss();
        };
        //设置监听
        finishBootObservable.observe(this, finish -> {
            // Null and false are ignored. The observer is removed on the first true value, so this
            // body runs at most once.
            if (finish == null || !finish) {
                return;
            }
            finishBootObservable.removeObservers(MainActivity.this);

            // 本地文件不存在时，启动页结束后才开始加载网页
            if (!isExistLocalHtml) {
                webViewFragment.startWeb();
            }
            // If the page has already loaded, this observer fires second and closes the splash;
            // otherwise the load observer below does.
            Boolean loadComplete = loadCompleteObservable.getValue();

            // 启动页完成，判断是否网页也完成了
            if (loadComplete != null && loadComplete) {
                // 网页加载完成，关闭最大显示时间
                mHandler.removeCallbacksAndMessages(null);
                // 网页加载完成，关闭启动图
                finishLoad(splashFragment);
            }
        });
        //设置监听
        loadCompleteObservable.observe(this, complete -> {
            if (complete == null || !complete) {
                return;
            }
            loadCompleteObservable.removeObservers(MainActivity.this);

            // Example: the splash ends at 1.5 s and the page at 3 s. The boot observer finds
            // loadComplete unset and waits; here finishBoot is true, so the 4 s timeout is
            // cancelled and finishLoad runs.
            Boolean finishBoot = finishBootObservable.getValue();

            // 网页完成了，启动页也完成了，关闭启动页
            if (finishBoot != null && finishBoot) {
                // 取消最大显示时间的定时
                mHandler.removeCallbacksAndMessages(null);
                finishLoad(splashFragment);
            }
        });
        //延迟时间处理监听
        mHandler.postDelayed(runnable, MAX_SHOW_SPLASH_TIME);
        //创建并添加SplashFragment
        addSplashFragment(splashFragment);
        //添加WebviewFragment
        addWebViewFragment();
    }

    /**
     * 完成渲染
     *
     * @param splashFragment SplashFragment
     */
    private void finishLoad(SplashFragment splashFragment) {
        long now = System.currentTimeMillis();
        LogHelper.err(MainApplication.class, "ActivityStart:" + now);
        // commitAllowingStateLoss lets the removal go through even after state has been saved, at
        // the cost of it not being restored.
        if (!isFinishing()) {
            // 网页加载完成，关闭启动图
            getSupportFragmentManager().beginTransaction().remove(splashFragment).commitAllowingStateLoss();
        }
        //检查安装包更新
        AllPackageUpgrade.getInstance().startUpgradeCheck();
    }

    /**
     * 添加SplashFragment
     *
     * @param splashFragment SplashFragment
     */
    private void addSplashFragment(SplashFragment splashFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace swaps out any fragment already in the splash container, while the web view
        // fragment below is added.
        fragmentTransaction.replace(R.id.splashContainer, splashFragment);
        fragmentTransaction.commit();
    }

    /**
     * 添加WebviewFragment
     */
    private void addWebViewFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.webViewContainer, mWebViewFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogHelper.info("MainActivity启动", "onDestroy");

        // Null when initView never ran, for example while the privacy dialog is still open.
        if (mWebViewFragment != null) {
            PermissionUtils.getInstance(this, mWebViewFragment.getH5FaceWebChromeClient()).onDestroy();
        }
        Platform.getInstance().cleanExtensionRegistry();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 重写该方法，将按键事件交给 WebViewFragment 处理，处理后发送返回事件。
     *
     * @param keyCode keyCode
     * @param event   event
     * @return boolean
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment sees the key first. If it consumes the key, a back event is posted and true
        // skips the activity's default handling.
        boolean onKeyDownChild = mWebViewFragment != null && mWebViewFragment.onKeyDownChild(keyCode, event);
        if (onKeyDownChild) {
            postBackEvent(keyCode);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 准备运行配置
     */
    private void prepare() {
        Log.d("fox", "准备环境");
        //初始化事件执行器
        Platform.getInstance().initUIEventExecutor();
        //配置日志
        configLog();
    }

    /**
     * 配置Log Helper
     */
    private void configLog() {//配置log
        try {
            String file = getResources().getString(R.string.app_log_file);
            File saveFile = FileAccessor.getInstance().getFile(file);
            File dirs = saveFile.getParentFile();

            // If the log folder cannot be created, logging stays unconfigured and start-up
            // continues.
            if (!dirs.isDirectory()) {
                boolean makeOK = dirs.mkdirs();
                if (!makeOK) {
                    Log.d("fox", "logger无法初始化，文件系统访问失败！");
                    return;
                }
            }

            final LogConfigurator configurator = new LogConfigurator();
            //配置保存地址以及规则
            configurator.setFileName(saveFile.getAbsolutePath());
            configurator.setRootLevel(Level.DEBUG);
            configurator.setLevel("org.apache", Level.ERROR);
            // Each log file rolls at 5 × 1024 × 1024 = 5,242,880 bytes, and up to 10 backups are
            // kept; the root logs from DEBUG, while org.apache logs only ERROR.
            configurator.setMaxBackupSize(10);
            configurator.setMaxFileSize(5 * 1024 * 1024);
            configurator.configure();
        } catch (Exception e) {
            // Failures are only logged, so log set-up never stops start-up.
            Log.d("fox", e.getMessage(), e);
        }
    }

    /**
     * Receives every String posted on the default EventBus, delivered on the main thread; only
     * "click" opens another MainActivity.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(String message) {
        if (message.equals("click")) {
            startActivity(new Intent(this, MainActivity.class));
        }
    }

    @Override
    protected void onResume() {
        LogHelper.info("MainActivity启动", "onResume");
        // Push is resumed only after consent and only if it is stopped, and this happens before
        // super.onResume.
        if (MainApplication.hasAgreePrivacy() && JPushInterface.isPushStopped(Platform.getInstance().getApplicationContext())) {
            JPushInterface.resumePush(Platform.getInstance().getApplicationContext());
        }
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the permission helper built from the web view fragment's chrome
        // client.
        PermissionUtils.getInstance(this, mWebViewFragment.getH5FaceWebChromeClient())
                .onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results reach the same helper after the base class has handled them.
        PermissionUtils.getInstance(this, mWebViewFragment.getH5FaceWebChromeClient())
                .onActivityResult(requestCode, resultCode, data);
    }
}
