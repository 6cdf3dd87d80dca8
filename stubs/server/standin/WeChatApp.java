package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

/**
 * Stand-in for the WeChat app on the phone (a host, not rebuilt), played on Robolectric's device
 * through the real SDK's own checks: installed with the signature the SDK checks, it takes the
 * SendAuth.Req the game sent and answers with a SendAuth.Resp intent to the game's entry activity.
 */
public final class WeChatApp {
    public static final String PACKAGE = "com.tencent.mm";
    private static final String TOKEN = "com.tencent.mm.openapi.token";

    private WeChatApp() { }

    /** Installs WeChat, signed as the SDK expects. */
    public static void install(Application app) throws ReflectiveOperationException {
        Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        signature.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.signatures = new Signature[]{new Signature((String) signature.get(null))};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The sign-in request the game sent to WeChat last, or null. */
    public static SendAuth.Req takeAuthRequest(Application app) {
        SendAuth.Req request = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                request = new SendAuth.Req(intent.getExtras());
            }
        }
        return request;
    }

    /** WeChat answers the request: the intent that reaches the game's WXEntryActivity. */
    public static Intent answer(Application app, SendAuth.Req request, int errCode, String code) {
        SendAuth.Resp response = new SendAuth.Resp();
        response.errCode = errCode;
        response.code = code;
        response.state = request.state;
        response.transaction = request.transaction;
        Bundle bundle = new Bundle();
        response.toBundle(bundle);
        bundle.putString("wx_token_key", TOKEN);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + ".wxapi.WXEntryActivity";
        args.token = TOKEN;
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        return shadowOf(app).getNextStartedActivity();
    }
}
