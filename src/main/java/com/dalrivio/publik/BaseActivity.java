/*
 * Base Android activity that applies the app's chosen language to its context, tracks an isAlive
 * flag, and offers helpers for toasts, view lookup, animated visibility changes, fragment swaps
 * and time formatting. The watermark flow runs showWatermark, which stores the layout and posts
 * watermarkRunnable on handler; the runnable builds the WatermarkHandler, and updateWatermark then
 * forwards to it. onStop and onDestroy drop any still-queued runnable. pauseWatermark hands the
 * view to startAnimDelayControl, which fades it out after a delay.
 */
package com.dalrivio.publik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalrivio.api.BaseSdkEntry;
import com.dalrivio.api.manager.ChangeLanguageHelper;
import com.dalrivio.api.manager.UIConfiguration;
import com.dalrivio.publik.base.AbsActivity;
import com.dalrivio.helper.DateTimeUtils;
import com.dalrivio.publik.utils.SysAlertDialog;
import com.dalrivio.publik.utils.WatermarkHandler;

import java.util.Locale;

public class  BaseActivity extends AbsActivity {

	/**
	 * Set true in onCreate and onResume and false only in onDestroy, so it stays true while the
	 * activity is stopped.
	 */
	public boolean isAlive = false;


	public RelativeLayout watermarkLayout;

	public  WatermarkHandler watermarkHandler;


    public ActivityResultLauncher activityResultLauncher;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAlive = true;
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the queued runnable keeps a post from showWatermark from building a
		// WatermarkHandler after the activity is gone.
		handler.removeCallbacks(watermarkRunnable);

		isAlive = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(watermarkRunnable);
    }

	@Override
	public void onResume() {
		super.onResume();
		isAlive = true;

	}


	/**
	 * Compares the language code of the current configuration locale: "zh" gives true, "en" gives
	 * false.
	 */
	public static boolean isZh(Context context) {
		Locale locale = context.getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		if (language.endsWith("zh")) {
			return true;
		} else {
			return false;
		}
	}


	public String tag = "baseActivity";
	public String logTag = "baseActivity";
	public void clickView(View v) {
	}

	/**
	 * Each run replaces watermarkHandler with a new instance; nothing is built while
	 * watermarkLayout is null.
	 */
	public Runnable watermarkRunnable = new Runnable() {
		@Override
		public void run() {
			if(watermarkLayout != null)
				watermarkHandler = new  WatermarkHandler(BaseActivity.this, watermarkLayout, activityResultLauncher);
		}
	};


	public void showWatermark(RelativeLayout layout) {
		// In standalone app mode only non-members get a watermark; otherwise it is always shown.
		// Posting defers building the handler until the current message finishes.
		UIConfiguration uiConfiguration = BaseSdkEntry.getSdkService().getUIConfig();
		if (uiConfiguration.isAloneApp()) {
			if (!uiConfiguration.isMember()) {
				watermarkLayout = layout;
				handler.post(watermarkRunnable);
			}
		} else {
			watermarkLayout = layout;
			handler.post(watermarkRunnable);
		}
	}

	public void updateWatermark() {
		updateWatermark(0);
	}

	public void updateWatermark(int cratio) {
		// Does nothing until watermarkRunnable has run and set watermarkHandler.
		if(watermarkHandler != null) watermarkHandler.update(cratio);

	}

	public int animDelay = 0;
	public boolean isWatermarkPaused = false;

	public void pauseWatermark(View view) {
		isWatermarkPaused = true;
		startAnimDelayControl(view);
	}

	/**
	 * The no-argument Handler binds to the Looper of the constructing thread; handleMessage
	 * ignores every what code, so the handler serves only to run posted runnables.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

				default:
					break;
			}
		}

	};


	public void onToast(String text) {
		SysAlertDialog.showToast(this, null, text, Toast.LENGTH_SHORT);
	}

	public void onToast(int resId) {
		onToast(getString(resId));
	}


	public <T extends View> T $(int id) {
		return findViewById(id);
	}

	/**
	 * true maps to VISIBLE and false to GONE, with animId 0 so no animation is loaded.
	 */
	public void setViewVisibility(int viewId, boolean visible) {
		setViewVisibility(viewId, visible ? View.VISIBLE : View.GONE,
				0);
	}

	public void setViewVisibility(int viewId, int visibility,
									 int animId) {
		View v = findViewById(viewId);
		if (null == v) {
			return;
		}
		// Stops any running animation first so the new state is not overridden by a leftover one.
		v.clearAnimation();
		if (animId > 0) {
			// The animation is attached only when the state really changes, e.g. hiding a view
			// that is already GONE just sets GONE without animating.
			if (v.getVisibility() != visibility) {
				@SuppressLint("ResourceType") Animation anim = AnimationUtils.loadAnimation(this,
						animId);
				v.setAnimation(anim);
			}
		}
		v.setVisibility(visibility);
	}

    public boolean isAnimDelayed = false;


	public void clearAnimDelayControl(View view) {
		// Marks a new delay cycle; the listener's onAnimationStart sets it back to false once the
		// fade actually begins.
		isAnimDelayed = true;
		view.clearAnimation();
	}

	public void startAnimDelayControl(View view) {
		clearAnimDelayControl(view);
		Animation anim = AnimationUtils.loadAnimation(
				BaseActivity.this, R.anim.alpha_out);
		// The view stays fully shown for 2000 ms before alpha_out starts.
		anim.setStartOffset(2000);
		isWatermarkPaused = false;
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isAnimDelayed = false;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if(!isAnimDelayed)
				{

				}
			}
		});
		view.startAnimation(anim);
		view.setVisibility(View.VISIBLE);

	}



	public String getTime(int milliseconds) {

		return DateTimeUtils.formatTime(milliseconds, true, true);
	}

	//----------------------------------------fragment
	public void changeFragment(int layoutId, Fragment fragment) {
		FragmentManager fragmentmanager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentmanager
				.beginTransaction();
		transaction.replace(layoutId, fragment);
		// commitAllowingStateLoss lets the swap run even after state has been saved, at the cost
		// of the change not surviving a state restore.
		transaction.commitAllowingStateLoss();
	}


	public void removeFragment(Fragment bottomfrag) {
		if (bottomfrag != null) {
			FragmentManager fragmentmanager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentmanager
					.beginTransaction().remove(bottomfrag);
			transaction.commitAllowingStateLoss();
		}
	}

	@Override
	public void attachBaseContext(Context newBase) {
		// The base context is wrapped with the stored app language before super sees it, so
		// resources load in that language.
		super.attachBaseContext(ChangeLanguageHelper.attachBaseContext(newBase,ChangeLanguageHelper.getAppLanguage(newBase)));
	}
}
