/*
 * Describes a game by id, name, URLs and ids, with typed Vectors of tag strings and client builds.
 */
package com.rennonex.network.nrgs.types;

import java.util.Vector;

public class Game
{
	public int 					gameId;
	public String 				name;
	public String 				uri;
	public String 				startUrl;
	public String 				buildId;
	public String 				brandId;
	public Vector<String> 		tags;
	public Vector<GameClientBuild> builds;
}
