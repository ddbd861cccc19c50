/*
 * Picks a pinch detector by Android SDK level and reports changes in two-finger distance to a
 * listener. newInstance builds CupcakeDetector below ECLAIR, which ignores touches, otherwise
 * EclairDetector, and sets the listener on it. EclairDetector records the midpoint and distance
 * when a second finger goes down, then on each move reports the distance change since the previous
 * move. Every onTouchEvent returns true.
 */
package com.zalrero.YYwan;

import android.os.Build;
import android.view.MotionEvent;

public abstract class VersionedScaleDetector 
{
    /**
     * Assigned by newInstance right after construction; EclairDetector calls onScale on it.
     */
    IMyScaleEventListener mListener;

    public static VersionedScaleDetector newInstance(IMyScaleEventListener scaleEvent) 
    {
        // Build.VERSION.SDK is a string, so it is parsed before comparing with the version code.
        int sdkVersion = Integer.parseInt(Build.VERSION.SDK);
        VersionedScaleDetector detector = null;

        if (sdkVersion < Build.VERSION_CODES.ECLAIR) 
        {
            detector = new CupcakeDetector();
        } 
        else 
        {
            detector = new EclairDetector();
        }
        detector.mListener = scaleEvent;
        return detector;
    }

    public interface IMyScaleEventListener 
    {
        void onScale(float focusX, float focusY,long eventTime, float scaleFactor);
    }

    public abstract boolean onTouchEvent(MotionEvent event);

    private static class CupcakeDetector extends VersionedScaleDetector 
    {
        public boolean onTouchEvent(MotionEvent event) 
        {      	        	
            return true;
        }
    }

    private static class EclairDetector extends CupcakeDetector 
    {
        /**
         * True from a second finger going down until a finger lifts or a move has only one
         * pointer.
         */
        boolean mbScale;
        /**
         * The midpoint is taken once at second finger down and not updated during moves, so every
         * onScale in a gesture reports the same focus.
         */
        private float mPointMidX;
        private float mPointMidY;

        /**
         * Whole pixels, truncated; 0 means no baseline, and no scale is reported then.
         */
        int mLastDistance;

        public boolean onTouchEvent(MotionEvent event) 
        {
        	//对多指触控进行分析，可以对多指中的某根手指，或者多指同时进行操作
            switch (event.getAction() & MotionEvent.ACTION_MASK) 
            {            	          	 
	            case MotionEvent.ACTION_POINTER_1_DOWN:
	                mPointMidX = (event.getX() + event.getX(1)) / 2;
	                mPointMidY = (event.getY() + event.getY(1)) / 2;
	                
	                mbScale = true;
	                
	            	// For example, fingers at (0,0) and (300,400) give a distance of 500.
	            	int nowDistance = (int) Math.sqrt(Math.pow(Math.abs(event.getX() - event.getX(1)), 2)                         			
	            			+ Math.pow(Math.abs(event.getY() - event.getY(1)), 2));
	            	mLastDistance = nowDistance;
                    break;

                case MotionEvent.ACTION_MOVE:
                	// With one pointer left, scaling stops before getX(1) is read.
                	if( event.getPointerCount() == 1 )
                	{ 
                		mbScale = false;
                	}
                    if (mbScale)
                    {
	                    int moveDistance = (int) Math.sqrt(Math.pow(Math.abs(event.getX() - event.getX(1)), 2)
	                            + Math.pow(Math.abs(event.getY() - event.getY(1)), 2));
	                    
	                    // Positive when the fingers move together, in hundreds of pixels: a delta of
	                    // 250 reports 2.5 and a delta of 5 reports 0.05.
	                    int dDistance = mLastDistance - moveDistance;
	                    if( mLastDistance != 0 && dDistance != 0  )
	                    {
	                        mListener.onScale(mPointMidX, mPointMidY, event.getEventTime(), dDistance / 100f);
	                    }
	                	// Updating the baseline makes each report the change since the previous
	                	// move, not since the gesture began.
	                	mLastDistance = moveDistance;                	
                    }
                    break;
                    
                case MotionEvent.ACTION_POINTER_1_UP:       
                	mbScale = false;
                	mLastDistance = 0;
                    break;

                case MotionEvent.ACTION_UP:
                	mbScale = false;
                    break;
            }
                      
            // CupcakeDetector returns true, so every event is reported as consumed.
            return super.onTouchEvent(event);
        }        
    }
}
