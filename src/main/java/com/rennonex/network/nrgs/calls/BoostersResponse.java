/*
 * Parses the body's "boosters" array into ShopBooster objects, switching the table context to each
 * element and back. A missing array leaves shopBoosters null without an error, and elements that
 * are not tables are skipped.
 */
package com.rennonex.network.nrgs.calls;

import com.rennonex.app.core.network.IResponse;
import com.rennonex.app.core.network.ResponseBuilder;
import com.rennonex.network.nrgs.types.ShopBooster;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class BoostersResponse extends BasicJsonResponse {
	
	public final static ResponseBuilder builder = new ResponseBuilder<Hashtable>() {
		public IResponse buildResponse (
				final Hashtable responseContext,
				final Hashtable responseHeaders,
				final int responseCode) {
			return new BoostersResponse(responseContext, responseHeaders, responseCode);
		}
	};
	
	public List<ShopBooster> shopBoosters;
	
	private BoostersResponse (final Hashtable responseContext, final Hashtable responseHeaders, final int responseCode) {
		super(responseContext, responseHeaders, responseCode);
		if (status.isOk()) {
			final Vector boosters = getVectorIgnoreCase("boosters", null);
			if (boosters != null) {
				// Created only when the array exists, so an empty array gives an empty list rather
				// than null.
				shopBoosters = new Vector<ShopBooster>();
				for (Object booster : boosters) {
					final ShopBooster bstr = getBooster(booster);
					if (status.isOk() && bstr != null) {
						shopBoosters.add(bstr);
					}
				}
			}
		}
	}
	
	/**
	 * Saves the current context and restores it after reading, so the response's own getters keep
	 * reading the top-level body.
	 */
	private ShopBooster getBooster (final Object obj) {
		if (obj instanceof Hashtable) {
			final ShopBooster bstr = new ShopBooster();
			final Hashtable context = getContext();
			setContext((Hashtable)obj);
			bstr.identifier = getStringIgnoreCase("id");
			// Price stays null when absent, while type, percentage and duration default to 0.
			bstr.price = getDoubleIgnoreCase("price", null);
			bstr.typeId = getIntegerIgnoreCase("typeId", 0);
			bstr.percentage = getIntegerIgnoreCase("percentage", 0);
			bstr.durationInMinutes = getIntegerIgnoreCase("durationInMinutes", 0);
			setContext(context);
			return bstr;
		}
		return null;
	}
};
