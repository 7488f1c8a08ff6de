/*
 * Builds the v1 games GET url, appending one query parameter for each non-empty tag.
 */
package com.rennonex.network.nrgs.calls;

import java.util.Vector;

public class GamesRequest extends BasicGetRequest {

	public GamesRequest(Vector tags) {
		// tag0=TG1&tag1=TG2 ...
		super("games", "v1");

		if (tags != null && !tags.isEmpty()) {
			StringBuilder urlBuilder = new StringBuilder(this.getUrlString());
			int appended = 0;

			for (int i = 0; i < tags.size(); i++) {
				String tag = (String) tags.get(i);
				if (tag != null && tag.length() > 0) {
					// The key uses the tag's position in the input, not the count appended, so
					// [null, "A"] gives tag1=A. The running count picks the separator.
					urlBuilder.append(RequestHelper.getSeparator(appended++)).append("tag").append(i).append("=").append(tag);
				}
			}

			this.setUrlString(urlBuilder.toString());
		}

	}

}
