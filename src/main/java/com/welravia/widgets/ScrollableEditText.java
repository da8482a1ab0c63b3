/*
 * An EditText that lets its own text scroll when it sits inside a ScrollView. On touch, it finds
 * the nearest ScrollView ancestor and asks it to stop intercepting touches, then releases that
 * request when the finger lifts.
 */
package com.welravia.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;

public class ScrollableEditText extends EditText
{

	public ScrollableEditText(Context context)
	{
		super(context);
		setOnTouchListener(touchListener);
	}
	
	public ScrollableEditText(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOnTouchListener(touchListener);
	}

	public ScrollableEditText(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setOnTouchListener(touchListener);
	}
	
	/**
	 * Field initializers run right after super(), so this listener is already set when each
	 * constructor body calls setOnTouchListener.
	 */
	private OnTouchListener touchListener = new OnTouchListener()
	{		
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			if(v.getId() == ScrollableEditText.this.getId())
			{
				ViewParent scrollView = v.getParent();
				// The loop walks up the parent chain until it reaches a ScrollView or runs out of
				// parents.
				while (scrollView != null && !(scrollView instanceof ScrollView)) 
				{
					scrollView = scrollView.getParent();
				}
			
				if (scrollView != null)
				{
					// The disallow request also passes up to every ancestor, so no scrolling
					// parent can take over the gesture.
					scrollView.requestDisallowInterceptTouchEvent(true);
				}

	            switch (event.getAction() & MotionEvent.ACTION_MASK)
	            {
	                case MotionEvent.ACTION_UP:
	                	ViewParent resetScrollView = v.getParent();
	                	// On lift, the release is sent to the direct parent, which passes it up
	                	// the chain.
	                	resetScrollView.requestDisallowInterceptTouchEvent(false);
	                    break;
	            }
			}
			
			// Returning false lets the EditText's own touch handling, such as placing the cursor
			// or selecting text, still run.
			return false;
		}
	};
}
