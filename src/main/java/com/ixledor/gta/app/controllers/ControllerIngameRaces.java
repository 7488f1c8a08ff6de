/*
 * Builds one ControllerIngameRacePage child for each race type and binds it to the view tag at the
 * same ordinal in ComponentApp.Views.RACES_TABS. On enter it publishes the type-to-page map to the
 * view, which can read each Page's race type and view tag from it.
 */
package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.ComponentApp;
import com.ixledor.gta.app.models.Race;
import com.rennonex.app.mvc.components.controller.ComponentViewController;
import com.rennonex.app.mvc.states.State;

import java.util.HashMap;

public class ControllerIngameRaces extends ComponentViewController<ComponentApp, AppContext> {

	public static final String PROPERTY_AVAILABLE_PAGES = "propertyAvailablePages";

	/**
	 * Pairs a race type with its page controller. getTag returns the id of that page's view.
	 */
	public static class Page {
		private final Race.RaceType _raceType;
		private final ControllerIngameRacePage _controller;
		Page(Race.RaceType raceType, ControllerIngameRacePage controller) {
			_raceType = raceType;
			_controller = controller;
		}
		Race.RaceType getRaceType() {
			return _raceType;
		}
		public int getTag() {
			return _controller.getView().getId();
		}
		private ControllerIngameRacePage getController() {
			return _controller;
		}
	}

	private final HashMap<Race.RaceType, Page> _pages = new HashMap<>();
	private final boolean _expanded;

	public ControllerIngameRaces(State parent, ComponentApp component, int viewTag, boolean expanded) {
		super(parent, viewTag, component);
		_expanded = expanded;
	}

	@Override
	public void initController() {
		super.initController();
		// Cleared first so a repeated initController does not keep pages from an earlier run.
		_pages.clear();
		for (Race.RaceType raceType : Race.RaceType.values()) {
			// Relies on RACES_TABS having an entry at each RaceType ordinal.
			createTab(raceType, ComponentApp.Views.RACES_TABS.get(raceType.ordinal()));
		}
	}

	private void createTab(Race.RaceType raceType, int viewTag) {
		final Page controller = new Page(raceType, new ControllerIngameRacePage(getState(), viewTag, getComponent(), raceType, getComponent().getModels().getRacesModel(), _expanded));
		_pages.put(raceType, controller);
		addController(controller.getController());
	}

	@Override
	public void onEnter(int from, Object data) {
		super.onEnter(from, data);
		// Set on each enter to the pages built in initController.
		getView().setProperty(PROPERTY_AVAILABLE_PAGES, _pages);
	}
}
