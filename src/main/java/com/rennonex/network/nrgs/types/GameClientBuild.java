/*
 * Pairs a device type with a client technology for one game build.
 */
package com.rennonex.network.nrgs.types;

public class GameClientBuild
{
	public GameClientDeviceType type;
	public GameClientTech tech;
}
