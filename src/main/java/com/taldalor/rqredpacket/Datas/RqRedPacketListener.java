package com.taldalor.rqredpacket.Datas;

public class RqRedPacketListener {

    public interface GetPlayerIdCallBack
    {
        /**
         * 获取用户ID
         * @param playerId 用户ID
         */
        void getPlayerId(String playerId);
    }

    public interface ApiCallBack
    {


        /**
         * API发送成功回调
         * @param data 返回结果
         */
        void success(String data);

        /**
         * API发送失败回调
         * @param data 错误结果
         */
        void fail(String data);
    }

    public interface BindWxOpenIdCallBack
    {

        /**
         * BindWxOpenId 成功回调
         * @param data API返回结果
         */
        void success(String data);


        /**
         * BindWxOpenId 调用失败回调
         * @param data 错误结果
         */
        void fail(String data);

        /**
         * 旧玩家绑定微信提现的OpenId后,显示旧玩家ID.开发者自行处理后续数据转移情况.
         * ！！！请注意此为新旧PayerId,旧PlayerId忽略换为此ID。
         * @param playerId 旧玩家ID
         */
        void getOldPlayerId(String playerId);
    }



}
