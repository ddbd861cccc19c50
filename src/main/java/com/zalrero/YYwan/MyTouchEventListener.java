/*
 * Turns Android touch input into native engine calls. onTouchEvent forwards every raw event with
 * its pointer id and a press, release or move code. It then feeds the same event to a gesture
 * detector and a scale detector, whose callbacks (single and double tap, long press, fling, scale)
 * forward their own reports. Each callback copies position and times into locals and queues a
 * runnable on mGameView, so the engine call gets plain values rather than the event object.
 */
package com.zalrero.YYwan;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.base.RelayNative;

public class MyTouchEventListener extends GestureDetector.SimpleOnGestureListener implements VersionedScaleDetector.IMyScaleEventListener
{

	public MyTouchEventListener()
	{
		super();
		mScaleDetector = VersionedScaleDetector.newInstance(this);
		// The mGestureDetector field initializer runs before this body, so the detector already
		// exists when the double-tap listener is attached.
		mGestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener(){
			public boolean onDoubleTap(MotionEvent e)
			{
				int nEvent = e.getAction() & MotionEvent.ACTION_MASK;
				float posX = e.getX();
				float posY =  e.getY();
				long time = e.getEventTime();
				long dtime = e.getDownTime();
			
		    	Runnable r = new Runnable() {
		    		public void run() {
		    			RelayNative.OnDoubleTap(nEvent,posX,posY,time,dtime);
		    		}
		    	    };  		   
		    	CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
				
				return false;
			}
			public boolean onDoubleTapEvent(MotionEvent e)
			{
				return false;
			}
			public boolean onSingleTapConfirmed(MotionEvent e)
			{
				// Routes confirmed single taps through the outer method so they reach the engine
				// through OnSingleTap.
				return MyTouchEventListener.this.onSingleTapConfirmed(e);
			}
		});
	}
	
	
	 protected void finalize() throws Throwable  
	  {  
	      super.finalize();  
	  }
	
	private GestureDetector mGestureDetector = new GestureDetector(this);
	private VersionedScaleDetector mScaleDetector;

	/**
	 * Sends both the starting and ending events of the fling together with its velocity.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,final float velocityY)
	{
		int nEvent1 = e1.getAction() & MotionEvent.ACTION_MASK;
		final float posX1 = e1.getX();
		final float posY1 =  e1.getY();
		final long time1 = e1.getEventTime();
		final long dtime1 = e1.getDownTime();
		

		int nEvent2 = e2.getAction() & MotionEvent.ACTION_MASK;
		final float posX2 = e2.getX();
		final float posY2 =  e2.getY();
		final long time2 = e2.getEventTime();
		final long dtime2 = e2.getDownTime();

		Runnable r = new Runnable() {
    		public void run() {
    			RelayNative.OnFling(nEvent1,posX1,posY1,time1,dtime1,nEvent2,posX2,posY2,time2,dtime2,velocityX,velocityY);
    		}
    	    };
		CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);    	
		return true;
	}
	
	public void onLongPress(MotionEvent e)
	{
		int nEvent = e.getAction() & MotionEvent.ACTION_MASK;
		final float posX = e.getX();
		final float posY =  e.getY();
		final long time = e.getEventTime();
		final long dtime = e.getDownTime();
		
		Runnable r = new Runnable() {
    		public void run() {
    			RelayNative.OnLongPress(nEvent,posX,posY,time,dtime);
    		}
    	    };  
		CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
	}

	
	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		int nEvent = e.getAction() & MotionEvent.ACTION_MASK;
		final float posX = e.getX();
		final float posY =  e.getY();
		final long time = e.getEventTime();
		final long dtime = e.getDownTime();
		Runnable r = new Runnable() {
    		public void run() {
    			RelayNative.OnSingleTap(nEvent,posX,posY,time,dtime); 
    		}
    	    };  
		CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);    	
		return true;
	}
	
	
	public boolean onTouchEvent(MotionEvent event) 
	{
		boolean bRet = false;

		int nEvent = event.getAction() & MotionEvent.ACTION_MASK;
		int nActionPointIndex = 0;
		// The action word carries a pointer index only when more than one pointer is down; for a
		// move those bits are zero, so the first pointer's position is sent.
		if (event.getPointerCount() > 1) {
			nActionPointIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >>> MotionEvent.ACTION_POINTER_ID_SHIFT;
		}
		float posX = event.getX(nActionPointIndex);
		float posY = event.getY(nActionPointIndex);
		
		long time = event.getEventTime();
		long dtime = event.getDownTime();
		
		// 0 按下, 1 抬起, 2 移动
		int type = 0;
		
		// Actions not listed keep type 0 and are sent as a press; a cancel is sent as a release.
		switch(nEvent)
		{
		case MotionEvent.ACTION_DOWN:
			type = 0;
			break;
		
		case MotionEvent.ACTION_UP:
			{
				type = 1;
			}
			break;
		
		case MotionEvent.ACTION_MOVE:		
			type = 2;
			break;
			
		case MotionEvent.ACTION_POINTER_DOWN://another finger pressed in the screen
			type = 0;
			break;
		case MotionEvent.ACTION_POINTER_UP://another finger up in the screen
		case MotionEvent.ACTION_CANCEL:
			type = 1;
			break;
		}
		
		// Packs the pointer id above the type: pointer id 2 lifting while others stay down gives
		// 2*10000+1 = 20001.
		final int nEventEx = event.getPointerId(nActionPointIndex)*10000 + type;

		Runnable r = new Runnable() {
    		public void run() {
    			RelayNative.OnTouchEvent(nEventEx, posX, posY, time, dtime);
    		}
    	    }; 
		CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);
   	

		// Both detectors see every event after the raw report, and the method always reports the
		// event as handled.
		mGestureDetector.onTouchEvent(event);
		mScaleDetector.onTouchEvent(event);
		if (!bRet)
		{
			bRet = true;
		}
		return bRet;
	}


	/**
	 * Called by the scale detector with the focus point, time and scale factor; the fourth OnScale
	 * argument is always 0.
	 */
	public void onScale(final float fx,final float fy,final long lEventTime,final float fScale)
	{
		
		Runnable r = new Runnable() {
			public void run() {
				RelayNative.OnScale(fx, fy,lEventTime,0,fScale);
			}
		};
		CrazyHordeActivity.GetInstance().mGameView.queueEvent(r);

	}

}
