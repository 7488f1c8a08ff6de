/*
 * Lays out and builds the extra widgets that join the games of one linked jackpot series into a
 * single wide row of icons. The constructor works out all geometry once: it reads the sizes of the
 * series title and connector images through the factory. Only if the title image exists does it
 * compute one rect per icon, connector rects between neighbouring icons and the overall series
 * frame. createBackgroundView and createOverlayView then only place widgets at those precomputed
 * rects. getPreloadImagesCalls stands apart and returns tasks that preload each series' images.
 */
package com.rennonex.app.mvc.components.game_list.views;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.mvc.components.interfaces.game_list.models.IGameListEntry;
import com.rennonex.app.mvc.components.interfaces.game_list.models.LinkedJackpot;
import com.rennonex.app.mvc.views.ViewComponentInfo;
import com.rennonex.app.widgets.IFrameLayoutWidget;
import com.rennonex.app.widgets.IImageViewWidget;
import com.rennonex.app.widgets.ILodGameListEntryWidget;
import com.rennonex.app.widgets.IWidgetFactory;
import com.rennonex.app.widgets.WidgetRect;
import com.rennonex.async.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * class to encapsulate building Linked Jackpot series views into other views and extracted some common functionality
 */
public class ViewBuilderLinkedJackpotSeries {

	public static final String LINKED_JACKPOT_ICON_BOTTOM_CONNECTOR = "icon_connector";
	public static final String LINKED_JACKPOT_ICON_TOP_CONNECTOR = "icon_top_connector";
	public static final String LINKED_JACKPOT_ICON_FRAME = "icon_frame";
	public static final String LINKED_JACKPOT_ICON_FRAME_OVERLAY_BOTTOM = "icon_frame_overlay_bottom";
	public static final String LINKED_JACKPOT_ICON_FRAME_OVERLAY_TOP = "icon_frame_overlay_top";
	public static final String LINKED_JACKPOT_TITLE = "title";

	private static final double TOP_CONNECTOR_ICON_INSET_PERCENTAGE = 0.07;
	private static final double BOTTOM_CONNECTOR_ICON_INSET_PERCENTAGE = 0.1;
	private static final double TITLE_AREA_HEIGHT_PERCENTAGE = 0.25;
	private static final double ICON_TOP_CONNECTOR_WIDTH_PERCENTAGE = 0.25;
	private static final double ICON_BOTTOM_CONNECTOR_WIDTH_PERCENTAGE = 0.3;

	private final IWidgetFactory _factory;
	private final boolean _showLinkedJackpots;
	private final LinkedJackpot _linkedJackpot;

	private WidgetRect[] _topConnectorRects;
	private WidgetRect[] _bottomConnectorRects;
	private WidgetRect _titleRect;

	WidgetRect[] iconRects;
	WidgetRect seriesFrame;

	/**
	 * Every rect here is relative to the series row, except seriesFrame, which keeps the cell's
	 * origin.
	 */
	ViewBuilderLinkedJackpotSeries(IWidgetFactory factory, WidgetRect cellRect,
			LinkedJackpot linkedJackpot) {
		_linkedJackpot = linkedJackpot;
		_factory = factory;

		double width = cellRect.width;
		double height = cellRect.height;

		DSize titleSize = getPreloadedImageSize(factory, LINKED_JACKPOT_TITLE);
		// The title image gates everything, so a series without one keeps a single-cell frame and
		// builds no widgets; isLoaded reports this flag.
		_showLinkedJackpots = titleSize != null;
		double totalWidth = width;
		if (_showLinkedJackpots) {
			_titleRect = WidgetRect.createWithKeptAspectAndNewHeight(titleSize, height * TITLE_AREA_HEIGHT_PERCENTAGE);
			// There is one icon per game id and one connector between each pair of neighbours, so
			// the connector arrays hold one fewer entry.
			int numConnectors = linkedJackpot.getGameIds().size();
			// The stride between icons defaults to the cell width, so icons abut when there is no
			// bottom connector image.
			double widthPerIcon = width;
			totalWidth = numConnectors * width;

			DSize connectorSize = getPreloadedImageSize(factory, LINKED_JACKPOT_ICON_BOTTOM_CONNECTOR);
			if (connectorSize != null) {
				WidgetRect bottomConnector = WidgetRect.createWithKeptAspectAndNewWidth(connectorSize, ICON_BOTTOM_CONNECTOR_WIDTH_PERCENTAGE * width);
				double bottomInset = BOTTOM_CONNECTOR_ICON_INSET_PERCENTAGE * width;
				// Each connector adds its width but overlaps both neighbours by the inset; for
				// example, with width 100, 3 icons and a connector 30 wide with inset 10, the
				// total is 300 + 2*30 - 4*10 = 320.
				totalWidth += (numConnectors - 1) * bottomConnector.width - ((numConnectors * 2) - 2) * bottomInset;

				_bottomConnectorRects = new WidgetRect[numConnectors - 1];
				double y = (0.8 * height);
				// In the same example the stride is 30 - 20 + 100 = 110, so icons start at 0, 110
				// and 220, and the last one ends at 320, matching totalWidth.
				widthPerIcon = bottomConnector.width - bottomInset * 2.0 + width;
				// The first bottom connector starts 10 inside the first icon's right edge at 90
				// and ends at 120, which is 10 into the next icon.
				double x = width - bottomInset;
				for (int i = 0; i < _bottomConnectorRects.length; i++) {
					_bottomConnectorRects[i] = new WidgetRect(x, y, bottomConnector.width, bottomConnector.height);
					x += widthPerIcon;
				}
			}

			// Top connectors reuse the stride from the bottom connectors so both stay in step with
			// the icons.
			connectorSize = getPreloadedImageSize(factory, LINKED_JACKPOT_ICON_TOP_CONNECTOR);
			if (connectorSize != null) {
				WidgetRect topConnector = WidgetRect.createWithKeptAspectAndNewWidth(connectorSize, width * ICON_TOP_CONNECTOR_WIDTH_PERCENTAGE);

				_topConnectorRects = new WidgetRect[numConnectors - 1];

				double x = width - (TOP_CONNECTOR_ICON_INSET_PERCENTAGE * width);
				double y = (height * 0.05);
				for (int i = 0; i < _topConnectorRects.length; i++) {
					_topConnectorRects[i] = new WidgetRect(x, y, topConnector.width, topConnector.height);
					x += widthPerIcon;
				}
			}

			iconRects = new WidgetRect[numConnectors];
			double x = 0;
			for (int i = 0; i < numConnectors; i++) {
				iconRects[i] = new WidgetRect(x, 0, width, height);
				x += widthPerIcon;
			}
		}

		seriesFrame = new WidgetRect(cellRect.x, cellRect.y, totalWidth, height);

		// Empty arrays let createBackgroundView loop without a null check when an image was
		// missing or no title was found.
		if (_bottomConnectorRects == null) {
			_bottomConnectorRects = new WidgetRect[0];
		}
		if (_topConnectorRects == null) {
			_topConnectorRects = new WidgetRect[0];
		}

	}

	public boolean isLoaded() {
		return _showLinkedJackpots;
	}

	public void createBackgroundView(IFrameLayoutWidget widget) {
		if (!_showLinkedJackpots) {
			return;
		}

		for (WidgetRect rect : _bottomConnectorRects) {
			createLodView(widget, rect, LINKED_JACKPOT_ICON_BOTTOM_CONNECTOR);
		}

		for (WidgetRect rect : _topConnectorRects) {
			createLodView(widget, rect, LINKED_JACKPOT_ICON_TOP_CONNECTOR);
		}
	}

	void createOverlayView(IFrameLayoutWidget widget) {
		if (!_showLinkedJackpots) {
			return;
		}

		// The title is centred on each icon, and its top sits at three quarters of its height
		// above the icon's bottom edge, so a quarter hangs below it.
		for (WidgetRect rect : iconRects) {
			createLodView(widget, rect, LINKED_JACKPOT_ICON_FRAME_OVERLAY_BOTTOM);
			createLodView(widget, WidgetRect.builder()
					.setPosition(rect.getCenterX() - _titleRect.width / 2.0, rect.getBottom() - _titleRect.height * 0.75)
					.setSize(_titleRect.width, _titleRect.height)
					.build(), LINKED_JACKPOT_TITLE);
		}
	}

	/**
	 * One widget holds three variants of the same image: the thumbnail postfix for low resolution,
	 * no postfix for high resolution, and an animation file. It is set non-clickable.
	 */
	private void createLodView(IFrameLayoutWidget widget, WidgetRect rect, String kindOfImage) {
		ILodGameListEntryWidget bottomConnector = _factory.createLodGameListEntry(rect);
		widget.addView(bottomConnector);
		bottomConnector.setLoresImageName(getSeriesImageName(kindOfImage, "thumbnail"));
		bottomConnector.setHiresImageName(getSeriesImageName(kindOfImage, null));
		bottomConnector.setAnimationName(getSeriesImageName(kindOfImage, "anim/anim.json"));

		bottomConnector.setClickable(false);
		bottomConnector.setTag(-2147483647);
	}

	/**
	 * An image view is created only to read the image size; a missing image yields null, which the
	 * constructor treats as "not shown".
	 */
	private DSize getPreloadedImageSize(IWidgetFactory factory, String imageNamePart) {
		try {
			return factory.createImageView(getSeriesImageName(imageNamePart, null)).getImageSize();
		}
		catch (IImageViewWidget.ImageNotFoundException e) {
			return null;
		}
	}

	private String getSeriesImageName(String partialName, String postfix) {
		return getSeriesImageName(_linkedJackpot.getSeriesName(), partialName, postfix);
	}

	/**
	 * For example, series "gold", part "title" and postfix "thumbnail" give
	 * "game_icons/$gold$title@hero@thumbnail", while a null postfix drops the final "@" part.
	 */
	public static String getSeriesImageName(String seriesName, String partialName, String postfix) {
		return "game_icons/$" + seriesName + "$" + partialName + "@hero"
				+ (postfix != null ? "@" + postfix : "");
	}

	/**
	 * Builds one task per linked jackpot entry in the list; each task requests all six image kinds
	 * and then resolves.
	 */
	static Task[] getPreloadImagesCalls(ViewComponentInfo.ListInfo list, final IWidgetFactory widgetFactory) {
		List<Task> result = new ArrayList<Task>();
		for (int i = 0, c = list.valueProvider.getObjectCount(); i < c; i++) {
			IGameListEntry gameInfo = (IGameListEntry) list.valueProvider.get(i);
			if (gameInfo instanceof LinkedJackpot) {
				final String seriesName = ((LinkedJackpot) gameInfo).getSeriesName();
				result.add(new Task() {

					@Override
					public void call(Object argument) {
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_TITLE, null));
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_ICON_BOTTOM_CONNECTOR, null));
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_ICON_TOP_CONNECTOR, null));
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_ICON_FRAME, null));
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_ICON_FRAME_OVERLAY_TOP, null));
						widgetFactory.preloadImage(getSeriesImageName(seriesName, LINKED_JACKPOT_ICON_FRAME_OVERLAY_BOTTOM, null));

						resolve(null);
					}
				});
			}
		}
		// With no linked jackpots, a single already-resolved task is returned, so callers always
		// receive at least one task.
		if (result.isEmpty()) {
			return new Task[] { Task.createResolvedTask() };
		}
		return result.toArray(new Task[0]);
	}
}
