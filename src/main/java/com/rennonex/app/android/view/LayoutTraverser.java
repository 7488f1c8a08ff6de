package com.rennonex.app.android.view;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.functional.Callback;

/**
 * Application-Wide Views
 * 
 * Invocation on every View - use it e.g. for adjustments that are needed on every view of the activity hierarchy. 
 *
 */
public class LayoutTraverser
{
	private final Callback<View> callback;
	
	private LayoutTraverser(Callback<View> callbackOnEveryView){
		this.callback = callbackOnEveryView;
	}
	
	public static LayoutTraverser build(Callback<View> callbackOnEveryView) {
		return new LayoutTraverser(callbackOnEveryView);
	}
	
	/**
	 * Only descendants reach the callback, never viewTree itself. Each child is handled before its
	 * own children, and the walk cannot stop early.
	 */
	public void traverse(ViewGroup viewTree){
		final int childElements = viewTree.getChildCount();
		for(int x = 0; x < childElements; x+=1) {
			final View childAsk = viewTree.getChildAt(x);
			callback.handle(childAsk);
			
			if(childAsk instanceof ViewGroup){
				traverse((ViewGroup)childAsk);
			}
			
		}
	}
}
