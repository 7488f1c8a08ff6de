package com.rennonex.app.android.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Helper for view hierarchy traversal
**/
public class HierarchyWalk {
	
	/**
	 * Hierarchy-Walk Callback
	**/
	public static interface Callback {
		public boolean process(View view);
	};
	
	/**
	 * Walk View Children
	 * <*> Walking carries on as long as the callback returns true.
	**/
	private static boolean _walk(View view, Callback callback) {
		// Pre-order: the callback sees a parent before its children. A false here ends the whole
		// walk, not only this subtree.
		if (!callback.process(view))
			return false;
		if (view instanceof ViewGroup) {
			ViewGroup viewGroup = (ViewGroup)view;
			int count = viewGroup.getChildCount();
			for (int i=0;i<count;i++) {
				View child = viewGroup.getChildAt(i);
				// A false from any descendant is passed straight up, so the remaining siblings and
				// ancestors' children are skipped too.
				if (!_walk(child,callback))
					return false;
			}
		}
		return true;
	}
	
	/**
	 * Walk View Children
	 * <*> Walking carries on as long as the callback returns true.
	**/
	public static void walk(View view, Callback callback) {
		System.currentTimeMillis();
		_walk(view, callback);
	}
	
	/**
	 * Find Views With Id (recursive walk)
	 * @param	root		Root View to process
	 * @param	id			Id to look for, as in R.id.someid
	 * @return	All views with the given id within the root view
	**/
	public static ArrayList<View> findViewsWithId(View root, final int id) {
		// The root itself is tested, so it is included when its id matches.
		final ArrayList<View> out = new ArrayList<View>();
		
		walk(root, new Callback() {
			@Override
			public boolean process(View view) {
				if (view.getId() == id)
					out.add(view);
				return true;
			}
		});
		return out;
	}
	
	/**
	 * Find Views With Tag (recursive walk)
	 * @param	root		Root View to process
	 * @param	tag			Tag to look for (null matches views without a tag)
	 * @return	All views with the given tag within the root view
	**/
	public static ArrayList<View> findViewsWithTag(View root, final Object tag) {
		final ArrayList<View> out = new ArrayList<View>();
		
		walk(root,new Callback() {
			@Override
			public boolean process(View view) {
				// A null tag matches only untagged views. Otherwise the given tag's equals
				// decides, so tags of another type never match.
				if (tag==null) {
					if (view.getTag()==null)
						out.add(view);
				} else {
					if (tag.equals(view.getTag()))
						out.add(view);
				}
				return true;
			}
		});
		return out;
	}
}
