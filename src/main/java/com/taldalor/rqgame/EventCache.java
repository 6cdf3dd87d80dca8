/*
 * Stores analytics events in a SharedPreferences file keyed by a running number and uploads them
 * one at a time, in order. addEvent writes event N under key N and persists N as eventApiIndex.
 * flush starts a send chain: sendNextEvent hands key sendIndex+1 to EventReporter, and the server
 * acknowledgement calls removeSentEvent, which deletes that key and moves to the next. The sending
 * flag keeps a single chain alive, and when sendIndex catches up with eventCount both reset to
 * zero. init must run first, because every method uses context.
 */
package com.taldalor.rqgame;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventCache {
    // Android context (needed for shared storage)
    public static Context context;

    // Timers and Counters
    private static int  onlineSeconds        = 0;
    private static int  totalOnlineSeconds   = 0;
    private static int reportIntervalSeconds = 60;
    private static boolean onlineTimerActive = true;
    /**
     * Number of the newest stored event, which is also the highest key. It is persisted as
     * eventApiIndex, so it survives restarts.
     */
    public  static int  eventCount           = 0;
    /**
     * Events already handled in the current chain; the next key to send is sendIndex+1. It is not
     * persisted, and init rebuilds it by skipping missing keys.
     */
    private static int  sendIndex            = 0;
    public static int maxEvents = 5000;
    private static int flushIntervalSeconds  = 30;

    // Semaphore
    public static boolean sending = false;

    // Internal cache
    private static Map<String, String> cachedEvents;

    /**
     * 保存设备基础信息
     */
    public static void saveDeviceInfo() {
        saveValue("product",    DeviceInfo.getProduct());
        saveValue("imei",       DeviceInfo.getImei());
        saveValue("mac",        DeviceInfo.getMac());
        saveValue("channel",    DeviceInfo.getChannel());
    }

    /**
     * 保存Pid
     */
    public static void savePid(int pid) {
        // A non-positive pid is ignored, so a response without a usable pid leaves isRegistered
        // unset and the device unregistered.
        if (pid <= 0) {
            return;
        }

        DeviceInfo.setPid(pid);
        // isRegistered makes the next RqGame.init skip registration and reload the saved device
        // data instead.
        saveValue("isRegistered", true);
        saveValue("pid", pid);
        // Notifies the listener set through RqGame.getPid, if one was registered before the pid
        // arrived.
        if (SdkCore.instance.eventCallback != null)
            SdkCore.instance.eventCallback.cb(String.valueOf(pid));
    }

    /**
     * 缓存初始化
     */
    public static void init(Context c) {
        context = c;

        // Load current event index
        eventCount = (Integer) loadValue("eventApiIndex",0);

        // Copies every stored event into memory as strings, so sendNextEvent can read them without
        // going to storage.
        Map<String, ?> current = context.getSharedPreferences(Constants.eventPrefsName, Context.MODE_PRIVATE).getAll();
        Map<String, String> copy = new HashMap<String, String>();

        for (Map.Entry<String, ?> entry : current.entrySet())
            copy.put(entry.getKey(), entry.getValue().toString());

        cachedEvents = copy;

        // Skip indexes whose events are no longer cached
        while (sendIndex < eventCount && cachedEvents.get(""+(sendIndex + 1)) == null) {
            // Example: with keys 3 to 5 still stored and eventCount 5, sendIndex stops at 2, so
            // key 3 is sent first.
            sendIndex++;
        }
    }

    /**
     * 保存设备value值
     */
    public static void saveValue(String valueName, Object value) {
        SpUtil.put(context,Constants.localPrefsName,valueName,value);
    }

    /**
     * 添加事件
     */
    public static void addEvent(String id, String value) {
        // Builds the JSON record by hand. JSONObject.quote escapes the name and value, a null
        // value becomes the text null through String.valueOf, and the time is epoch milliseconds
        // stored as a string.
        String eventData = "{\"event\":" + JSONObject.quote(id) + ",\"value\":" + JSONObject.quote(String.valueOf(value)) + ",\"time\":\"" + System.currentTimeMillis() + "\"}";
        eventCount++;

        // With maxEvents 5000, the 5000th pending event takes this branch. The new event is
        // dropped along with every stored one, the counters reset, and an exception event goes
        // through sendEvent back into addEvent as event 1.
        if (eventCount >= maxEvents) {
            RqGameInside.log(RqGameInside.LogType.info, null,"发送EventAPI溢出上限,清空所有上报事件");
            SharedPreferences.Editor editor = context.getSharedPreferences(Constants.eventPrefsName, Context.MODE_PRIVATE).edit();
            editor.clear();
            editor.apply();

            cachedEvents.clear();

            // Reset counters and indexes
            eventCount = 0;
            sendIndex = 0;
            saveValue("eventApiIndex", 0);

            RqGame.instance.sendEvent(RqGame.SendEventName.exception,null);
        } else {
            //交由flush加锁保证不能同时上传多个
            RqGameInside.log(RqGameInside.LogType.info, null,"添加本地缓存事件数据，事件名称:"+id+",参数:"+value+",时间戳:"+System.currentTimeMillis()+",事件编号:"+eventCount);

            // The key is the decimal event number, which matches the sendIndex+1 lookups in
            // sendNextEvent and removeSentEvent.
            String eventIndex = "" + eventCount;

            // Save event in API event storage
            SpUtil.put(context, Constants.eventPrefsName,eventIndex, eventData);

            // Add to cache as well
            cachedEvents.put(""+eventCount, eventData);

            // Save new event index
            saveValue("eventApiIndex", eventCount);

            // Starts uploading at once unless a chain is already running. A running chain still
            // reaches this event, because it stops only when sendIndex equals the now larger
            // eventCount.
            flush();
        }
    }

    /**
     * 读取本地value值
     */
    public static Object loadValue(String valueName, Object defaultValue) {
        // Returns whatever type was stored. Callers cast the result, so a key saved with another
        // type makes the cast throw ClassCastException.
        return SpUtil.get(context,Constants.localPrefsName,valueName,defaultValue);
    }

    /**
     * 读取本地设备信息
     */
    public static void loadDeviceInfo() {
        DeviceInfo.setPackageName((String) loadValue("product",""));
        DeviceInfo.setImei((String) loadValue("imei",""));
        DeviceInfo.setMac((String) loadValue("mac",""));
        DeviceInfo.setChannel((String) loadValue("channel",""));
        DeviceInfo.setOaid((String) loadValue("oaid", ""));
        // A device that never received a pid loads 0, which reporting still treats as
        // unregistered.
        DeviceInfo.setPid((Integer) loadValue("pid",0));
    }

    /**
     * 开启在线事件timer
     */
    public static void startOnlineTimer() {
        // online time
        final Handler handler = new Handler();
        // Posted with delay 0 and then re-posted every second, the Runnable runs on the Looper of
        // the thread that called this method. While paused it keeps ticking but skips counting.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scheduling the next tick first keeps the one-second cadence, even on ticks that
                // return early while paused.
                handler.postDelayed(this, 1000);

                if (!onlineTimerActive) {
                    return;
                }

                totalOnlineSeconds++;
                onlineSeconds++;
                // Each time reportIntervalSeconds ticks (60 by default) have passed, one
                // onlinetime event carrying 60 is queued and the partial counter restarts.
                if (onlineSeconds == reportIntervalSeconds) {
                    onlineSeconds = 0;
                    RqGame.instance.sendEvent(RqGame.SendEventName.onlinetime,""+reportIntervalSeconds);
                    RqGameInside.log(RqGameInside.LogType.info, null,"记录在线时长"+":"+reportIntervalSeconds+",总时长："+totalOnlineSeconds);
                }
            }
        }, 0);
    }

    /**
     * 停止在线事件timer
     */

    public static void pauseOnlineTimer(){
        // Stops counting and reports the partial interval: 25 seconds after the last full minute
        // sends onlinetime 25. onlineSeconds stays as it is until resumeOnlineTimer clears it.
        EventCache.onlineTimerActive = false;
        //保存剩余的在线时长
        if(onlineSeconds > 0){
            RqGame.instance.sendEvent(RqGame.SendEventName.onlinetime,""+onlineSeconds);
        }
        RqGameInside.log(RqGameInside.LogType.info, null,"记录在线时长"+":"+onlineSeconds+",总时长："+totalOnlineSeconds);
    }

    /**
     * 复原继续在线事件timer
     */

    public static void resumeOnlineTimer(){
        EventCache.onlineTimerActive = true;
        // Zeroing here stops the seconds already reported by pauseOnlineTimer from being counted
        // again.
        EventCache.onlineSeconds = 0;
        RqGameInside.log(RqGameInside.LogType.info, null,"继续计时");
    }

    /**
     * 开启自动上传timer
     */
    public static void startFlushTimer() {
        // Retries uploads every flushIntervalSeconds (30 s), starting after one interval. flush
        // returns at once if a chain is already running.
        final Handler handler = new Handler();
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        handler.postDelayed(this, flushIntervalSeconds * 1000);
                        flush();
                    }
                },
                flushIntervalSeconds * 1000
        );
    }

    /**
     * 上传本地缓存数据
     */
    public static void flush() {
        // Guard that keeps a single chain. sending is reset only when sendNextEvent drains the
        // queue or when EventReporter aborts for lack of a pid.
        if (sending) {
            return;
        }

        sending = true;

        // Start sending cached events
        sendNextEvent();
    }

    /**
     * 缓存事件已被成功发送后删除
     */
    public static void removeSentEvent() {
        // The event just acknowledged, or dropped as unreadable, is always key sendIndex+1.
        String eventIndex = "" + (sendIndex + 1);

        // apply writes asynchronously while cachedEvents changes at once, so later sends rely on
        // the in-memory cache rather than on storage.
        SharedPreferences.Editor editor = context.getSharedPreferences(Constants.eventPrefsName, Context.MODE_PRIVATE).edit();
        editor.remove(eventIndex);
        editor.apply();

        cachedEvents.remove(""+(sendIndex + 1));

        // Advancing and sending straight away keeps the chain sequential: each acknowledgement
        // triggers exactly one further request.
        sendIndex++;
        sendNextEvent();
    }

    /**
     * 发送下一个本地缓存事件
     */
    private static void sendNextEvent() {
        // The queue is empty at this point, so numbering restarts at 1 for the next addEvent and
        // the persisted index is zeroed too.
        if (sendIndex == eventCount) {
            // We've sent the last event!
            sending = false;

            // Reset counters and indexes
            eventCount = 0;
            sendIndex = 0;
            saveValue("eventApiIndex", 0);
            return;
        }

        String cachedEvent = cachedEvents.get(""+(sendIndex + 1));

        if (cachedEvent == null) {
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(cachedEvent);
            // A missing field comes through as the text null instead of throwing.
            String id = jsonObject.optString("event", "null");
            String val = jsonObject.optString("value", "null");
            String time = jsonObject.optString("time","null");

            // The chain continues only from EventReporter's success callback, which deletes this
            // key and sends the next.
            EventReporter.reportCachedEvent(id, val,time);
        } catch (JSONException e) {
            RqGameInside.log(RqGameInside.LogType.error, null,  e.toString());
            // An unreadable record can never be sent, so it is dropped and the chain moves on.
            removeSentEvent();
        }
    }
}
