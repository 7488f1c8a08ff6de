/*
 * Base for container widgets that keep the native ViewGroup and their list of child widgets in
 * step. Adding sets the child's parent, attaches its native view and records it. Removal releases
 * the child, clears its parent and detaches its native view.
 */
package com.rennonex.app.widgets;

import android.view.View;
import android.view.ViewGroup;

import com.rennonex.app.core.math.DSize;

import java.util.ArrayList;
import java.util.List;

abstract class LayoutWidget extends ViewWidget implements ILayoutWidget
{
	public LayoutWidget(View view)
	{
		super(view);
	}

    @Override
    public void addView(IViewWidget view)
	{
		view.setParent(this);
		ViewGroup layoutView = getLayout();
		layoutView.addView((View) view.getNativeView() );
		_subWidgets.add(view);
	}

	/**
	 * Does nothing here; layouts that position their children, such as the linear layout, override
	 * it.
	 */
	@Override
	public void updateLayout( boolean recursiv )
	{}

	private ViewGroup getLayout()
	{
		return (ViewGroup) _view;
	}

	@Override
	public void setClipChildren( boolean clipChildren )
	{
		getLayout().setClipChildren( clipChildren );
	}

	@Override
	public void removeAllViews()
	{
		// recursively clean all subviews
		List<IViewWidget> subViews = new ArrayList<>( _subWidgets );
		// Nested layouts are emptied before their own release, so release runs depth-first. The
		// loop walks a copy, and _subWidgets is cleared only after every child has been released.
		for ( IViewWidget widget : subViews )
		{
			// recursively all view subviews
			if ( widget instanceof ILayoutWidget)
			{
				((ILayoutWidget)widget).removeAllViews();
			}

			// remove
			removeViewImpl( widget );
		}
		_subWidgets.clear();

		// clean view
		getLayout().removeAllViews();
	}
	
	@Override
	public void removeView(IViewWidget view) 
	{
		getSubWidgets().remove( view );
		removeViewImpl( view );
	}

	private void removeViewImpl( IViewWidget widget )
	{
		widget.onReleaseView();
		widget.setParent( null );
		getLayout().removeView( (View)widget.getNativeView() );
	}

    @Override
    public DSize getMaxContentSize()
    {
        // Returns the whole layout size, which the list helper offers to each item view it
        // creates.
        return getSize();
    }

	@Override
	public DSize getSizeFromChildren()
	{
		return LayoutWidgetHelper.getListFromLayoutChildren(this);
	}
}
