package com.rennonex.network.nrgs.calls;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class NicknameAvailableRequest extends BasicGetRequest
{
	public NicknameAvailableRequest(String nickname, int suggestAlternatives)
	{
		super("nicknameavailable", "v1");
		
		// With a null nickname, neither the path segment nor suggestAlternatives is added.
		if (nickname != null)
		{
			try {
				// URLEncoder writes a space as "+", which a path would keep as a plus.
				setUrlString(getUrlString() + "/" + URLEncoder.encode(nickname, "UTF-8").replace("+", "%20") + "?suggestAlternatives=" + suggestAlternatives);
			} catch (UnsupportedEncodingException uee) {}
		}
	};
}
