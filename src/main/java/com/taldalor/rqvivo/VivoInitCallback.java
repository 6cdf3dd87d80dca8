/*
 * Receives the vivo ad SDK's initialization result and only logs it through RqGameInside under the
 * RqVivo tag: info level on success, and error level with the error on failure.
 */
package com.taldalor.rqvivo;

import com.taldalor.rqgame.RqGameInside;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.unified.base.VivoAdError;

public final class VivoInitCallback implements VInitCallback {
    final VivoSdkManager manager;

    public VivoInitCallback(VivoSdkManager manager){
        this.manager = manager;
    }

    //广告SDK初始化结果回调
    @Override
    public void suceess() {
        RqGameInside.log(RqGameInside.LogType.info, "RqVivo", "vivo广告初始化成功");

    }

    @Override
    public void failed(VivoAdError error) {
        RqGameInside.log(RqGameInside.LogType.error, "RqVivo", "vivo广告初始化失败，error:"+error);
    }
}
