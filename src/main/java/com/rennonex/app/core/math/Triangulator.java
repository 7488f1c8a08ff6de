package com.rennonex.app.core.math;

/**
 * Triangulates simple polygons by ear clipping.
 */
public class Triangulator
{
	public static final int WIND_CCW = 0;
	public static final int WIND_CW = 1;

	/*
	* The basic idea is to progressively try to find the "ears" of the polygon by eliminating trivially convex-shaped
	* vertex-triplets. These ears are triangles which can be safely removed.
	*/
	private Triangulator()
	{
	}

	/**
	 * Returns indices into coords, three per triangle, at most n-2 triangles. Collinear drops or a
	 * stuck pass give fewer, and the array is trimmed. An empty or one-point array makes the
	 * buffer size negative, so the allocation throws.
	 */
	public static short[] triangulate(Vec2[] coords)
	{
		// number of coords
		int nCoords = coords.length;

		// number of remaining triangles for decomposition
		int nTriangles = nCoords - 2;

		// allocate output triangle buffer
		short[] triangles = new short[nTriangles * 3];

		// index of triangle vertex indices
		int tri_at = 0;

		// allocate tracking buffer for remaining vertices
		short[] vi = new short[nCoords]; // index buffer
		for (int i = 0; i < nCoords; i++)
		{
			vi[i] = (short) i;
		}

		// allocate buffer for triangle coordinates
		Vec2[] tric = new Vec2[3];

		// get winding order of polygon
		int wind_order = getWindingOrder(coords);

		// The sign getSideOfLine gives when a corner turns the same way as the polygon winds, that
		// is, a convex corner.
		int side = (wind_order == WIND_CW) ? -1 : 1;

		// start iterating vertices
		int i0, i1, i2; // indices
		Vec2 p0, p1, p2; // points

		int skip = -1;
		boolean was_ear = false;

		// skip holds the last index visited. Seeing i below it means the walk wrapped around, and
		// a full pass with no ear cut ends the loop.
		for (int i = 0; nTriangles > 0; )
		{
			if (skip > i)
			{
				if (!was_ear)
				{
					// no ears detected and we have stopped, probably not a simple polygon
					break;
				}

				// reset stuck detection
				was_ear = false;
			}

			// get current index
			i0 = i % nCoords;
			i1 = (i + 1) % nCoords;
			i2 = (i + 2) % nCoords;

			// The vertex after the corner is tested against the edge i0 to i1. If it lies on the
			// winding side, the corner at i1 is convex.
			p0 = coords[vi[i2]];

			p1 = coords[vi[i0]];

			p2 = coords[vi[i1]];

			int s0 = p0.getSideOfLine(p1, p2);

			boolean isInside = s0 == side;

			// point on line
			if (s0 == 0)
			{
				// no triangle but edge which needs to be eliminated
				nTriangles--;

				// this point is on the same line as the other two, remove
				nCoords = removeSourceVertex(vi, i1, nCoords);

				// Removing a collinear vertex also lowers the number of triangles still needed by
				// one.
				if (nTriangles == 0)
				{
					break;
				}
			}
			else if (isInside)
			{
				// check if ear...
				tric[0] = coords[vi[i0]];
				tric[1] = coords[vi[i1]];
				tric[2] = coords[vi[i2]];

				// ear?
				boolean is_ear = true;

				// Checks the other nCoords-3 remaining vertices, starting right after i2 and
				// wrapping.
				for (int t = 0; t < nCoords - 3; t++)
				{
					int vi_check = (i + t + 3) % nCoords;

					Vec2 test = coords[vi[vi_check]];

					boolean point_inside = isPointInsideTriangle(tric, side, test);

					if (point_inside)
					{
						// not an ear
						is_ear = false;
						skip = i;
						break;
					}
				}

				// yeah! triangle
				if (is_ear)
				{
					triangles[tri_at++] = vi[i0];
					triangles[tri_at++] = vi[i1];
					triangles[tri_at++] = vi[i2];

					nTriangles--;
					if (nTriangles == 0)
					{
						break;
					}

					// remove ear tip from shape
					nCoords = removeSourceVertex(vi, i1, nCoords);

					was_ear = true;
					skip = i;

					// stay on the same index, the following vertex moved into the removed slot
					continue;
				}
			}

			// Records this index so that a later wrap-around can be detected.
			skip = i;

			// inc to next vertex
			i = i1;
		}

		// Trimmed when vertices were dropped as collinear or the loop stopped early.
		if (tri_at != triangles.length)
		{
			short[] no = new short[tri_at];
			System.arraycopy(triangles, 0, no, 0, tri_at);
			triangles = no;
		}

		return triangles;
	}

	/**
	 * Shifts the later entries down one slot and returns the new count. Entries past that count
	 * are stale. For example, vi {0,1,2,3} with i1=1 becomes {0,2,3,3} and 3 is returned.
	 */
	private static int removeSourceVertex(short[] vi, int i1, int nCoords)
	{
		int copy_len = nCoords - i1 - 1;

		if (copy_len > 0)
		{
			System.arraycopy(vi, i1 + 1, vi, i1, copy_len);
		}

		return nCoords - 1;
	}

	/**
	 * find whether a point is strictly inside the given triangle
	 *
	 * @param tri   points of triangle in direct order
	 * @param side  side of the edges on which the inside of the triangle lies
	 * @param point point to test for
	 * @return true if the point is on the inner side of all 3 triangle edges
	 */
	private static boolean isPointInsideTriangle(Vec2[] tri, int side, Vec2 point)
	{
		int tsl = tri.length;

		for (int ti = 0; ti < tsl; ti++)
		{
			Vec2 v0 = tri[ti % tsl];
			Vec2 v1 = tri[(ti + 1) % tsl];

			int s0 = point.getSideOfLine(v0, v1);

			// A point exactly on an edge gives 0 and counts as outside, so it never blocks an ear.
			if (s0 != side)
			{
				// point not on the inner side of this edge is outside the triangle
				return false;
			}
		}

		// all tests passed, did not hit any outside side
		return true;
	}

	/**
	 * Find the winding order of the polygon, starting at the corner with the lowest Y-value.
	 *
	 * @return WIND_CW or WIND_CCW
	 */
	private static int getWindingOrder(Vec2[] vectors)
	{
		// Starts at the lowest-y vertex and lets the first non-collinear triple decide.
		int length = vectors.length;

		int start_index = getStartIndex(vectors);

		for (int i = 0; i < length; i++)
		{
			// begin one vertex before the start so the first corner tested is the lowest one, and wrap
			// around the end
			int vi = start_index + length - 1 + i;
			Vec2 vc = vectors[vi % length];
			Vec2 vn = vectors[(vi + 1) % length];
			Vec2 vn1 = vectors[(vi + 2) % length];

			int angle_dir = vc.getSideOfLine(vn, vn1);

			if (angle_dir != 0)
			{
				// A negative sign means CW. If every triple is collinear, the loop ends and CCW is
				// returned.
				return (angle_dir <= 0) ? WIND_CW : WIND_CCW;
			}
		}

		// unable to contribute, no shape
		return WIND_CCW;
	}

	/**
	 * returns the start index for finding the winding order: the point with the smallest y value, the first one on
	 * ties.
	 *
	 * @param vectors The 2D coordinate array to test
	 * @return The index of that point
	 */
	private static int getStartIndex(Vec2[] vectors)
	{
		int length = vectors.length;

		// The strict comparison keeps the first index on ties. An empty array returns -1.
		double smallest_y = Double.MAX_VALUE;
		int smallest_index = -1;

		// loop through and find the top point
		for (int i = 0; i < length; i++)
		{
			Vec2 vector = vectors[i];

			if (vector.y < smallest_y)
			{
				smallest_y = vector.y;
				smallest_index = i;
			}
		}

		// return the index
		return smallest_index;
	}

}
