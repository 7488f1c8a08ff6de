/*
 * Describes one session participant: user, team index, points, win and disconnect flags, all
 * nullable.
 */
package com.rennonex.network.nrgs.types;

public class Participant 
{
	public Double 	totalPoints;
	public User 	user;
	public Integer 	teamIndex;
	public Boolean 	winner;
	public Boolean 	disconnected;
	public Integer 	strengthChange;
}
