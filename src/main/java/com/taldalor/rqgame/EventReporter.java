/*
 * Connects the event cache to ApiClient. register sends the registration request and stores any
 * pid found in the response. cacheEvent hands new events to EventCache. reportCachedEvent uploads
 * one cached record and, on success, tells EventCache to delete it and move on. Uploads wait for a
 * positive pid, so events pile up locally until registration succeeds.
 */
package com.taldalor.rqgame;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventReporter {
    private EventReporter() { }

    public static EventReporter instance = new EventReporter();


    public static void register() {
        RqGameInside.log(RqGameInside.LogType.info, null, Constants.registerMessage);

        ApiClient.sendRegistration(new ApiClient.Callback() {

            public void success(boolean alreadyRegistered, String response) {
                RqGameInside.log(RqGameInside.LogType.info, null, Constants.registerFeedbackPrefix + response);
                try {
                    // With the first fixed message, the pid is read strictly from data, so a
                    // missing field throws and is logged. With the second, a pid is saved only
                    // when ActiveStatus is 1; it is read with optInt, so a missing pid becomes 0
                    // and savePid ignores it.
                    JSONObject jsonObject = new JSONObject(response);
                    int activeStatus = jsonObject.optInt("ActiveStatus");
                    String msg = jsonObject.optString("msg","");
                    if(msg.equals("反查记录")){
                        EventCache.savePid(jsonObject.getJSONObject("data").getInt("pid"));
                    }else if(msg.equals("创建记录") && activeStatus == 1){
                        JSONObject data = jsonObject.optJSONObject("data");
                        EventCache.savePid(data.optInt("pid"));
                    }
                } catch (JSONException e) {
                    RqGameInside.log(RqGameInside.LogType.error, null,  e.toString());
                }
            }

        });
    }
    public static void cacheEvent(String eventId, String eventValue) {
        EventCache.addEvent(eventId, eventValue);
    }
    public static void reportCachedEvent(String eventId, String eventValue,String eventTime) {
        // Without a pid, the chain is abandoned and sending is cleared. The next flush tick or
        // addEvent then retries from this same event, because sendIndex has not moved.
        if(DeviceInfo.getPid() <= 0){
            RqGameInside.log(RqGameInside.LogType.error, null,Constants.cacheSendFailMessage + "pid:"+DeviceInfo.getPid());
            EventCache.sending = false;
            return;
        }

        RqGameInside.log(RqGameInside.LogType.info, null,Constants.cacheSendMessage+" 事件名称:"+eventId+",参数:"+eventValue+",时间戳:"+eventTime);

        ApiClient.sendCachedEvent( eventId,  eventValue, eventTime,new ApiClient.Callback() {
            public void success(boolean alreadyRegistered, String response) {
                RqGameInside.log(RqGameInside.LogType.info, null, Constants.cacheFeedbackPrefix + response);
                EventCache.removeSentEvent();
            }
        });
    }
}
