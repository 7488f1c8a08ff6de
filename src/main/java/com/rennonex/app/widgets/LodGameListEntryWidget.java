/*
 * Wraps a frame layout widget around a LodGameListEntryWidgetImpl and forwards every image,
 * animation, hires, click and frame call to it, so the impl's child views stay matched to this
 * container. The container is also passed to the impl as the layout that those child views are
 * added to.
 */
package com.rennonex.app.widgets;

import android.content.Context;

import com.rennonex.app.resources.IResources;

public class LodGameListEntryWidget extends FrameLayoutWidget implements ILodGameListEntryWidget {
	
	private final LodGameListEntryWidgetImpl _impl;
	
	LodGameListEntryWidget(Context context, IWidgetFactory uiFactory, IResources loader, WidgetRect frame) {
		super(context);
		// The impl is built from the frame's size before setFrame runs, so _impl is already set if
		// setFrame leads to onFrameChanged.
		this._impl = new LodGameListEntryWidgetImpl(uiFactory, this, loader, frame.getSize());
		this.setFrame(frame);
	}
	
	@Override
	protected void onFrameChanged(WidgetRect newFrame) {
		super.onFrameChanged(newFrame);
		this._impl.setFrame(newFrame);
	}
	
	@Override
	public void setLoresImageName(String loresImageName) {
		_impl.setLoresImageName(loresImageName);
	}

	@Override
	public void setHiresImageName(String hiresImageName) {
		_impl.setHiresImageName(hiresImageName);
	}

	@Override
	public void setAnimationName(String AnimName) {
		_impl.setAnimationName(AnimName);
	}
	
	@Override
	public void loadHires() {
		_impl.loadHires();
	}

	@Override
	public void unloadHires() {
		_impl.unloadHires();
	}
	
	@Override
	public void onReleaseView() {
		// The impl stops its animation and drops its child references before the base class
		// releases the view.
		this._impl.onReleaseView();
		super.onReleaseView();
	}
	
	@Override
	public void setClickable(boolean isClickable) {
		super.setClickable(isClickable);
		_impl.setClickable(isClickable);
	}
}
