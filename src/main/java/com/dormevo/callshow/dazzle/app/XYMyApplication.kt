/*
 * Runs app-wide setup and a one-second countdown timer for a reminder screen. onCreate initialises
 * MMKV and then initProcessAndServices, which sets the WebView data directory, leaves secondary
 * processes early, and in the main process starts Koin, EventBus, notifications, lifecycle
 * observers, channel storage and analytics. XYTimerState events from EventBus fill the timer
 * fields and drive a main-looper Handler that counts down, publishing progress to
 * XYConfig.timerState and EventBus and opening XYReminderActivity at zero. Moving to the
 * background hands a running timer to a service, and moving to the foreground posts
 * TimerStopService.
 */
package com.dormevo.callshow.dazzle.app

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.webkit.WebView
import androidx.annotation.RequiresApi
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.multidex.MultiDex
import com.dormevo.callshow.dazzle.service.XYFrontNotify
import com.dormevo.callshow.dazzle.ui.mulcall.TimerStopService
import com.dormevo.callshow.dazzle.ui.mulcall.XYConfig
import com.dormevo.callshow.dazzle.ui.mulcall.XYReminderActivity
import com.dormevo.callshow.dazzle.ui.mulcall.startTimerService
import com.dormevo.callshow.dazzle.ui.mulcall.XYTimerState
import com.dormevo.callshow.dazzle.util.ActivityUtil
import com.dormevo.callshow.dazzle.util.XYChannelUtil
import com.dormevo.callshow.dazzle.util.XYLogUtils
import com.dormevo.callshow.dazzle.util.XYMmkvUtil
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.koin.android.ext.koin.androidContext
import org.koin.android.ext.koin.androidLogger
import org.koin.core.context.startKoin
import org.koin.core.logger.Level
import app.viewmodel.factory.modules
import com.danikula.videocache.HttpProxyCacheServer

class XYMyApplication: Application(), LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private val mainProcessName: String = "com.dormevo.callshow.dazzle"

    /**
     * Built on first request by DiskCacheProvider and reused afterwards.
     */
    private var diskCache: HttpProxyCacheServer? = null

    object DiskCacheProvider {
        fun getDiskCache(context: Context): HttpProxyCacheServer {
            // The cast requires the application context to be this class; the cache is built once
            // and stored on the instance for later calls.
            val application = context.applicationContext as XYMyApplication
            return application.diskCache ?: application.buildDiskCache().also {
                application.diskCache = it
            }
        }
    }

    /**
     * Copied from the latest Start event and read by every handler tick; duration is the number of
     * seconds left.
     */
    private var duration: Int = 0
    private var people: String = ""
    private var number: String = ""
    private var voice: Boolean = false
    private var vibration: Boolean = false
    private var style: Int = 1

    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Message 100 is the tick: sent by the Start subscriber and re-sent here every 1000
            // ms. Removing pending 100s first leaves at most one queued tick, even if Start was
            // posted twice. Trace with duration 3: ticks post Running(2), Running(1), then
            // Finish(0) and open the reminder; the next tick makes it -1 and returns without
            // rescheduling, which ends the loop.
            if (msg.what == 100) {
                removeMessages(100)
                duration--
                if (duration < 0){
                    return
                }else if (duration > 0){
                    val running = XYTimerState.Running(duration, people, number, voice, vibration, style)
                    EventBus.getDefault().post(running)
                    XYConfig.timerState=running
                }else if (duration == 0) {
                    XYConfig.timerEnd = true

                    val finish = XYTimerState.Finish(duration, people, number, voice, vibration, style)
                    XYConfig.timerState=finish
                    EventBus.getDefault().post(finish)
                    EventBus.getDefault().post(TimerStopService)
                    val intent = Intent(this@XYMyApplication, XYReminderActivity::class.java)
                    // NEW_TASK is needed because the activity is started from an Application
                    // context rather than an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.putExtra("people", people)
                    intent.putExtra("number", number)
                    intent.putExtra("voice", voice)
                    intent.putExtra("vibration", vibration)
                    intent.putExtra("style", style)
                    startActivity(intent)
                }
                sendEmptyMessageDelayed(100, 1000)
            }
        }
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Installed before onCreate so classes in secondary dex files can be loaded during
        // startup.
        MultiDex.install(base)
    }

    companion object{
        /**
         * notNull throws if read before initProcessAndServices assigns it.
         */
        var CONTEXT: Context by Delegates.notNull()
    }


    /**
     * @备注说明:所有的onActivityXXX皆为ActivityLifecycleCallbacks的执行时机
     */

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {
    }

    /**
     * Each resumed activity is recorded in ActivityUtil and removed again in onActivityDestroyed.
     */
    override fun onActivityResumed(activity: Activity) {
        //得到当前的Activity记录一下打开的是哪些Activity
        ActivityUtil.getInstance().addActivity(activity)
    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        //销毁相应的Activity
        ActivityUtil.getInstance().finishActivity(activity)
    }





    override fun onCreate() {
        super.onCreate()
        // MMKV must be initialised before initProcessAndServices, which reads the "isFirst" flag
        // and writes the channel through XYMmkvUtil.
        MMKV.initialize(this)
        initProcessAndServices()
    }

    /**
     * Called through ProcessLifecycleOwner when the whole app goes to the background; only a
     * Running timer is handed to the timer service.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {
        // App在后台
        XYLogUtils.e("application onAppBackgrounded");
        if (XYConfig.timerState is XYTimerState.Running) {
            startTimerService(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        XYLogUtils.e("application onAppForegrounded");
        // App在前台
        EventBus.getDefault().post(TimerStopService)
    }

    /**
     * Start copies the event into the fields and schedules the first tick one second later.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Start){
        XYLogUtils.e("application timer Start");
        duration=state.duration
        people=state.people
        number=state.number
        voice=state.isVoice
        vibration=state.vibration
        style=state.style
        handler.sendEmptyMessageDelayed(100, 1000)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Pause){
        XYLogUtils.e("application timer Pause");
        EventBus.getDefault().post(
            XYTimerState.Paused(
                state.duration,
                state.people,
                state.number,
                state.isVoice,
                state.vibration,
                state.style
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Paused){
        XYLogUtils.e("application timer Paused");
        XYConfig.timerState=state
        // Clearing every message stops the countdown; the duration field is not changed here, so a
        // later Start supplies the new value.
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Finished){
        XYLogUtils.e("application timer Finished");
        XYConfig.timerState=state
        handler.removeCallbacksAndMessages(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(state: XYTimerState.Idle){
        XYLogUtils.e("application timer Idle");
        XYConfig.timerState=state
        handler.removeCallbacksAndMessages(null)
    }



    override fun onTerminate() {
        EventBus.getDefault().unregister(this)
        handler.removeCallbacksAndMessages(null)
        super.onTerminate()
    }
    fun initProcessAndServices() {
        // Assigned in every process, before the main-process check below.
        CONTEXT = applicationContext


        // On Android P and later, each process other than the default must give WebView its own
        // data directory suffix; the process name is asserted non-null here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val processName: String? = currentProcessName(this)
            if (packageName != processName) {
                //判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName!!)
            }
        }

        // Everything after this runs only in the process whose name equals mainProcessName.
        if (!TextUtils.equals(mainProcessName, currentProcessName(this))) return

        startKoin {
            androidLogger(Level.INFO)
            androidContext(this@XYMyApplication)
            modules(modules)
        }
        // 注册EventBus
        EventBus.getDefault().register(this)
        XYFrontNotify.showNotification(this)
        registerActivityLifecycleCallbacks(this)
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)

        saveChannel()
        // Analytics start only when the stored "isFirst" flag reads true.
        if (XYMmkvUtil.getBoolean("isFirst")) {
            initUmeng()
        }
    }
    /**
     * 记录渠道号
     */
    fun saveChannel() {
        // Stores the channel under the key "dst_chl".
        XYMmkvUtil.set("dst_chl",XYChannelUtil.getChannel(this))//得到渠道号并存储起来
    }

    fun initUmeng() {
        // preInit runs before init with the same channel.
        UMConfigure.preInit(
            this, "YOUR_UMENG_APPKEY", XYChannelUtil.getChannel(this)
        )
        UMConfigure.init(
            this,
            "YOUR_UMENG_APPKEY",
            XYChannelUtil.getChannel(this),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        )
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true); //支持多进程打点
    }


    private fun buildDiskCache(): HttpProxyCacheServer {
        val builder = HttpProxyCacheServer.Builder(this)
        // 1024 * 1024 * 1024 bytes is 1 GiB, together with a limit of 100 cached files.
        builder.maxCacheSize(1024 * 1024 * 1024L)//缓存大小1gb
        builder.maxCacheFilesCount(100)
        return builder.build()
    }

    fun currentProcessName(context: Context): String? {
        var processName: String? = null
        try {
            // Reads this process's own command line; any exception is printed and the method
            // returns null.
            val reader = BufferedReader(FileReader(File("/proc/self/cmdline")))
            // 去掉进程名前后的空白和结尾的 \u0000
            processName = reader.use { it.readLine() }.trim { it <= ' ' }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return processName
    }




}
