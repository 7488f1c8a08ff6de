/*
 * Holds only string constants naming bonus kinds. Each value is a lowercase group prefix and a
 * suffix joined by a hyphen, so related codes such as GF_MULTI and GF_EXPIRATION share the same
 * leading text. Each constant's name is its value in upper case with the hyphen turned into an
 * underscore.
 */
package com.rennonex.network.mobilecore.types;

public class BonusType {
    public static final String SBS_PM = "sbs-pm";
    public static final String SBS_IM = "sbs-im";
    public static final String GF_MULTI = "gf-multi";
    public static final String GF_EXPIRATION = "gf-expiration";
    public static final String GF_MAX_PLAYER = "gf-max-player";
    public static final String GF_MAX_TOTAL = "gf-max-total";
    public static final String ADDB_MC = "addb-mc";
    public static final String WB_SM = "wb-sm";
    public static final String WB_SOI = "wb-soi";
    public static final String WB_DOI = "wb-doi";
    public static final String TBS_PM = "tbs-pm";
    public static final String TBS_IM = "tbs-im";
    public static final String CB_NC = "cb-nc";
    public static final String CB_FC = "cb-fc";
    public static final String DBS_SF = "dbs-sf";
    public static final String DBS_MSD = "dbs-msd";
}
