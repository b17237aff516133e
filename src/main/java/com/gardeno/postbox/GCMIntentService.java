/*
 * Receives GCM callbacks and routes each incoming "message" string either into the running game or
 * to the status bar. onMessage stores the text and context in static fields. When AppActivity has
 * flagged itself live, it hands the text to the static handler, which shows a toast and calls
 * AppActivity.onPushArrived. Otherwise sendNotification posts a notification under NOTIFY_ID that
 * opens AppActivity. AppActivity sets AppActivityLive and mainAppActivity in its lifecycle methods
 * and cancels NOTIFY_ID in onCreate and processIntent.
 */
package com.gardeno.postbox;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

public class GCMIntentService extends GCMBaseIntentService {
	
    private static final String tag = "GCMIntentService";
     
    private static final String PROJECT_ID = "YOUR_GCM_SENDER_ID"; // <- your project id
    /**
     * Shared id so AppActivity can cancel the one notification this service posts; each new push
     * replaces the previous one.
     */
    final static int NOTIFY_ID = 1234;     
     
    /**
     * No-argument constructor that passes the fixed project id to the base class.
     */
    public GCMIntentService() {
        this(PROJECT_ID);
    }
     
    public GCMIntentService(String project_id) {
        super(project_id);
    }
     
    @Override
    protected void onRegistered(Context context, String registrationId) {                 
        Log.d(tag, "onRegistered. regId : " + registrationId);         
    }
 
    @Override
    protected void onUnregistered(Context context, String registrationId) {                 
        Log.d(tag, "onUnregistered. regId : " + registrationId);
    }
     
    @Override
    protected void onMessage(Context context, Intent intent) {                 
        
        Bundle bundle = intent.getExtras();
        // Pushes with no extras or no "message" value are dropped without any toast or
        // notification.
        if(bundle == null) return;
        
        String msg = (String) bundle.get("message");
        Log.d(tag, "onMessage.  " + (msg!=null?msg:"null"));         
        
        if(msg == null) return;
        
        // handed to the main-thread handler through the static fields
        staticPushMsg = msg;
        staticContext = context;
        
        // The Runnable is invoked through run(), so it runs synchronously on the current thread;
        // only handler.sendMessage moves the work to the handler's thread.
        if(AppActivityLive) {
        	(new Runnable() {
                 public void run() {
                     Message msg = new Message();
                     msg.what = 0;
                     msg.obj = staticPushMsg;
                     handler.sendMessage(msg);
                 }
             }).run();
			
            // A live activity gets no status-bar notification for this push.
            return;
		}
        
        sendNotification(msg);            
         
    }
     
    static String staticPushMsg;
    static Context staticContext;
    
    /**
     * The what field is never checked, so every message is treated as push text.
     */
    private static Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		String pushMsg = (String) msg.obj;
    		Toast.makeText(staticContext, pushMsg, Toast.LENGTH_SHORT).show();
    		
    		// Null until AppActivity.onCreate has run.
    		if(mainAppActivity != null) {
    			mainAppActivity.onPushArrived();
    		}
    		
    		
    	    	
    	}
     };

     static boolean AppActivityLive = false ;
     
     static AppActivity mainAppActivity = null ;
    
    @Override
    protected void onError(Context context, String errorId) {
        Log.d(tag, "onError. errorId : " + errorId);                 
    }
    
    private void sendNotification(String msg) {
		String ns = Context.NOTIFICATION_SERVICE;
		NotificationManager nm = (NotificationManager) getSystemService(ns);

		int icon = R.drawable.icon;             
		CharSequence tickerText = "Postbox";
		long when = System.currentTimeMillis();  
		Notification notification = new Notification(icon, tickerText, when);
			                 
		// Auto-cancel removes the notification once it is tapped.
		notification.flags = Notification.FLAG_AUTO_CANCEL;              
		notification.defaults = Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND;                    
		// Every notification shows the same constant count, not the number of pushes.
		notification.number = 13;
		         
		CharSequence contentTitle = "Postbox"; 
		
		        
		Intent notificationIntent = new Intent(this, AppActivity.class );
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across notifications.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, 
		    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                  
		notification.setLatestEventInfo(this, contentTitle, msg, contentIntent);
		nm.notify(NOTIFY_ID, notification);
    	
    }         

}
