/*
 * Plain stand-in for the Google Mobile Ads SDK's banner, not the ad service: a solid placeholder
 * of its AdSize. loadAd answers a second later on the main thread, as an ad from the network
 * would. Loads and lifecycle calls are logged under the tag "Ads".
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(240, 200, 40));
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "loadAd");
        mainHandler.postDelayed(new Runnable() {
            public void run() {
                adListener.onAdLoaded();
            }
        }, 1000);
    }

    public void pause() {
        Log.d("Ads", "pause");
    }

    public void resume() {
        Log.d("Ads", "resume");
    }

    public void destroy() {
        Log.d("Ads", "destroy");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = adSize.width < 0 ? metrics.widthPixels : Math.round(adSize.width * metrics.density);
        setMeasuredDimension(width, Math.round(adSize.height * metrics.density));
    }
}
