/*
 * Declares two callbacks: a raw HTTP result (body text or a bare failure) and the final WeChat
 * profile result.
 */
package com.taldalor.rqwx.Datas;

public class RqWxListener {

    public interface rqWxApiCallBack {
        void success(String responseBody);
        void fail();
    }

    //获取用户微信信息后的回调
    public interface getWxInfo {
        void success(String openId, String nickname, String iconAddress, int sex);
        void fail();
    }
}
