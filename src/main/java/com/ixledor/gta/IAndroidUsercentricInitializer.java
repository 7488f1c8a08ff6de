/*
 * Contract for initialising Usercentric support from a given Context.
 */
package com.ixledor.gta;

import android.content.Context;

public interface IAndroidUsercentricInitializer {
    public void initUserCentric(Context activity);
}
