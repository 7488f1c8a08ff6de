/*
 * Keeps three ConsentData records and a marketing flag in a Model store built with a null
 * IoHandler. Each setter commits one value in its own transaction, and each getter returns the
 * stored value without a default.
 */
package com.ixledor.gta.app.models;

import com.rennonex.app.mvc.components.user.models.ConsentData;
import com.rennonex.app.mvc.model.Model;

public class GdprControllerModel extends Model {

    public static final String MODEL_KEY = "GdprController";

    public static final String GTC_DATA = "gtcData";
    /**
     * The key strings differ from the constant names: DPP data is stored under "offersData" and MP
     * data under "consentData", so code reading by raw key must use these strings.
     */
    public static final String DPP_DATA = "offersData";
    public static final String MP_DATA = "consentData";
    public static final String MARKETING = "marketing";

    public GdprControllerModel() {
        super(MODEL_KEY, null);
        add(GTC_DATA, ConsentData.class);
        add(DPP_DATA, ConsentData.class);
        add(MP_DATA, ConsentData.class);
        add(MARKETING, Boolean.class);
    }

    public ConsentData getGTCData() {
        return get(GTC_DATA);
    }

    public void setGTCData(final ConsentData data) {
        beginTransaction().set(GTC_DATA, data).commit();
    }


    public ConsentData getDPPData() {
        return get(DPP_DATA);
    }

    public void setDPPData(final ConsentData data) {
        beginTransaction().set(DPP_DATA, data).commit();
    }


    public ConsentData getMPData() {
        return get(MP_DATA);
    }

    public void setMPData(final ConsentData data) {
        beginTransaction().set(MP_DATA, data).commit();
    }

    public Boolean getMarketingSettings() {
        return get(MARKETING);
    }

    public void setMarketingSettings(final Boolean b) {
        beginTransaction().set(MARKETING, b).commit();
    }
}
