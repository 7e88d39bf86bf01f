/*
 * Base for classes that post messages to the main thread. The Handler is created lazily on the
 * main looper, and each message it dispatches goes to the subclass's OnHandlerMessage before
 * normal Handler dispatch.
 */
package com.games.gp.sdks;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class HandlerAble {
	
	private Handler mHandler;
	
	
	private Handler GetHandler()
	{
		if(mHandler == null)
		{
			mHandler = new Handler(Looper.getMainLooper())
			{
				@Override
				public void dispatchMessage(Message msg)
				{
					OnHandlerMessage(msg);
					super.dispatchMessage(msg);
				}
			};
		}
		
		return mHandler;		
	}
	
	protected abstract void OnHandlerMessage(Message msg);

	protected void SendEmptyMessage (int what)
	{
		GetHandler().sendEmptyMessage(what);
	}
	
	protected void SendMessage(Message msg)
	{
		GetHandler().sendMessage(msg);
	}
}
