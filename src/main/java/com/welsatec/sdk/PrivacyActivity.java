/*
 * Gates entry to VivoLoginMainActivity behind a one-time privacy consent. On create it adds a logo
 * image across the top of the window, then shows the consent dialog unless the "privacyPass" flag
 * is already stored. Agreeing stores the flag, notifies the vivo union SDK and moves on. Declining
 * twice closes the activity.
 */
package com.welsatec.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobilekit.utils.SpUtil;
import com.mobilekit.utils.ToastHelper;
import com.unity3d.player.R;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class PrivacyActivity extends Activity {
	private static final String TAG = "PrivacyActivity";

	public PrivacyActivity mActivity;
	private ImageView logoView = null;

	/**
	 * Counts declines: the first only shows a toast, and the second closes the dialog and
	 * finishes.
	 */
	private int disagreeTimes = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, " onCreate");
		super.onCreate(savedInstanceState);
		this.mActivity =this;

		showLogo();
		showPrivacyDialog();
	}

	private void showPrivacyDialog(){
		Log.d(TAG,"showPrivacyDialog");
		mActivity.runOnUiThread(() -> {
			try {
				// Once consent is stored, later launches skip the dialog and go straight on.
				if (SpUtil.getInstance().getBoolean("privacyPass",false)){
					gotoMainActivity();
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("温馨提示");
				builder.setMessage(R.string.privacyDesc);
				builder.setNegativeButton("不同意",null);
				builder.setPositiveButton("同意",null);
				builder.setCancelable(false);

				AlertDialog dialog = builder.create();
				// Styling goes in the show listener because the dialog's buttons exist only once
				// it is shown.
				dialog.setOnShowListener(d ->{
					Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
					btnNegative.setTextColor(Color.GRAY);
				});
				dialog.show();
				// Click listeners are set after show() for the same reason. Replacing the
				// builder's null listeners stops a click from closing the dialog by itself, so it
				// closes only where dismiss is called.
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
					Log.d(TAG,"onClick: negative");
					ToastHelper.showTextBottom(mActivity,"点击同意才可以继续游戏");
					disagreeTimes++;
					if (disagreeTimes>1){
						dialog.dismiss();
						finish();
					}
				});
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
					Log.d(TAG,"onClick: positive");
					// The flag is stored before the SDK call and navigation, so consent is kept
					// even if a later step fails.
					SpUtil.getInstance().putBoolean("privacyPass",true);
					VivoUnionSDK.onPrivacyAgreed(mActivity);
					gotoMainActivity();
					dialog.dismiss();
				});

				// Make links in the privacy text clickable
				TextView msgTextView = dialog.findViewById(android.R.id.message);
				msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
			}catch (Exception e){
				// Any failure is only logged, and no dialog is shown.
				e.printStackTrace();
			}
		});
	}

	private void showLogo(){
		mActivity.runOnUiThread(() -> {
			// The guard keeps the logo from being added twice.
			if (logoView == null){
				Log.d(TAG, "ShowLogo");
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.TOP;
				params.topMargin = 0;
				logoView = new ImageView(this);
				logoView.setAdjustViewBounds(true);
				logoView.setScaleType(ImageView.ScaleType.FIT_XY);

				int resId = getResources().getIdentifier("logo", "drawable", getPackageName());
				logoView.setImageResource(resId);
				mActivity.addContentView(logoView,params);
			}
		});

	}

	private void gotoMainActivity(){
		Intent intent = new Intent(this,VivoLoginMainActivity.class);
		startActivity(intent);
		// Finishing keeps the consent screen out of the back stack.
		finish();
	}

}
