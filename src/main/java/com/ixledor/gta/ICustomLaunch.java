/*
 * Custom launch hook that receives the GtaApp and reports its outcome as a boolean.
 */
package com.ixledor.gta;

public interface ICustomLaunch
{
	boolean launch(GtaApp gtaApp);
}
