/*
 * Stand-in for a Branch error (see io.branch.referral.Branch).
 */
package io.branch.referral;

public class BranchError
{
	private final String _message;

	public BranchError(String message)
	{
		_message = message;
	}

	public String getMessage()
	{
		return _message;
	}
}
