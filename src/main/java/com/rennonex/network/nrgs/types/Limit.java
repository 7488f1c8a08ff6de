/*
 * Describes one limit with period, state, amount, message and date strings, all nullable.
 */
package com.rennonex.network.nrgs.types;

public class Limit
{
	public LimitPeriodCategory period;
	public LimitState 	state;
	public Double 		limit; 
	public String 		message;
	public String		activeFromDate;
	public String		createdDate;
	
	/**
	 * Builds a pipe-separated summary with "null" for missing fields, e.g. "Limit: State / active
	 * | Period / Day | Value / 50.0 | ..."; message is not included.
	 */
	public String toString ()
	{
		return "Limit: State / "+
		(state != null ? state.toString() : "null")+
		" | "+
		"Period / "+
		(period != null ? period.toString() : "null")+
		" | "+
		"Value / "+
		(limit != null ? limit.toString() : "null")+
		" | "+
		"ActiveFromDate / "+
		(activeFromDate != null ? activeFromDate : "null")+
		" | "+
		"CreatedDate / "+
		(createdDate != null ? createdDate : "null");
	}
}
