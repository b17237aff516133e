/*
 * Hosts the Cocos2d-x game activity, lays a bottom-centered banner ad over the game view, and
 * connects native code to Android services. The static copyStrToClipboard and openURL methods and
 * the background RegisterThread all send messages to one handler, keyed by arg1. That handler does
 * the clipboard, browser or registration-id work on its own thread, and hands the id to the native
 * RegisterGcmId. onCreate publishes this instance in mThisApp and
 * GCMIntentService.mainAppActivity, so the static helpers depend on onCreate having run first. The
 * lifecycle callbacks keep GCMIntentService.AppActivityLive in step with whether the activity is
 * in the foreground.
 */
package com.gardeno.postbox;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity{
		private AdView adView;
		/**
		 * Set by the first onAdLoaded so the listener asks for exactly one extra ad; it then stays
		 * true.
		 */
		boolean  mInitialLoadAd = false;
	
    public static final String TAG = "MainActivity";
    final static int PUSH_REG_ID = 1111;
    final static int COPY_TO_CLIPBOARD = 2222;
    final static int OPEN_URL = 3333;
    
    /**
     * Assigned in onCreate; copyStrToClipboard and openURL dereference it and throw
     * NullPointerException if no onCreate has run yet.
     */
    static AppActivity mThisApp;
    
    /**
     * Built on the thread that constructs the activity, so messages sent from other threads are
     * handled there. Dispatch uses arg1, not what, and any arg1 other than the three codes is
     * ignored.
     */
    Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		if(msg.arg1 == PUSH_REG_ID) {
    			String regId = (String) msg.obj;    			    					    				
    			// Passes the registration id to native code on the handler's thread instead of the
    			// registration thread.
    			RegisterGcmId(regId); // 여기서 콜한다.
      		}
    		else if(msg.arg1 == COPY_TO_CLIPBOARD) {
    			String str = (String) msg.obj;

    			ClipboardManager  clipboard = (ClipboardManager)  mThisApp.getSystemService(Activity.CLIPBOARD_SERVICE);
    			  clipboard.setText(str);
    			
    		}
    		else if(msg.arg1 == OPEN_URL) {
    			String str = (String) msg.obj;
    			Uri uri = Uri.parse(str);
    			mThisApp.startActivity(new Intent(Intent.ACTION_VIEW, uri));    			    			    			
    		}
      	}
    };
    
    public static void copyStrToClipboard(String str) {
    			
    	// obtainMessage takes a pooled Message already targeted at this handler.
    	Message msg = mThisApp.handler.obtainMessage();
    	msg.arg1 = COPY_TO_CLIPBOARD;
    	msg.obj = str;
    	mThisApp.handler.sendMessage(msg);
    	
	}

    public static void openURL(String str) {
    			
    	Message msg = mThisApp.handler.obtainMessage();
    	msg.arg1 = OPEN_URL;
    	msg.obj = str;
    	mThisApp.handler.sendMessage(msg);
    	
	}
    
    /**
     * Posts to the handler so the Toast is always built on the handler's thread, whichever thread
     * calls println.
     */
    private void println(String data) {         
        final String output = data; 
                 
         handler.post(new Runnable() {  
         public void run() {         
             Log.d(TAG, output); 
            Toast.makeText(getApplicationContext(), output, Toast.LENGTH_LONG).show();                        
           }         
         });         
    }
    
    /**
     * Runs the blocking gcm.register call off the UI thread; any exception is only printed, so
     * RegisterGcmId is not called in that case.
     */
    class RegisterThread extends Thread {
    	
    	public void run() {
    		try {
    			GoogleCloudMessaging  gcm = GoogleCloudMessaging.getInstance(getApplicationContext());
    			String regId = gcm.register("YOUR_GCM_SENDER_ID"); // PROJECT ID (Google API Project)
    			
    			Message msg = handler.obtainMessage();
    			msg.arg1 = PUSH_REG_ID;
    			msg.obj = regId;
    	    	handler.sendMessage(msg);
    			
				    			
    		} catch(Exception ex) {
				ex.printStackTrace();				
			}
    		    		
    	}
    	
    }

    public static final Handler postHandler = new Handler();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
 
    	super.onCreate(savedInstanceState);

		// While this flag is true, GCMIntentService forwards pushes to onPushArrived instead of
		// posting a notification.
		GCMIntentService.AppActivityLive = true; 
		GCMIntentService.mainAppActivity = this ;

		mThisApp = this;
		        
        // 공지 노티바를 클리어한다. 
        String service = Context.NOTIFICATION_SERVICE;             
        // Clears any notification posted under NOTIFY_ID while the activity was not live.
        NotificationManager notificationManager = (NotificationManager) getSystemService(service);
        //cancel the notification        
        notificationManager.cancel(GCMIntentService.NOTIFY_ID);
                

        try {
			RegisterThread registerObj = new RegisterThread();
			registerObj.start();			    			
		} catch(Exception ex) {
			ex.printStackTrace();				
		}
            
        // -------------------- Create Ad ---------------------
        adView = new AdView(this);
        adView.setAdUnitId("YOUR_AD_UNIT_ID");
        adView.setAdSize(AdSize.SMART_BANNER);

        
        
        sAdView = adView;
        sAdView.setVisibility(View.VISIBLE);
      	// A full-screen RelativeLayout overlay is added on top of the existing content so the
      	// banner can sit at bottom center above the game view.
      	RelativeLayout lContainerLayout = new RelativeLayout(this);
		  lContainerLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
		
		  RelativeLayout.LayoutParams adViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		  adViewParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		  adViewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		  adView.setLayoutParams(adViewParam);
          
        // add AdView to OpenGL Content View  
        lContainerLayout.addView(adView);
        this.addContentView(lContainerLayout,
		                          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
		                                                 ViewGroup.LayoutParams.FILL_PARENT));
        
		
		// Set AdMob			
		final AdRequest adRequest = new AdRequest.Builder().build();
		

		
		adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
              // reload once after the first ad has loaded
              if(!mInitialLoadAd) {
            	  mInitialLoadAd = true;
            	  adView.loadAd(new AdRequest.Builder().build());  
              }
            }
		});

		adView.loadAd(adRequest);
           
    }
    
   @Override
    protected void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent() called.");

        processIntent(intent);
        super.onNewIntent(intent);

		GCMIntentService.AppActivityLive = true; 
    }

    /**
     * 인텐트에 들어있는 데이터를 확인한다.
     */
    private void processIntent(Intent intent) {
        // Google Play 서비스를 통해 수신된 메시지는 인텐트에 포함되어 있음.
        String msg = intent.getStringExtra("message");
        // Intents without a "message" string extra end here and leave any notification in place.
        if (msg == null) {
            Log.d(TAG, "message is null.");
            return;
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        
        
        // 통지를 클리어한다.
        String ns = Context.NOTIFICATION_SERVICE;             
        NotificationManager nm = (NotificationManager) getSystemService(ns);
        nm.cancel(GCMIntentService.NOTIFY_ID);        

    }
    
    
      private static AdView sAdView  = null;

      @Override
      public void onPause()
      {
          adView.pause();
          super.onPause();
          
          // From here until onResume, pushes take the status-bar notification path in
          // GCMIntentService.
          GCMIntentService.AppActivityLive = false; 
      }

      @Override
      public void onResume()
      {
          super.onResume();

          adView.resume();
		  GCMIntentService.AppActivityLive = true; 
      }

      @Override
      public void onDestroy()
      {
          // Destroy all the Ads
          adView.destroy();
          super.onDestroy();
          // Clearing the flag sends later pushes to the notification path.
          GCMIntentService.AppActivityLive = false;
          
      }
      

	public native void OnReceivePush();
    /**
     * Java entry point that GCMIntentService's handler calls to pass a push to native
     * OnReceivePush.
     */
    public void onPushArrived()
    {
    	OnReceivePush();
    }
    /**
     * Implemented in native code; it receives the id sent through the PUSH_REG_ID message.
     */
    public native void RegisterGcmId(String id);
 
}
