/*
 * Sends events to Google Analytics through one handler instance. Send builds the event map on the
 * calling thread and posts it as a message; OnHandlerMessage passes it to DoSend, which
 * initialises the tracker if needed and sends it. Init creates the GoogleAnalytics instance and
 * its tracker once, configured from the "global_tracker" xml resource. StartActivity and
 * StopActivity use Analytics directly, so Init must run before them.
 */
package com.games.gp.sdks.analysis;

import android.app.Activity;
import android.os.Message;

import com.games.gp.sdks.HandlerAble;
import com.games.gp.sdks.account.Utils;
import com.games.gp.sdks.ad.AdSDKApi;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class Analystics extends HandlerAble {

	private static final int MSG_SEND_LOG = 1;
	private static GoogleAnalytics Analytics;
	private static Tracker tracker;
	
	private static Analystics Instance = new Analystics();
	
	private Analystics(){
	}
	
	public static void Init(Activity activity){
		if(Analytics == null){
			Analytics = GoogleAnalytics.getInstance(activity);
			// The tracker configuration resource is looked up by name at runtime.
			int trakerId = Utils.getId(activity, "global_tracker", "xml");
			tracker = Analytics.newTracker(trakerId);
			tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
		}
	}
	
	public static void StartActivity(Activity activity){
		if(Analytics.isInitialized()){
			Analytics.reportActivityStart(activity);
		}
	}
	
	public static void StopActivity(Activity activity){
		if(Analytics.isInitialized()){
			Analytics.reportActivityStop(activity);
		}
	}
	
	public static void Send(String category,String action,String label){
		Map<String, String> t = new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build();
		Message msg = new Message();
		msg.what = MSG_SEND_LOG;
		msg.obj = t;
		Instance.SendMessage(msg);
	}
	
	private void DoSend(Map<String, String> t){
		if(tracker == null){
			// If an event arrives before Init has run, the tracker is created on demand with
			// AdSDKApi's context.
			Init(AdSDKApi.GetContext());
		}
		tracker.send(t);
	}
	
	@Override
	protected void OnHandlerMessage(Message msg) {
		switch (msg.what) {
        case MSG_SEND_LOG:
        	// Only MSG_SEND_LOG messages are handled, and Send always puts an event map in obj for
        	// them.
        	DoSend((Map<String, String>) msg.obj);
        	break;
        }
	}

}
