/*
 * Sets up the application process. It records itself in a static field and in AppContext, tracks
 * activity lifecycles and initializes Branch only in the main process. It also queues database
 * setup and starts and binds PlayerService. Once bound, the service is kept in playerService,
 * which is null until then, and four seconds later it is told to play currentVoice.
 */
package com.dallatia.sleepmindfulness.app;

import androidx.multidex.MultiDexApplication;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dallatia.sleepmindfulness.services.PlayerService;

import app.core.AppContext;
import app.lifecycle.ForegroundTracker;
import app.lifecycle.ProcessNameHelper;
import app.core.task.TaskExecutor;
import app.init.DatabaseInitTask;
import app.init.DefaultInitTask;

import io.branch.referral.Branch;

import org.greenrobot.eventbus.EventBus;

public class AppApplication extends MultiDexApplication {
    public static AppApplication instance;
    public boolean initialized = false;
    public PlayerService.VoiceChannel currentVoice = PlayerService.VoiceChannel.MAINVOICE;
    public PlayerService playerService=null;

    public AppApplication() {
        instance = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppContext.getInstance().setApplication(this);

        this.registerActivityLifecycleCallbacks(new ForegroundTracker());

        // 仅在主进程中初始化SDK
        if (isMainProcess()) {
            initSdk();
        }

        // 延迟初始化工作
        TaskExecutor.getInstance().execute(this, new DatabaseInitTask());

        ////////////////////连接服务////////////////////

        Intent intent = new Intent(this, PlayerService.class);
        // Starting the service as well as binding it keeps it running after the binding is
        // released, since a started service lasts until it is stopped.
        startService(intent);//启动服务
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);// 绑定服务

    }

    // 获得当前播放控制类，在任一地方都能被调用，返回一个PlayerService类
    public  PlayerService getPlayerService()  //播放控制
    {
         return   playerService;
    }

    ///////监听服务连接成功///////
    public ServiceConnection serviceConnection = new ServiceConnection() {

        // 这个方法是在主线程中被调用，不能做耗时操作
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            playerService = ((PlayerService.ServiceBinder) service).getService();
            // 4000毫秒后执行播放
            TaskExecutor.getInstance().postToMainDelayed(()->{
                // currentVoice is read when the delayed task runs, not when it is posted, so a
                // voice chosen within those 4000 ms is the one that plays.
                playerService.play(currentVoice);
            }, 4000L);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };


    /**
     * 当前进程是否为主进程。
     *
     * @return 是否为主进程。
     */
    public boolean isMainProcess() {
        // Android names the main process after the package by default, so a match means this is
        // the main process and not a separately named one.
        return getApplicationInfo().packageName.equals(ProcessNameHelper.getCurrentProcessName());
    }

    public final void initSdk() {
        Branch.getAutoInstance((Context) this);
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void init() {
        initialized = true;
        // A sticky post stays stored in EventBus, so subscribers that register after init still
        // receive this event.
        EventBus.getDefault().postSticky(new DefaultInitTask());
    }
}
