/*
 * Wraps one reward-video ad and one banner ad from the GDT SDK for a single Activity and
 * FrameLayout, and reports results through AdsCallBack. The constructor initialises the SDK, adds
 * the banner to the layout hidden, and starts loading a reward video. Callers ask vedioCanShow
 * before showVedio. Each of these stores its callback in a field, and the reward-video listener
 * methods on this class answer that callback once and then clear it. The banner's position comes
 * from the screen height read by getWidthAndHeight, and it is shown or hidden on the UI thread.
 */
package com.jalleria.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.VideoAdValidity;

/**
 * 广告聚合回调在此
 */
public class AdsManager implements RewardVideoADListener {
    public  Activity activity;

    private RewardVideoAD rewardVideoAD;//广告视频
    /**
     * Cleared after its first answer, so each vedioCanShow call gets at most one reply, from
     * itself, onADLoad, onVideoCached or onError.
     */
    private AdsCallBack callBack_canShow=null;//视频初始化回调
    /**
     * Answered once by whichever comes first: onReward with success, or onADClose or onError with
     * failure. After a reward it is already null, so the later close does not also report failure.
     */
    private AdsCallBack callBack_show=null;//视频播放回调


    public NativeUnifiedAD nativeAD;//广告信息流
    public AdsCallBack nativeADCallBack;//主动获取
    public NativeUnifiedADData nativeAdItem;//展示广告
    public FrameLayout mFrameLayout;
    public UnifiedBannerView banner;

    /**
     * Screen size in pixels, filled by getWidthAndHeight and zero until it runs; showBanner reads
     * only height.
     */
    int width = 0;
    int height = 0;

    /**
     * Set true only by onADLoad while a vedioCanShow callback is pending, and reset by onReward;
     * while true, vedioCanShow answers at once without loading.
     */
    private boolean videoLoaded =false;

    /**
     * 转入Activity和FrameLayout
     * @param activity
     * @param mFrameLayout
     */
    public AdsManager(Activity activity, FrameLayout mFrameLayout){
        this.activity=activity;
        this.mFrameLayout=mFrameLayout;

        GDTADManager.getInstance().initWith(activity, "YOUR_GDT_APP_ID");
        //初始化广告位


        if (nativeAD == null) {
        }

        // Both fields are still null in a freshly built object, so the banner and the reward video
        // are always created here.
        if(banner==null){
            initBanner();
        }

        if(rewardVideoAD==null){
            // This object is the listener, so the reward-video callbacks below report both on this
            // load and on every later loadAD.
            rewardVideoAD = new RewardVideoAD(activity, "YOUR_REWARD_VIDEO_POS_ID", this);//init
            // No callback is pending during this first load, so its onADLoad does not set
            // videoLoaded, and the first vedioCanShow loads again.
            rewardVideoAD.loadAD();//load
        }

    }

    /**
     * Builds the banner with a listener that only logs, turns on refresh every 30 (in the SDK's
     * unit), loads an ad and attaches it to the layout with a 100-pixel left and top margin.
     */
    public void initBanner(){
        banner = new UnifiedBannerView(activity, "YOUR_BANNER_POS_ID", new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError) {
                Log.e("gdt AdsManager", "onNoAd");
            }

            @Override
            public void onADReceive() {
                Log.e("gdt AdsManager", "onADReceiv");
            }

            @Override
            public void onADExposure() {
                Log.e("gdt AdsManager", "onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.e("gdt AdsManager", "onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.e("gdt AdsManager", "onADClicked");
            }

            @Override
            public void onADLeftApplication() {
                Log.e("gdt AdsManager", "onADLeftApplication");
            }

            @Override
            public void onADOpenOverlay() {
                Log.e("gdt AdsManager", "onADOpenOverlay");
            }

            @Override
            public void onADCloseOverlay() {
                Log.e("gdt AdsManager", "onADCloseOverlay");
            }
        });
        banner.setRefresh(30);
        banner.loadAD();

        FrameLayout.LayoutParams banner_layout_params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        banner_layout_params.setMargins(100, 100, 0, 0);
        banner.setLayoutParams(banner_layout_params);
        mFrameLayout.addView(banner);

        // INVISIBLE rather than GONE, so the banner keeps its layout slot but shows nothing until
        // showBanner.
        banner.setVisibility(View.INVISIBLE);
    }

    public void showInersititial(AdsCallBack callBack){

    }



    /**
     * 检测视频能否展示
     * @param callBack
     */
    public void vedioCanShow(AdsCallBack callBack){
        // Stored before loading so that the asynchronous onADLoad, onVideoCached or onError can
        // answer it.
        this.callBack_canShow=callBack;
        // A loaded video that has not been rewarded yet is answered at once; otherwise a load
        // starts and the listener answers later.
        if(!videoLoaded){
            rewardVideoAD.loadAD();
        }else{
            Log.e("AdsManager getECPM ",""+rewardVideoAD.getECPM());
            this.callBack_canShow.onSuccess("");
            // Cleared so that a later listener event cannot answer this request a second time.
            this.callBack_canShow=null;
        }
    }


    /**
     * 展示视频广告
     * @param callBack
     */
    public void showVedio(final AdsCallBack callBack){

        // Stored before showAD so that onReward, onADClose or onError can answer it.
        callBack_show=callBack;
        // Only VALID or NONE_CACHE count as playable; any other validity goes to the failure
        // branch.
        if(rewardVideoAD.checkValidity()==VideoAdValidity.VALID || rewardVideoAD.checkValidity()==VideoAdValidity.NONE_CACHE){
            rewardVideoAD.showAD();
            try {
                // Starts loading the next video right after showing; if this reload throws, the
                // caller gets onFail here.
                rewardVideoAD.loadAD();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("gdt adsManager","");
                callBack.onFail("");
            }
        }else{
            // This branch answers the failure itself, so the reload's onError must not answer again.
            callBack_show=null;
            try {
                rewardVideoAD.loadAD();
            }catch (Exception e){
                e.printStackTrace();
                Log.e("gdt adsManager","");
            }
            try {
                // The toast and the failure callback run on the UI thread; the toast text ends
                // with the current validity value.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "广告失败"+rewardVideoAD.checkValidity(), Toast.LENGTH_SHORT).show();
                        callBack.onFail("");
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
                Log.e("gdt adsManager","");
            }
        }

    }

    /**
     * 外插广告
     * @param callBack
     */
    public void getNativeADData(AdsCallBack callBack){
        nativeADCallBack=callBack;
    }

    public void nativeExposured(){
        if(nativeAdItem!=null){
        }
    }

    public void nativeClick(){
        if(nativeAdItem!=null){
        }
    }

    /**
     * 展示Banner
     * @param marginLeft
     * @param marginBottom
     * @param bannerWidth
     * @param bannerHeight
     */
    public void showBanner(int marginLeft,int marginBottom,int bannerWidth,int bannerHeight){
        // Reads the screen size before posting, so the offset below uses the current display
        // height.
        getWidthAndHeight();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if(banner==null){
                        initBanner();
                    }
                    banner.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams banner_layout_params = new FrameLayout.LayoutParams(bannerWidth,bannerHeight);
                    // Turns the bottom margin into a top margin, height minus marginBottom minus
                    // bannerHeight. For example, 1920 - 0 - 150 = 1770 places a 150-pixel banner
                    // flush with the bottom.
                    banner_layout_params.setMargins(marginLeft, height - marginBottom-bannerHeight, 0, 0);
                    banner.setLayoutParams(banner_layout_params);
                    // Requests a fresh ad every time the banner is shown.
                    banner.loadAD();
                }catch (Exception e){

                }

            }
        });

    }

    /**
     * 隐藏Banner
     */
    public void hideBannder(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The banner may still be null if it has not been built yet, so the null check is
                // needed; the banner keeps its layout space while hidden.
                if(banner!=null){
                    banner.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * Stores the default display's pixel width and height in the fields.
     */
    public void getWidthAndHeight(){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        height=dm.heightPixels;
    }



    // ************************* 广告视频回调 *******************************
    @Override
    public void onADLoad() {
        // Only a pending vedioCanShow is answered, and only then is the video marked as loaded.
        if(callBack_canShow!=null){
            callBack_canShow.onSuccess("");//仅限初始化
            callBack_canShow=null;
            videoLoaded=true;
        }
    }

    @Override
    public void onVideoCached() {
        // Answers a pending vedioCanShow in the same way as onADLoad but leaves videoLoaded
        // unchanged; whichever event comes first with a callback pending answers it.
        if(callBack_canShow!=null){
            callBack_canShow.onSuccess("");//仅限初始化
            callBack_canShow=null;
        }
    }

    @Override
    public void onADShow() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward() {
        // A reward uses up the loaded video, so the next vedioCanShow starts a new load.
        videoLoaded=false;
        if(callBack_show!=null){
            callBack_show.onSuccess("");
            callBack_show=null;
        }
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        // A close with no reward still pending reports failure. After onReward the field is null,
        // so nothing happens here.
        if(callBack_show!=null){
            callBack_show.onFail("");
            callBack_show=null;
        }
    }

    @Override
    public void onError(AdError adError) {
        // An error from any load or show fails both pending callbacks, if they are set.
        Log.e("gdtAdsManager",adError.getErrorMsg());
        if(callBack_canShow!=null){
            callBack_canShow.onFail("");//仅限初始化
            callBack_canShow=null;
        }
        if(callBack_show!=null){
            callBack_show.onFail("");
            callBack_show=null;
        }
    }
}
