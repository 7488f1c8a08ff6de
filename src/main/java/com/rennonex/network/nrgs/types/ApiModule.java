/*
 * Lists ten modules as bare constants; each name() equals its identifier, underscore included.
 */
package com.rennonex.network.nrgs.types;

public enum ApiModule 
{
	nrgs,
	social,
	vip,
	freespins,
	boosters,
	game_sessions,
	payments,
	authentication,
	account,
	geoip
}
