/*
 * Device capabilities that choose the hd/sd and webp/png variants of download URLs.
 */
package com.ixledor.gta.gameicon;

public interface IQuality {

	boolean isHdDevice();

	boolean canHandleWebp();

}
