/*
 * Builds a debug overlay on a non-clickable root. A socket message list runs along the bottom at
 * 30% width and 20% height, with two A/B test labels stacked above it. Each label is tagged so
 * ControllerDebugOverlay can find it. Visibility is switched later through the showDebugOverlay
 * property, on the main thread.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.controllers.ControllerDebugOverlay;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IListWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetRect;

class ViewBuilderDebugOverlay extends ViewBuilder {

	@Override
	public IViewWidget createView(Object nativeView, IView view, State state, IElementAnimationHolder elementAnimationHolder, WidgetRect viewFrame) {
	
		final IWidgetFactory wf = getWidgetFactory();
		
		IFrameLayoutWidget root = wf.createFrameLayoutFromNativeView(nativeView);
		root.setBackgroundColor(0);
		root.setClickable(false);
		
		double w = root.getWidth();
		double h = root.getHeight();
		
		// Rows come from SimpleStringListItemViewBuilder. The list is pinned to the bottom with no
		// margin and, like the root, is not clickable.
		IListWidget list = wf.createList(ControllerDebugOverlay.LIST_SOCKET_MESSAGES, Orientation.VERTICAL, SimpleStringListItemViewBuilder.class);
		root.addView(list);
		list.setSize(w * 0.3, h * 0.20);
		list.alignParentBottom(0);
		      
		list.setBackgroundColor(0xcc000000);
		list.setClickable(false);
		
		
		// AB test label for mainactivity start method
		IAdvancedTextViewWidget abTestMainActivityLabel = wf.createAdvancedTextView();
		root.addView(abTestMainActivityLabel);
		abTestMainActivityLabel.setTag(ControllerDebugOverlay.LABEL_AB_TEST_START_GAME_IN_MAIN_ACTIVITY);
		// With h = 1000 each label is 40 tall. This one sits directly on top of the list, and the
		// register label below sits directly on top of this one.
		abTestMainActivityLabel.setSize(w * 0.2, h * 0.04);
		abTestMainActivityLabel.alignAbove(list, 0, true);
		Styles.styleText(abTestMainActivityLabel, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
		abTestMainActivityLabel.setTextColor(-1);
		abTestMainActivityLabel.setBackgroundColor(0x70000000);
		      
		// AB test label for register dialog
		IAdvancedTextViewWidget abTestRegisterDialogLabel = wf.createAdvancedTextView();
		root.addView(abTestRegisterDialogLabel);
		abTestRegisterDialogLabel.setTag(ControllerDebugOverlay.LABEL_AB_TEST_SHOW_REGISTER_BUTTON);
		abTestRegisterDialogLabel.setSize(w * 0.2, h * 0.04);
		abTestRegisterDialogLabel.alignAbove(abTestMainActivityLabel, 0, true);
		Styles.styleText(abTestRegisterDialogLabel, Styles.TextSize.SMALL, Styles.TextWeight.BOLD);
		abTestRegisterDialogLabel.setTextColor(-1);
		abTestRegisterDialogLabel.setBackgroundColor(0x70000000);
			      
		return root;
	}
	
	@Override
	public void setViewProperty(final String name, final Object value) {
		
		super.setViewProperty(name, value);
		
		// Any value other than Boolean.TRUE, including null or the string "true", hides the
		// overlay.
		if ("showDebugOverlay".equals(name)) {
			getAppContext().getScheduler().runInMainThread(new Runnable() {
				@Override
				public void run() {
					getRoot().setVisible(Boolean.TRUE.equals(value));
				}
			});
		}
	}

}
