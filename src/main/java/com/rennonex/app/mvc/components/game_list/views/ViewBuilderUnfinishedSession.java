/*
 * Builds a small popup offering to resume an unfinished session: a title, a framed game icon, a
 * resume text and two buttons. The icon starts as a placeholder image and carries a tag. When a
 * "game_info" integer property later arrives, setViewProperty finds the icon by that tag and loads
 * the matching game thumbnail on the UI thread.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.ixledor.gta.app.animations.IElementAnimationHolder;
import com.ixledor.gta.app.usecases.GameThumbUseCases;
import com.ixledor.gta.app.views.Styles;
import com.ixledor.gta.app.views.ViewBuilderSmallPopupBase;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.IView;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.components.game_list.states.StateUnfinishedSession;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.util.Threads;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;

public class ViewBuilderUnfinishedSession extends ViewBuilderSmallPopupBase {

	private static final boolean SHOW_BOUNDS = false;
	/**
	 * The tag is taken once per class and is the only link between the icon built here and its
	 * later lookup in setViewProperty.
	 */
	private static final int GAME_ICON = Tag.getNext();

	@Override
	public void createPopupView(IFrameLayoutWidget container, IView view, State controller, IElementAnimationHolder animationUtil, WidgetRect boundingRect) {
		IWidgetFactory f = getWidgetFactory();
		double h = boundingRect.height;
		double w = boundingRect.width;

		addTitleLabel(StateUnfinishedSession.LABEL_TITLE);

		// add image
		IImageViewWidget gameIcon = f.createImageView("game_preview_icon_placeholder");
		container.addView(gameIcon);
		gameIcon.setTag(GAME_ICON);

		double gameIconHeight = boundingRect.height * 0.2;
		DSize gameIconSize = gameIcon.getImageSize();
		// The width keeps the placeholder's aspect ratio at a height of 20% of the popup; for
		// example, a 200x100 image in a popup 500 high becomes 200x100.
		gameIcon.setSize(Math.round(gameIconSize.width / gameIconSize.height * gameIconHeight), gameIconHeight);
		gameIcon.setX(container.getWidth() / 2.0 - boundingRect.width * 0.3);
		gameIcon.setY(boundingRect.relativeY(0.415));

		IImageViewWidget frame = f.createImageView("game_frame");
		container.addView(frame);
		frame.setContentMode(2);
		// The frame is grown by offset in each dimension and shifted back by half of it, so it
		// surrounds the icon evenly.
		double offset = Styles.getDefaultHorizontalGapSize() / 2.0;
		frame.setX(gameIcon.getX() - offset / 2.0);
		frame.setY(gameIcon.getY() - offset / 2.0);
		frame.setWidth(gameIcon.getWidth() + offset);
		frame.setHeight(gameIcon.getHeight() + offset);

		ITextViewWidget resumeLabel = f.createTextView();
		container.addView(resumeLabel);
		resumeLabel.setTag(StateUnfinishedSession.LABEL_RESUME);
		Styles.styleText(resumeLabel, Styles.TextSize.NORMAL, Styles.TextWeight.BOLD);
		resumeLabel.setSize(boundingRect.width * 0.5, Styles.getDefaultInputFieldHeight() * 2.5);
		// This centres the label vertically on the icon; it must run after the label's size is
		// set.
		resumeLabel.setY(gameIcon.getY() + gameIcon.getHeight() / 2.0 - resumeLabel.getHeight() / 2.0);
		resumeLabel.alignRightOf(gameIcon, Styles.getDefaultHorizontalGapSize(), true);
		resumeLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		resumeLabel.setMaxNumberOfLines(3);

		// add ok and cancel button
		IButtonWidget ok = f.createButton();
		container.addView(ok);
		Styles.styleButton(ok, 11);
		ok.setTag(StateUnfinishedSession.BUTTON_RESUME_GAME);
		ok.setWidth(boundingRect.width * 0.35);
		ok.setY(boundingRect.relativeY(0.75));
		// The right edge of OK sits half a gap left of the container's centre; cancel is placed
		// one full gap to its right, so the button pair straddles the centre.
		ok.setX(container.getWidth() / 2.0 - ok.getWidth() - Styles.getDefaultHorizontalGapSize() / 2.0);

		IButtonWidget cancel = f.createButton();
		container.addView(cancel);
		Styles.styleButton(cancel, 12);
		cancel.setTag(StateUnfinishedSession.BUTTON_CLOSE_GAME);
		cancel.setY(ok.getY());
		cancel.setWidth(ok.getWidth());
		cancel.alignRightOf(ok, Styles.getDefaultHorizontalGapSize(), true);
	}

	@Override
	public void setViewProperty(String propertyName, Object o) {
		super.setViewProperty(propertyName, o);
		IViewWidget root = getRoot();
		// Before the view is built there is no root and nothing to update; the base class still
		// receives the property first.
		if (root == null) {
			return;
		}
		if ("game_info".equals(propertyName) && o instanceof Integer) {
			final IImageViewWidget gameIcon = (IImageViewWidget) root.findByTag(GAME_ICON);
			Threads.onUiThread(new Runnable() {

				@Override
				public void run() {
					GameThumbUseCases.loadGameThumbnailToImageView(gameIcon, getAppContext(), ((Integer) o).intValue());
				}
			});
		}
	}
}
