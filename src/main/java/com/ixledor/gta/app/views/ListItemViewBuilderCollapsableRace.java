/*
 * Builds one collapsible row of a race list and later updates it. The row has a fixed-height
 * header showing the event type, a start or end label with a date, a lock icon and an arrow, plus
 * a details frame below it that starts hidden. createItemView builds and tags the widget tree.
 * bindItem fills the header text and re-chains the header positions. setViewProperty either
 * chooses which detail container is shown or runs the animated expand and collapse. Every later
 * step reads _collapsedContentHeight, which is set in createItemView, and finds its widgets by tag
 * under the root, so createItemView must run first.
 */
package com.ixledor.gta.app.views;

import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.controllers.ListItemControllerCollapsableRace;
import com.ixledor.gta.app.models.Race;
import com.ixledor.gta.app.usecases.RacesUseCases;
import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.types.Pair;
import com.rennonex.app.util.IDateTimeFormatter;
import com.rennonex.app.widgets.IAdvancedTextViewWidget;
import com.rennonex.app.widgets.IAlignableViewWidget;
import com.rennonex.app.widgets.IButtonWidget;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILayoutWidget;
import com.rennonex.app.widgets.ILinearLayoutWidget;
import com.rennonex.app.widgets.ITextViewWidget;
import com.rennonex.app.widgets.IViewWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.Orientation;
import com.rennonex.app.widgets.WidgetHelper;
import com.rennonex.util.DateTimeUtil;

import java.util.Date;

public class ListItemViewBuilderCollapsableRace extends ListItemViewBuilder<Race> {
	private static final boolean SHOW_BOUNDS = false;
	
	/**
	 * Tags let bindItem, setViewProperty and toggleRaceDetails find these widgets again with
	 * WidgetHelper.findByTag, because the builder keeps no widget references.
	 */
	private static final int LABEL_RACE_TYPE = Tag.getNext();
	private static final int LABEL_TIME_INFO = Tag.getNext();
	private static final int LABEL_DATE = Tag.getNext();
	
	private static final int CONTAINER_MAIN = Tag.getNext();
	
	private static final int IMAGE_BACKGROUND = Tag.getNext();
	
	private static final int IMAGE_ARROW = Tag.getNext();
	
	private static final int SEPARATOR_2 = Tag.getNext();
	
	private static final int EXPANDED_CONTENT_CONTAINER = Tag.getNext();
		
	private static final int IMAGE_LOCK = Tag.getNext();
	
	private static final int CONTAINER_RANKS_INFO = Tag.getNext();
	
	/**
	 * Header height, set once in createItemView and read by every layout and animation step. With
	 * a reference screen size of 1000 it is floor(80.0) = 80.
	 */
	private double _collapsedContentHeight;
	/**
	 * Starts at the full reference size only to size the details frame at creation; each toggle
	 * overwrites it with the height computed from the visible detail containers.
	 */
	private double _expandedDetailsHeight;
	
	
	@Override
	public IViewWidget createItemView(DSize size, int index) {
		IViewWidget root = null;

		IWidgetFactory factory = getWidgetFactory();
		double typicalHorizontalGap = Styles.getDefaultHorizontalGapSize();
		
		_collapsedContentHeight = Math.floor(Styles.getReferenceScreenSize() * 0.08);
		_expandedDetailsHeight = Styles.getReferenceScreenSize();
		
		// main container
		IFrameLayoutWidget containerMain = factory.createFrameLayout(size.width, _collapsedContentHeight);
		root = containerMain;
		containerMain.setTag(CONTAINER_MAIN);
		
		// background image
		IImageViewWidget imageBackground = factory.createImageView("text_background_box_transparent_blue");
		containerMain.addView(imageBackground);
		imageBackground.setFrame(containerMain.getFrame());
		// The background is kept one unit shorter than the root; the expand and collapse
		// animations use the same minus one, so the rule holds after toggling.
		imageBackground.setHeight(containerMain.getHeight() - 1);
		imageBackground.setContentMode(2);
		imageBackground.setTag(IMAGE_BACKGROUND);
		
		// race type label
		ITextViewWidget labelRaceType = factory.createTextView();
		containerMain.addView(labelRaceType);
		labelRaceType.setTag(LABEL_RACE_TYPE);
		labelRaceType.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelRaceType.setFont(Styles.getFontName(Styles.TextWeight.NORMAL), Styles.getFontSize(Styles.TextSize.NORMAL));
		labelRaceType.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		// The race type column takes 23% of the row width and starts one gap from the left edge,
		// so the first separator's x follows from its right edge.
		labelRaceType.setSize(size.width * 0.23, _collapsedContentHeight);
		labelRaceType.setX(typicalHorizontalGap);
		
		// separator 1
		IViewWidget separator1 = addSeparator(containerMain, labelRaceType.getRight() + typicalHorizontalGap, factory);

		// time info label
		ITextViewWidget labelTimeInfo = factory.createTextView();
		containerMain.addView(labelTimeInfo);
		labelTimeInfo.setTag(LABEL_TIME_INFO);
		labelTimeInfo.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelTimeInfo.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
		labelTimeInfo.setTextColor(Styles.getFontColor(Styles.TextType.TEXT));
		// The time label's width is not set here; bindItem sizes it to its text with widthToFit.
		labelTimeInfo.alignRightOf(separator1, typicalHorizontalGap, true);
		labelTimeInfo.setHeight(_collapsedContentHeight);
		
		// date label
		ITextViewWidget labelDate = factory.createTextView();
		containerMain.addView(labelDate);
		labelDate.setTag(LABEL_DATE);
		labelDate.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		labelDate.setFont(Styles.getFontName(Styles.TextWeight.BOLD), Styles.getFontSize(Styles.TextSize.NORMAL));
		labelDate.setTextColor(0xff81d093);
		// No x is set here; bindItem places the date right of the time label once both texts are
		// known.
		labelDate.setHeight(_collapsedContentHeight);

		// arrow image
		double arrowSize = _collapsedContentHeight * 0.4;
		IImageViewWidget imageArrow = factory.createImageView("arrow_expand");
		containerMain.addView(imageArrow);
		imageArrow.setSize(arrowSize, arrowSize);
		imageArrow.alignParentRight(typicalHorizontalGap * 1.5);
		imageArrow.setY((_collapsedContentHeight - imageArrow.getHeight()) / 2);
		imageArrow.setY((_collapsedContentHeight - imageArrow.getHeight()) / 2);
		imageArrow.setTag(IMAGE_ARROW);
		
		// separator 2
		IViewWidget separator2 = addSeparator(containerMain, size.width * 0.66, factory);
		separator2.setTag(SEPARATOR_2);

		// lock image
		IImageViewWidget lockImage = factory.createImageView("races_lock");
		containerMain.addView(lockImage);
		double lockSize = _collapsedContentHeight * 0.6;
		// Width follows the image's aspect ratio at 60% of header height, and y centres it. For a
		// header of 80 with aspect 0.75, the icon is 36 by 48 at y = 16.
		lockImage.setSize(lockImage.getFrame().getAspectRatio() * lockSize, lockSize);
		lockImage.alignRightOf(separator2, Styles.getDefaultHorizontalGapSize(), true);
		lockImage.setTag(IMAGE_LOCK);
		lockImage.setY((_collapsedContentHeight - lockSize) / 2);
				
		// toggle button
		IButtonWidget buttonToggleCollapse = factory.createButton();
		containerMain.addView(buttonToggleCollapse);
		buttonToggleCollapse.setStyle(3);
		buttonToggleCollapse.setSize(size.width, _collapsedContentHeight);
		buttonToggleCollapse.setTag(ListItemControllerCollapsableRace.BUTTON_TOGGLE_COLLAPSE);

		// container for expanded content
		double expandedHeight = _expandedDetailsHeight - _collapsedContentHeight;
		double expandedWidth = containerMain.getWidth();
		IFrameLayoutWidget viewExpandedDetails = factory.createFrameLayout(expandedWidth, expandedHeight);
		containerMain.addView(viewExpandedDetails);
		viewExpandedDetails.setPosition(0, _collapsedContentHeight);
		viewExpandedDetails.setTag(EXPANDED_CONTENT_CONTAINER);
		viewExpandedDetails.setVisible(false);
		
		// rest. container
		addRaceRestrictionContainer(factory, viewExpandedDetails, expandedHeight);
		// ranks container
		addRaceRanksContainer(factory, viewExpandedDetails, expandedHeight);
		
		return root;
	}

	private IViewWidget addSeparator(IFrameLayoutWidget containerMain, double x, IWidgetFactory factory) {
		IViewWidget separator1 = factory.createFrameLayout(1, _collapsedContentHeight * 0.6);
		containerMain.addView(separator1);
		separator1.setPosition(x, _collapsedContentHeight * 0.2);
		separator1.setBackgroundColor(0xff4f5164);
		return separator1;
	}

	/**
	 * A vertical linear layout, inset by one gap on each side, stacks a ranks frame and the
	 * participating-players label. updateLayout at the end applies the spacing and sets the
	 * layout's height.
	 */
	private void addRaceRanksContainer(IWidgetFactory factory,
			IFrameLayoutWidget parent, double expandedHeight) {
		
		double gap = Styles.getDefaultHorizontalGapSize();
		ILinearLayoutWidget linearLayout = factory.createLinearLayout(Orientation.VERTICAL);
		parent.addView(linearLayout);
		linearLayout.setWidth(parent.getWidth() - 2*gap);
		linearLayout.setX(gap);
		linearLayout.setTag(CONTAINER_RANKS_INFO);
		linearLayout.setSpacing(Styles.getDefaultVerticalGapSize());
		       
		// The ranks frame starts at the full details height, so the stack is at least that tall
		// until its contents resize it.
		IFrameLayoutWidget imageContainer = factory.createFrameLayout(linearLayout.getWidth(), expandedHeight);
		linearLayout.addView(imageContainer);
		imageContainer.setTag(ComponentApp.Views.RACES_RANKS);
      
		IAdvancedTextViewWidget infoLabel = factory.createAdvancedTextView();
		linearLayout.addView(infoLabel);
		infoLabel.setWidth(parent.getWidth());
		infoLabel.setTag(ListItemControllerCollapsableRace.LABEL_PARTICIPATING_PLAYERS);
		infoLabel.setVerticalAlignment(IAlignableViewWidget.ALIGN_CENTER_VERTICAL);
		
		Styles.styleText(infoLabel, Styles.TextSize.NORMAL, Styles.TextWeight.NORMAL);
		
		linearLayout.updateLayout(true);
	}

	/**
	 * An empty frame the size of the details area. It is tagged so setViewProperty can show or
	 * hide it and updateContentContainerHeight can count its height.
	 */
	private void addRaceRestrictionContainer(IWidgetFactory factory, IFrameLayoutWidget viewExpandedDetails, double expandedHeight) {
		IFrameLayoutWidget containerRestrictions = factory.createFrameLayout(viewExpandedDetails.getWidth(), expandedHeight);
		viewExpandedDetails.addView(containerRestrictions);
		containerRestrictions.setTag(ComponentApp.Views.RACES_RESTRICTIONS);
	}
	
	@Override
	public void bindItem(Object view, Race item, int index, int count) {
		IViewWidget root = (IViewWidget) view;

		WidgetHelper.setText(root, LABEL_RACE_TYPE, RacesUseCases.getTranslatedEventType(getAppContext().getResources(), item.eventType).toUpperCase());
		
		String timeInfo;
		String date;
		// A negative timeToEnd means the race has ended, so the end label and endTimeMillsecsUTC
		// are shown. Zero or above shows the start label and startTimeMillsecsUTC.
		if(item.timeToEnd < 0) {
			timeInfo = getResources().getString("loc_leaderboard_end");
			date = DateTimeUtil.getFormattedDateAndTimeString(new Date(item.endTimeMillsecsUTC), IDateTimeFormatter.Format.SHORT, IDateTimeFormatter.Format.SHORT);
		} else {
			timeInfo = getResources().getString("loc_leaderboard_start");
			date = DateTimeUtil.getFormattedDateAndTimeString(new Date(item.startTimeMillsecsUTC), IDateTimeFormatter.Format.SHORT, IDateTimeFormatter.Format.SHORT);
		}
		
		ITextViewWidget labelTimeInfo = (ITextViewWidget) WidgetHelper.findByTag(root, LABEL_TIME_INFO);
		if(labelTimeInfo != null) {
			labelTimeInfo.setText(timeInfo.toUpperCase());
			labelTimeInfo.widthToFit();			
		}
				
		ITextViewWidget labelDate = (ITextViewWidget) WidgetHelper.findByTag(root, LABEL_DATE);
		if(labelDate != null) {
			labelDate.setText(date);		
			labelDate.widthToFit();			
			labelDate.alignRightOf(labelTimeInfo, Styles.getDefaultHorizontalGapSize() * 0.5, true);
		}
		
		
		IViewWidget separator2 = WidgetHelper.findByTag(root, SEPARATOR_2);
		if(separator2 != null && labelDate != null) {
			separator2.alignRightOf(labelDate, Styles.getDefaultHorizontalGapSize(), true);
		}
		
		IImageViewWidget imgLock = (IImageViewWidget) WidgetHelper.findByTag(root, IMAGE_LOCK);
		if(imgLock != null && separator2 != null) {
			imgLock.alignRightOf(separator2, Styles.getDefaultHorizontalGapSize(), true);
		}
	}

	@Override
	public void setViewProperty(String property, Object value) {
		super.setViewProperty(property, value);

		if("show details".equals(property) && value instanceof Pair<?, ?>) {
			@SuppressWarnings("unchecked")
			Pair<Boolean, Runnable> param = (Pair<Boolean, Runnable>) value;
			if(param.first != null) {
				toggleRaceDetails(param.first, param.second);
			}
		} else if("content type".equals(property) && value instanceof Integer) {
			Integer contentType = (Integer) value;
			if(contentType == ListItemControllerCollapsableRace.CONTENT_TYPE_LOCKED) {	
				WidgetHelper.setVisible(getRoot(), ComponentApp.Views.RACES_RESTRICTIONS, true);
				WidgetHelper.setVisible(getRoot(), CONTAINER_RANKS_INFO, false);
				WidgetHelper.setVisible(getRoot(), IMAGE_LOCK, true);
			} else if(contentType == ListItemControllerCollapsableRace.CONTENT_TYPE_RANKS) {
				WidgetHelper.setVisible(getRoot(), ComponentApp.Views.RACES_RESTRICTIONS, false);
				WidgetHelper.setVisible(getRoot(), CONTAINER_RANKS_INFO, true);
				WidgetHelper.setVisible(getRoot(), IMAGE_LOCK, false);
			}
		}
	}

	/**
	 * The arrow rotates 0 to 180 degrees on expand and back on collapse over 0.3 seconds. The root
	 * height is then set at once, the background is animated to match, and the button stays
	 * disabled until the animation's completion callback re-enables it.
	 */
	private void toggleRaceDetails(final boolean expand, final Runnable updateLayoutRunnable) {
		final ILayoutWidget layoutMain;
		final IImageViewWidget backgroundImage;
		final IButtonWidget expandButton;
		final double newMainHeight;
		
		IImageViewWidget arrowImage = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), IMAGE_ARROW);
		if(arrowImage != null) {
			arrowImage.animRotate(0.3f, expand ? 0 : 180, expand ? 180 : 0, IViewWidget.AnimationInterpolator.EASE_IN_OUT);
		}
		
		layoutMain = (ILayoutWidget) WidgetHelper.findByTag(getRoot(), CONTAINER_MAIN);
		backgroundImage = (IImageViewWidget) WidgetHelper.findByTag(getRoot(), IMAGE_BACKGROUND);
		final IViewWidget contentContainer = WidgetHelper.findByTag(getRoot(), EXPANDED_CONTENT_CONTAINER);
		
		
		expandButton = (IButtonWidget) WidgetHelper.findByTag(getRoot(), ListItemControllerCollapsableRace.BUTTON_TOGGLE_COLLAPSE);
		
		// The height is recomputed on every toggle because "content type" may have changed which
		// containers are visible since the last toggle.
		_expandedDetailsHeight = updateContentContainerHeight(contentContainer);
		newMainHeight = expand ? _expandedDetailsHeight : _collapsedContentHeight;
		
		// If any tagged widget is missing, only the arrow rotates and the button stays enabled.
		// When all are found, updateLayoutRunnable must not be null.
		if(layoutMain != null && backgroundImage != null && contentContainer != null && expandButton != null) {
			expandButton.setEnabled(false);
			if(expand) {
				layoutMain.setHeight(newMainHeight);
				updateLayoutRunnable.run();
				
				float w = (float) backgroundImage.getWidth();
				float h = (float) backgroundImage.getHeight();
				// The content is made visible before the fade so the fade-in can be seen.
				contentContainer.setVisible(true);
				contentContainer.animFadeIn(0.3f, null);
				// The background grows from its current height to the new height minus one,
				// keeping the one-unit rule set at creation.
				backgroundImage.animSize(0.3f, w, h, w, (float)newMainHeight - 1, new Runnable() {
					
					@Override
					public void run() {
						// The height is applied again and the caller's relayout is run once the
						// animation ends.
						layoutMain.setHeight(newMainHeight);
						updateLayoutRunnable.run();
						
						expandButton.setEnabled(true);
					}
				});
			} else {
				layoutMain.setHeight(newMainHeight);
				updateLayoutRunnable.run();
				
				float w = (float) backgroundImage.getWidth();
				float h = (float) backgroundImage.getHeight();
				// On collapse the content only fades here; it stays visible until the completion
				// callback hides it.
				contentContainer.animFadeOut(0.3f, null);
				backgroundImage.animSize(0.3f, w, h, w, (float)newMainHeight - 1, new Runnable() {
					
					@Override
					public void run() {
						layoutMain.setHeight(newMainHeight);
						contentContainer.setVisible(false);
							
						expandButton.setEnabled(true);
						updateLayoutRunnable.run();
					}
				});
			}
		}
	}
	
	/**
	 * Returns header height plus, for each visible detail container, its height and one vertical
	 * gap. For example, header 80, ranks 400, gap 10 and restrictions hidden give 80 + 410 = 490.
	 */
	private double updateContentContainerHeight(IViewWidget contentContainer) {
		IViewWidget restrictionsContainer = WidgetHelper.findByTag(contentContainer, ComponentApp.Views.RACES_RESTRICTIONS);
		ILayoutWidget ranksContainer = (ILayoutWidget) WidgetHelper.findByTag(contentContainer, CONTAINER_RANKS_INFO);
		
		double h = _collapsedContentHeight;
		
		if(ranksContainer != null && ranksContainer.isVisible()) {
			// update has to be called because we do not really know the layout state of the child(ranks container),
			// so we force a layout update
			ranksContainer.updateLayout(true);
			h += ranksContainer.getHeight() + Styles.getDefaultVerticalGapSize();
		} 
		
		if(restrictionsContainer != null && restrictionsContainer.isVisible()) {
			h += restrictionsContainer.getHeight() + Styles.getDefaultVerticalGapSize();
		}
		
		return h;
	}
}
