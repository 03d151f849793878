/*
 * Drives interstitial, rewarded video and exit-panel ads through the DuAd SDK for a game, and
 * reports events through IPLLib.reportJson. Init must run first: it stores the Context, creates
 * and loads the interstitial and video ads, and builds the exit panel. It then installs a second
 * interstitial listener through show. ShowAds posts requests from the game side to the main thread
 * and picks an action by caseType. OnPause and OnResume use lastTime to show an ad after the app
 * has been away for over a minute. Most state is static, including the ad objects and the pending
 * callback names, so every instance shares it.
 */
package com.bellaren.baidu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldato.outerads.ad.notification.INotificationCallback;
import com.duapps.ad.AdError;
import com.duapps.ad.AdSize;
import com.duapps.ad.BannerAdListener;
import com.duapps.ad.BannerAdView;
import com.duapps.ad.InterstitialAd;
import com.duapps.ad.InterstitialListener;
import com.duapps.ad.base.DuAdNetwork;
import com.duapps.ad.games.ExitSceneAd;
import com.duapps.ad.video.AdResult;
import com.duapps.ad.video.DuVideoAd;
import com.duapps.ad.video.DuVideoAdListener;
import com.duapps.ad.video.DuVideoAdsManager;
import com.alvarex.iplclient.basic.IPLLib;
import com.bellaren.my.MainGame;
import com.bellaren.my.NotificationReceiver;
import com.bellaren.my.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ADBaidu {

	/**
	 * Set by Init to the instance being initialised.
	 */
	public static ADBaidu instance ;

	ExitSceneAd mExitSceneAd;

	private static final String TAG = "Unity-Ads";
	static BannerAdView mBannerAd;
	static boolean isOrganic;
	static InterstitialAd mInterstitialAd;
	static boolean isNoAds;
	static boolean mInterstitialAdIsReady;

	/**
	 * Millisecond timestamp shared by the 60-second check in OnResume and the 3-second throttles
	 * in ShowAds case 8 and showInterstitialAd; OnPause, Init and the throttled reloads all reset
	 * it.
	 */
	static long lastTime;
	static DuVideoAd mRewardedVideoAd;

	/**
	 * Callback name for the current ShowAds request; it is static, so the this.mUnityFunction
	 * assignment in ShowAds writes it too.
	 */
	static String mUnityFunction = "";
	/**
	 * Callback name the video listener answers when a play ends.
	 */
	static String UnityFunction;

	/**
	 * Counts returns to the foreground after a long absence, cycling 1, 2, 3 and back to 0.
	 */
	static int _backTimes;

	static Context mContext;

	public void initOrganic() {
	}

	public void Init(Context context) {
		mContext = context;
		instance = this;
		lastTime = System.currentTimeMillis();
		// A notification ad result is recorded through NotificationReceiver.SaveNotify only when
		// the view succeeded.
		DuAdNetwork.getInstance().setNotificationParams(BaiduAdsApp.SID_NOTIFY, new INotificationCallback() {
			@Override
			public void result(AdResult result) {
				boolean success = result.isSuccessfulView();
				System.out.println("-----》》》》展示广告 -" + success);
				if (success) {
					NotificationReceiver.SaveNotify(mContext, true);
				}
			}

		});
		initInterstitialAd();
		initVideoAd();

		InitExit();

		// Replaces the listener set in initInterstitialAd with one that tracks
		// mInterstitialAdIsReady and reloads on failure or dismissal, then starts a load.
		show("","");

		System.out.println("<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<激活百度SDK");
	}

	public  void CheckPoint(String caseReportType,String source,String param1,String param2){


		// Sends a flat object with type, source, remark and number; if filling throws, the trace
		// is printed and the partly filled object is still reported.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("type",caseReportType);
			jsonObject.put("source",source);
			jsonObject.put("remark",param1);
			jsonObject.put("number",param2);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		IPLLib.reportJson(jsonObject);

	}
	//统计购买事件
	public void ReportEventBuy(String caseReportType,String param1){

		// Same pattern as CheckPoint, with click_type and click_state keys.
		JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("click_type",caseReportType);
			jsonObject.put("click_state",param1);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		IPLLib.reportJson(jsonObject);

	}


	public void ShowExitPanel(){
		if (mExitSceneAd != null) {
            mExitSceneAd.show();
        }
	}

	public void ShowAds(String mUnityFunction,int caseType, String caseReportType){
        System.out.println("Baidu_SDK" + "  **********     " + "显示积分墙" + "     ************** " +
                "是否是详细广告墙 "+caseType + "");
		this.mUnityFunction = mUnityFunction;

		// Returns at once; the chosen action runs later on the main looper, reading caseType and
		// caseReportType then.
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				// For example, 2 or 6 show the interstitial only if it has loaded, 7 plays a
				// video, 8 answers whether a video is playable, 17 and 19 answer "false" and
				// "true", and 18 sets isNoAds.
				switch (caseType) {
					case 2://弹窗
					case 6:

						System.out.println("mInterstitialAdIsReady = " + mInterstitialAdIsReady);
						if (mInterstitialAdIsReady) {
							mInterstitialAd.show();
							showInterstitialAd();
						}
						break;
					case 7://显示一般视频广告
						System.out.println("展示一般视频广告");

						showVideoAd(ADBaidu.mUnityFunction);
						break;
					case 8://查看视频广告
						//判断视频广告
						System.out.println("case 8 查看视频广告准备 thread=" + Thread.currentThread());
						System.out.println("是否为空" + mRewardedVideoAd + "是否加载" + mRewardedVideoAd.isAdPlayable());
						// With no playable video the game gets "false", and a reload is requested
						// at most once per 3 seconds: with lastTime at 10,000, a call at 12,000
						// skips the load and one at 13,500 loads and moves lastTime.
						if (mRewardedVideoAd == null || !mRewardedVideoAd.isAdPlayable()) {
							Utils.CallUnity(ADBaidu.mUnityFunction,"false");

							long curtime = System.currentTimeMillis();

							if (curtime-lastTime>3000){
								mRewardedVideoAd.load();
								lastTime = System.currentTimeMillis();
							}

						} else {
							Utils.CallUnity(ADBaidu.mUnityFunction,"true");
						}

						ADBaidu.mUnityFunction = "";
						break;
					case 14://安装视频广告
					System.out.println("展示安装视频广告");
						break;
					case 17:
						Utils.CallUnity(ADBaidu.mUnityFunction,"false");
						ADBaidu.mUnityFunction = "";
						break;
					case 18:
						// Only the exact text "true" turns isNoAds on; any other string turns it
						// off.
						isNoAds = caseReportType.equals("true");
						System.out.println("---无广告调用----"+isNoAds+"----"+caseReportType);
						break;
					case 19:
						Utils.CallUnity(ADBaidu.mUnityFunction,"true");
						break;

					default:
						break;
				}
			}
		});


	}

	public void OnResume() {
		System.out.println("游戏回到前台" + System.currentTimeMillis());

		// Only absences over 60 seconds count, e.g. paused at 0 and resumed at 70,000 ms. The
		// first and third such returns show an interstitial and the second plays a video, after
		// which the count restarts.
		if (System.currentTimeMillis() - lastTime > 60 * 1000) {
			_backTimes++;

			if (_backTimes==2){
				showVideoAd("");
			}
			else
			{
				mInterstitialAd.show();
				showInterstitialAd();
			}
			if (_backTimes>=3){
				_backTimes=0;
			}
		}

	}

	public void OnPause() {
		System.out.println("游戏进入后台" + System.currentTimeMillis());
		// Records when the app went to the background, for the OnResume check.
		lastTime = System.currentTimeMillis();
	}

	public void OnDestroy() {

		if (mInterstitialAd != null)
		{
			mInterstitialAd.destroy();
		}
		if (mExitSceneAd != null) {
			// Clearing the field makes ShowExitPanel skip the show after destruction.
			mExitSceneAd.close();			//关闭广告
			/**使用完请将SDK内部广告动态资源给释放掉*/
			mExitSceneAd = null;
		}
	}



	private void showVideoAd(String unityFunction) {
		// Stored statically, because the one listener created in initVideoAd answers whichever
		// caller came last.
		UnityFunction = unityFunction;
		//判断视频广告
		if (mRewardedVideoAd == null || !mRewardedVideoAd.isAdPlayable())
		{
			// With no playable video this only starts a load; the caller gets no answer until a
			// later play ends.
			if (mRewardedVideoAd != null)
			{
				mRewardedVideoAd.load();
			}
		}
		else
		{
			mRewardedVideoAd.playAd(mContext);

		}

	}


	private void loadVideoAd(){
		mRewardedVideoAd.load();
	}
	private void initVideoAd() {
		// Creates the single video ad, attaches the listener that sends "true" or "false" to
		// UnityFunction when a play ends, and starts loading.
		mRewardedVideoAd = DuVideoAdsManager.getVideoAd(mContext, BaiduAdsApp.SID_VIDEO);

		mRewardedVideoAd.setListener(new DuVideoAdListener(){
									 @Override
									 public void onAdStart() {
									 }

									 @Override
									 public void onAdEnd(AdResult result) {
										 if (result.isSuccessfulView()){
											 System.out.println("-----------广告播放完毕---------->");
											 Utils.CallUnity(UnityFunction,"true");

										 }else
										 {
											 System.out.println("-----------广告没有播放完整---------->");
											 Utils.CallUnity(UnityFunction,"false");
										 }

									 }

									 @Override
									 public void onAdError(AdError msg) {
										 System.out.println("视频onAdError：" + msg.getErrorCode() + msg.getErrorMessage());

									 }

							@Override
							public void onAdPlayable() {
								System.out.println("视频onAdPlayable");

							}
						});
		mRewardedVideoAd.load();

	}

	private void showInterstitialAd(){

		System.out.println("展示插屏广告-----");

		// Clearing the flag makes later ShowAds calls wait for a fresh onAdReceive; a new load
		// starts at most once per 3 seconds.
		mInterstitialAdIsReady = false;
		long curtime = System.currentTimeMillis();

		if (curtime-lastTime>3000){
			show("","");
			lastTime = System.currentTimeMillis();
		}



	}

	private void loadInterstitialAd() {
		if (mInterstitialAd != null) {
			mInterstitialAd.load();

		}
	}

	/**
	 * 显示插屏广告
	 */
	public void show(String mFail,String mSuccess) {
		// 加载插屏的广告
		if (mInterstitialAd == null) {
			return;
		}
		// Each call installs a new listener in place of the earlier one; mFail and mSuccess, when
		// not empty, are names passed to Utils.CallUnity on failure or receipt.
		mInterstitialAd.setInterstitialListener(new InterstitialListener() {

			@Override
			public void onAdReceive() {
				System.out.println("-----插屏----- onAdReceive");
				mInterstitialAdIsReady = true;
				if (!mSuccess.equals(""))
				{
					Utils.CallUnity(mSuccess,"");
				}
			}

			@Override
			public void onAdFail(int errcode) {
				System.out.println("-----插屏----- onAdFail----" + errcode);
				mInterstitialAdIsReady = false;
				// A failure calls show again at once, which installs a fresh listener and starts
				// another load.
				show("","");
				if (!mFail.equals(""))
				{
					Utils.CallUnity(mFail,"");
				}
			}

			@Override
			public void onAdDismissed() {
				// After a dismissal a new load begins, so another interstitial can become ready.
				show("","");
			}

			@Override
			public void onAdPresent() {

			}

			@Override
			public void onAdClicked() {

			}
		});


		mInterstitialAd.load();
	}

	private void initInterstitialAd() {
		// The interstitial is built on the application Context rather than the stored one.
		mInterstitialAd = new InterstitialAd(mContext.getApplicationContext(), BaiduAdsApp.SID_INTERSTITIAL);

		mInterstitialAd.setInterstitialListener(new InterstitialListener() {
			@Override
			public void onAdReceive() {
				System.out.println("接收到插屏");
			}

			@Override
			public void onAdFail(int i) {
				System.out.println("插屏播放失败：" + i);
				// This listener is active only until Init calls show, which replaces it.
				mInterstitialAd.load();

			}

			@Override
			public void onAdDismissed() {
				System.out.println("插屏丢失");
			}

			@Override
			public void onAdPresent() {
				System.out.println("插屏展示");

			}

			@Override
			public void onAdClicked() {
				System.out.println("插屏点击");

			}
		});
		loadInterstitialAd();
	}

	private void initBannerAd() {
		mBannerAd.setBannerListener(new BannerAdListener() {
			@Override
			public void onAdLoaded() {
				AdSize adSize = mBannerAd.getAdSize();//获取广告尺寸
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						adSize.getWidthInPixels(mContext),
						adSize.getHeightInPixels(mContext)
				);
				// Sizes the banner view to the pixel size of the ad that loaded.
				mBannerAd.setLayoutParams(layoutParams);
			}

			@Override
			public void onError(String s) {
				Log.i(TAG, s);
				Toast.makeText(mContext.getApplicationContext(), "banner:" + s, Toast.LENGTH_LONG).show();
			}

			@Override
			public void onClick() {

			}

		});
		mBannerAd.setPlacementIdAndLoad(BaiduAdsApp.SID_BANNER);
		loadBannerAd();
	}

	private void loadBannerAd() {
		if (mBannerAd != null) {
			mBannerAd.load();
		}
	}
	private void closeBannerAd() {
	}

	//退出动态注册
	public void InitExit()
	{
		// Casts the stored Context to Activity, so Init must be given an Activity.
		mExitSceneAd = new ExitSceneAd((Activity) mContext, BaiduAdsApp.SID_EXIT);
		mExitSceneAd.setAdListener(mListener);
		mExitSceneAd.fill();

		mExitSceneAd.load();
	}
	/**监听事件*/
	private ExitSceneAd.ExitSceneAdListener mListener = new ExitSceneAd.ExitSceneAdListener() {

		/**点击More Games 按钮时触发事件*/
		@Override
		public void onEnterMoreGames() {
			System.out.println("退出游戏界面 More Games 按钮被点击");
			/**点击More Games后重新load退出广告*/
			mExitSceneAd.load();

			// Hands over to MainGame after the exit ad's reload has been requested.
			MainGame.GetInstance().enterMoreGame();

        }

		/**退出按钮点击时触发事件*/
		@Override
		public void onExit(){
			System.out.println("退出游戏界面 退出按钮被点击");
			Utils.QuitApp();

		}

		/**取消按钮点击时触发事件*/
		@Override
		public void onCancel() {
			System.out.println("退出游戏界面 取消按钮被点击");

		}

		/**广告接收失败触发事件*/
		@Override
		public void onAdFail(int errorCode) {
			System.out.println("退出游戏界面 广告接收失败" + errorCode);
		}

		//广告接受成功触发事件
		@Override
		public void onAdLoaded() {
			System.out.println("退出游戏界面 广告接收成功");

		}
		//广告展示时触发事件
		@Override
		public void onAdPresent() {
			System.out.println("退出游戏界面 广告展示");

		}
		//广告点击时触发事件
		@Override
		public void onAdClicked() {
			System.out.println("退出游戏界面 >>>>>> onAdClicked");

		}
		//广告关闭时触发事件
		@Override
		public void onAdDismissed() {
			System.out.println("退出游戏界面 <<<<<< onAdDismissed");
		}
	};
}
