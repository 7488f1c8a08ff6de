/*
 * Describes an invited player and whether their bonus was awarded; toString shows only the
 * nickname.
 */
package com.rennonex.network.nrgs.types;

public class InvitedPlayer 
{
	public String 	nickname;
	public String 	email;
	public String 	registrationDate; 
	public Boolean 	isBonusAwarded;
	
	public String toString () 
	{
		return "InvitedPlayer - nickname: "+nickname;
	}
}
