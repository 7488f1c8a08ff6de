package com.ixledor.gta.app.controllers;

import com.ixledor.gta.AppContext;
import com.ixledor.gta.app.usecases.CrmActionUseCases;
import com.rennonex.app.mvc.Tag;
import com.rennonex.app.mvc.controller.ViewController;
import com.rennonex.app.mvc.document.IUrlHandler;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.types.Pair;

public class ControllerGenericWebviewPage extends ViewController<AppContext> implements IUrlHandler {

	public static final int DOCUMENT_WEBVIEW = Tag.getNext();

	public ControllerGenericWebviewPage(State parent, int viewTag)
	{
		super(parent, viewTag);
	}

	@Override
	public void initController()
	{
		super.initController();

		getView().addDocument(DOCUMENT_WEBVIEW);
		// Registering this controller routes the document's link clicks to handleClick.
		getView().getDocumentInterface().setUrlHandler(this);
	}

	/* IUrlHandler */
	@Override
	public boolean handleClick(int documentTag, String url) {
		if (url != null && url.startsWith("cta://")) {
			Pair<CrmActionUseCases.Action, String> action = CrmActionUseCases.getActionValuePair(url.substring("cta://".length()));
			if (action != null) {
				CrmActionUseCases.evaluateTargetAndValue(action, getContext());
				return true;
			}
		}
		// For non-CTA or unparsed links, the result is whatever the default handler reports.
		return getContext().getWebContentInformationProvider().getDefaultUrlHandler().handleClick(documentTag, url);
	}
}
