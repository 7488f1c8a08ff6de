/*
 * Mirrors the visibility of a game list item's download widgets onto companion images in its
 * parent view. After the base class applies a change, a change to the download label, update label
 * or progress selector shows the shared download image if any of those three is visible. The
 * progress selector also toggles an arc background, and the download size label toggles its
 * background. Those two follow only when the parent is a GameIconControl.
 */
package com.rennonex.app.mvc.components.game_list.views;

import android.view.View;

import com.ixledor.gta.app.views.GameIconControl;
import com.rennonex.app.core.android.shared.IActivityProvider;
import com.rennonex.app.mvc.components.game_list.controllers.ListItemControllerGame;
import com.rennonex.app.mvc.states.State;
import com.rennonex.app.mvc.views.ViewBase;

public class ViewGameListItemGame extends ViewBase {

	public ViewGameListItemGame(IActivityProvider activityProvider, State controller) {
		super(activityProvider, controller);
	}

	@Override
	protected void setViewVisible(int uid, View v, boolean visible) {
		super.setViewVisible(uid, v, visible);
		// This is computed after the base call, so it already reflects the change just made.
		boolean isDownloadImageVisible = isVisible(ListItemControllerGame.LABEL_DOWNLOAD)
				|| isVisible(ListItemControllerGame.LABEL_UPDATE)
				|| isVisible(ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS);

		View root = getParent();
		if (root != null
				&& (uid == ListItemControllerGame.LABEL_DOWNLOAD
						|| uid == ListItemControllerGame.LABEL_UPDATE || uid == ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS)) {
			if (root instanceof GameIconControl) {
				((GameIconControl) root).setVisible(ViewBuilderGameListItem.IMAGE_DOWNLOAD, isDownloadImageVisible);
			} else {
				// Without a GameIconControl, the image is found by tag and set to GONE, which also
				// frees its layout space.
				root.findViewWithTag(ViewBuilderGameListItem.IMAGE_DOWNLOAD).setVisibility(
						isDownloadImageVisible ? View.VISIBLE : View.GONE);
			}
		}
		if (root != null && uid == ListItemControllerGame.VALUESELECTOR_DOWNLOAD_PROGRESS) {
			if (root instanceof GameIconControl) {
				((GameIconControl) root).setVisible(ViewBuilderGameListItem.ARC_BACKGROUND, visible);
			}
		}
		if (root != null && uid == ListItemControllerGame.LABEL_DOWNLOAD_SIZE) {
			if (root instanceof GameIconControl) {
				((GameIconControl) root).setVisible(ViewBuilderGameListItem.LABEL_SIZE_BACKGROUND, visible);
			}
		}
	}
}
