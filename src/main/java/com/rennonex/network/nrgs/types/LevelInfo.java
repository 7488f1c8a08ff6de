/*
 * Describes one level: points threshold, name, bonus award and points factor, all nullable.
 */
package com.rennonex.network.nrgs.types;

public class LevelInfo
{
	public Integer 	level;
	public Long 	fromPoints;
	public String 	name;
	public Double 	bonusMoneyAward;
	public Double 	pointsFactor;
	
	public String toString ()
	{
		return "LevelInfo - name: "+name;
	}
}
