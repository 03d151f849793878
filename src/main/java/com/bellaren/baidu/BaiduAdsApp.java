/*
 * Sets up the ad SDK and forwards game lifecycle events and ad requests to one ADBaidu instance.
 * onCreate initialises DuAdNetwork from its assets JSON and requests a splash ad targeting
 * MainGame. Init later creates the ADBaidu. Every forwarding method does nothing until Init has
 * run, since each checks mADBaidu for null first.
 */
package com.bellaren.baidu;

import android.app.Application;
import android.content.Context;

import com.daldato.outerads.ad.splash.ISplashCallback;
import com.duapps.ad.base.DuAdNetwork;
import com.bellaren.my.MainGame;

public class BaiduAdsApp {

    /**
     * Placement ids passed to the SDK calls in this class and in ADBaidu.
     */
    public static final int SID_SPLASH = 0;
    public static final int SID_EXIT = 0;
    public static final int SID_NOTIFY = 0;

    public static final int SID_INTERSTITIAL = 0;
    public static final int SID_BANNER = 0;
    public static final int SID_VIDEO = 0;

    public static final int SID_FULL_SCREEN = 0;

    ADBaidu mADBaidu;
    static BaiduAdsApp _instance;

    Context mContext;

    /**
     * Creates an instance lazily when none exists; onCreate also replaces _instance with the
     * object it runs on.
     */
    public static BaiduAdsApp GetInstance() {
        if (_instance == null) {
            _instance = new BaiduAdsApp();
        }
        return _instance;
    }

    public void onCreate(Context context, Application application) {
        _instance = this;
        this.mContext = context;

        System.out.println("初始化baidu广告SDK");
        // Must run before loadSplashAd below and before ADBaidu creates any ad objects.
        DuAdNetwork.initWithJsonInAssets(application);

        // The splash callbacks only log, and MainGame is the class passed to the splash request.
        DuAdNetwork.loadSplashAd(new ISplashCallback() {
            @Override
            public void callback(int code) {
                // 结果回调
                // callback for the result
                System.out.println("baidu广告SDK Splash Ad callback code: " + code);
            }
            @Override
            public void splashAdDismissed(boolean adClicked) {
                //开屏广告消失 参数:adClicked 表示是否产生点击事件
                //Dismiss the ad panel
                System.out.println("baidu广告SDK splash Ad Dismissed adClicked:" + adClicked);
            }

            //开屏广告已就绪
            //splash ad is ready
            @Override
            public void onReady() {
                System.out.println("baidu广告SDK Splash Ad onReady");
            }
        }, MainGame.class);



        System.out.println("初始化baidu广告SDK 3");
    }

    public void Init(Context context)
    {
        System.out.println("初始化百度广告主逻辑");
        // Each call builds a new ADBaidu, so calling Init twice creates every ad object again.
        mADBaidu = new ADBaidu();
        mADBaidu.Init(context);
    }

    public void CheckPoint(String type,String source,String param1,String param2)
    {
        if (mADBaidu != null)
        {
            mADBaidu.CheckPoint(type,source,param1,param2);
        }
    }

    public void ShowAds(String mUnityFunction,int caseType, String caseReportType){
        if (mADBaidu != null)
        {
            mADBaidu.ShowAds(mUnityFunction,caseType,caseReportType);
        }
    }

    public void OnResume() {
        if (mADBaidu != null)
        {
            mADBaidu.OnResume();
        }
    }

    public void OnPause() {
        if (mADBaidu != null)
        {
            mADBaidu.OnPause();
        }
    }

    public void OnDestroy() {
        if (mADBaidu != null)
        {
            mADBaidu.OnDestroy();
        }
    }

    public void  ShowExitPanel(){
        if (mADBaidu != null)
        {
            mADBaidu.ShowExitPanel();
        }
    }
}
