package com.rennonex.network.nrgs.calls;

public class NicknameAvailableRequest extends BasicGetRequest
{
	public NicknameAvailableRequest(String nickname, int suggestAlternatives)
	{
		super("nicknameavailable", "v1");
		
		// With a null nickname, neither the path segment nor suggestAlternatives is added.
		if (nickname != null)
		{
			setUrlString(getUrlString() + "/" + nickname + "?suggestAlternatives=" + suggestAlternatives);
		}
	};
}
