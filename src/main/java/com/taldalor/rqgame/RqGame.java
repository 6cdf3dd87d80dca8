/*
 * Public entry point of the analytics SDK. init runs only when the open flag is set, and its setup
 * runs once per process. It stores the configuration and loads the event cache. An unregistered
 * device then has its identifiers collected and registration started; a registered one has its
 * saved data restored and a login event queued. Both paths then start the online and flush timers.
 * sendEvent lowercases the event name, drops repeated values for three deduplicated ids and queues
 * everything else through EventReporter.
 */
package com.taldalor.rqgame;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;

import java.net.URLEncoder;

public class RqGame {
    /**
     * Master switch: while it is false, init and sendEvent return immediately.
     */
    public static boolean OPEN = false;
    private static final String TAG = "RqGame";
    /**
     * Turns on SdkCore.log output.
     */
    public static boolean DEBUG = false;

    public static RqGame instance = new RqGame();

    private RqGame(){ }
    public void restartRecordTime() {
        SdkCore.resumeOnlineTimer();
    }
    public void stopRecordTime(){
        SdkCore.pauseOnlineTimer();
    }

    /**
     * Stores the callback and fires it now if a pid is already known. Otherwise EventCache.savePid
     * fires it once registration yields a pid.
     */
    public void getPid(Event cb){
        SdkCore.instance.eventCallback = cb;
        if(DeviceInfo.getPid() > 0){
            SdkCore.instance.eventCallback.cb(DeviceInfo.getPid()+"");
        }
    }

    public void init(Context context, String url, Source source, int appId, boolean debug, boolean open) {
        // OPEN and DEBUG are set on every call, even after initialization, so a later call with
        // open false turns sendEvent off.
        OPEN = open;
        DEBUG = debug;
        if(!OPEN){
            return ;
        }
        try {
            SdkCore core = SdkCore.instance;

            // The context is replaced on repeat calls, but the rest of setup runs only once.
            core.context = context;
            if (core.initialized){
                return;
            }

            core.initialized = true;
            try {
                // A failure here is only logged, and setup continues.
                JLibrary.InitEntry(context);
            }catch (Exception e){
                SdkCore.log(RqGameInside.LogType.error, null,e.toString());
            }
            DeviceInfo.setSource(source);
            DeviceInfo.setAppId(appId);

            // Set before registration or any upload builds a request URL.
            Constants.setApiBaseUrl(url);
            EventCache.init(context);
            SdkStarter.start();

            // The flag written by EventCache.savePid chooses between first-run registration and
            // restoring saved device data.
            Boolean isRegistered = (Boolean) EventCache.loadValue("isRegistered", false);
            if (!isRegistered) {


                String imei = DeviceIdHelper.getImei(context);
                String mac;
                // Picks a MAC lookup by API level: below M, from M up to but not including N, or N
                // and above.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                    // 6.0以前
                    mac = DeviceIdHelper.getMacLegacy(context);
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                    // 6.0-7.0
                    mac = DeviceIdHelper.getMacAndroid6();
                }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // 7.0以上
                    mac = DeviceIdHelper.getMacAndroid7();
                }else{
                    mac = "0";
                }

                String channel = DeviceIdHelper.getChannel(context);
                String packageName = DeviceIdHelper.getPackageName(context);

                DeviceInfo.setImei(imei);
                // A null or empty MAC is stored as 0.
                DeviceInfo.setMac(mac == null || mac.equals("") ? "0" : mac);
                DeviceInfo.setChannel(channel);
                DeviceInfo.setPackageName(packageName);

                // Kept in memory only; saveDeviceInfo does not persist it.
                String androidId = Settings.System.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                DeviceInfo.setAndroidId(androidId);

                RqGameInside.log(RqGameInside.LogType.info, null,"PACKAGE_NAME:" + DeviceInfo.getProduct());
                RqGameInside.log(RqGameInside.LogType.info, null, "IMEI:" + DeviceInfo.getImei());
                RqGameInside.log(RqGameInside.LogType.info, null, "MAC:" + DeviceInfo.getMac());
                RqGameInside.log(RqGameInside.LogType.info, null, "CHANNEL:" + DeviceInfo.getChannel());
                RqGameInside.log(RqGameInside.LogType.info, null, "ANDROIDID:" + DeviceInfo.getAndroidId());

                // Persists product, IMEI, MAC and channel so later launches can reload them
                // through loadDeviceInfo.
                EventCache.saveDeviceInfo();

                // 初始化OAID
                final OaidListener listener = new OaidListener(core.oaidCallback);
                // Registration can start from three places: here when the init result differs from
                // 1008614, from the OAID callback, and from the timeout thread below.
                // SdkCore.startRegistration lets only the first one through.
                int errCode = MdidSdkHelper.InitSdk(context,true, listener);
                if(errCode != 1008614){
                    core.startRegistration();
                }
                RqGameInside.log(RqGameInside.LogType.info, null,"MittHelper:" + errCode);

                // 等待OAID超时后直接注册
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Waits listener.timeoutMillis (10 s) on a background thread. If no
                            // OAID has arrived by then, registration goes ahead without it;
                            // otherwise startRegistration returns at once.
                            Thread.sleep(listener.timeoutMillis);
                        } catch (InterruptedException e) {
                            RqGameInside.log(RqGameInside.LogType.error, null, e.toString());
                        }
                        RqGameInside.log(RqGameInside.LogType.info, null, "超过获取oaid等待时长，直接注册。");
                        SdkCore.instance.startRegistration();
                    }
                }).start();
            } else {
                EventCache.loadDeviceInfo();
                // A returning device skips registration and records a login event, which uploads
                // once the loaded pid is positive.
                instance.sendEvent(SendEventName.login, null);
            }
            // Both timers create Handlers on the calling thread, so init must run on a thread with
            // a Looper, such as the main thread.
            EventCache.startOnlineTimer();
            EventCache.startFlushTimer();
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
        }
    }

    public void sendEvent(SendEventName event, String value) {
        if(!OPEN){
            return ;
        }
        try {
            String eventName = event.toString();
            SdkCore core = SdkCore.instance;
            // Events sent before a successful init are logged and dropped, not queued.
            if (!core.initialized) {
                RqGameInside.log(RqGameInside.LogType.error, null,Constants.notInitMessage);
                return;
            }
            boolean spamRequest = false;
            // The enum constant name becomes the event id, so SendEventName.maxlevel becomes
            // maxlevel.
            String eventId = eventName.toLowerCase();

            try {
                //微信编码
                if(eventId.equals("wxname")){
                    // wxname values are URL-encoded as UTF-8 before they are compared and stored.
                    // A null value throws here and is caught below, so spamRequest stays false and
                    // the event is still queued.
                    value = URLEncoder.encode(value, "utf-8");
                }

                // For these three ids, a repeated value is suppressed. The first value in a
                // process is compared with the copy saved in preferences, so a maxlevel of 7 sent
                // again after a restart that saved 7 is dropped. A changed value is saved and
                // remembered.
                if(eventId.equals("wxname")
                        || eventId.equals("maxlevel")
                        || eventId.equals("target")){
                    String cacheValue = core.lastEventValues.get(eventId);
                    if(cacheValue == null){
                        cacheValue = (String)EventCache.loadValue(eventId, "");
                        core.lastEventValues.put(eventId, value);
                    }
                    if(value.equals(cacheValue)){
                        spamRequest = true;
                    }else{
                        EventCache.saveValue(eventId, value);
                        core.lastEventValues.put(eventId, value);
                    }
                }

            } catch (Exception e) {
                RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
            }
            // Everything except a suppressed repeat reaches EventCache.addEvent, including events
            // whose dedup step threw.
            if (!spamRequest) {
               EventReporter.cacheEvent(eventId, value);
            }

        } catch (Exception e) {
           RqGameInside.log(RqGameInside.LogType.error, null,e.toString());
        }
    }
    public interface Event {
        void cb(String pid);
    }
    /**
     * Constant names are sent as event ids exactly as written, so renaming one changes the data
     * the server receives.
     */
    public enum SendEventName {
        actorid,
        login,

        exception,
        onlinetime,
        splash,
        intervedio,
        inter,

        target,
        cash,
        pay,
        rewardvediofinish,
        rewardvediounfinish,

        maxlevel
    }
    public enum Source {
        vivo
    }
}
