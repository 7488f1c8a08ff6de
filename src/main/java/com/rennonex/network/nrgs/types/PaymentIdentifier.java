/*
 * Maps each payment method to the text form used for it, and maps that text back to the constant.
 * toString returns the stored text instead of the constant name. fromString walks all constants
 * and compares against that text while ignoring case, so both "paypal" and "PAYPAL" give PAYPAL.
 */
package com.rennonex.network.nrgs.types;

/**
 * Identifiers of the payment methods.
 */
public enum PaymentIdentifier {
    PAYSAFECARD("Paysafecard"),
    PAYBOX("Paybox"),
    BANKINGTRANSFER("Bankingtransfer"),
    INSHOPPAYMENT("InShopPayment"),
    PAYSAFECARDGBP("PaysafecardGBP"),
    UKASH("Ukash"),
    MONEYBOOKERSDIRECT("MoneybookersDirect"),
    SOFORTUW("SofortUw"),
    PAYSAFECARDCHF("PaysafecardCHF"),
    DAOPAY("DaoPay"),
    MONEYBOOKERSWALLET("MoneybookersWallet"),
    CLICKTOPAY("ClickToPay"),
    PAYPAL("PayPal"),
    NETELLER("Neteller"),
    MONEYBOOKERSCARTEBLEUE("MoneybookersCarteBleue"),
    MONEYBOOKERSBTHU("MoneybookersBtHu"),
    MONEYBOOKERSSPAINCARDS("MoneybookersSpainCards"),
    MONEYBOOKERSCC("MoneybookersCc"),
    MONEYBOOKERSPRZELEWY24("MoneybookersPrzelewy24"),
    WALLETPAYMENT("WalletPayment"),
    DIMOCOSMS("DimocoSms"),
    ADYENCC("AdyenCc"),
    MONEYBOOKERSITA("MoneybookersIta"),
    ADYENIDEAL("AdyenIDeal"),
    PPROGIRO("PProGiro"),
    MONEYBOOKERSJCB("MoneybookersJcb"),
    MONEYBOOKERSENETS("MoneybookersENets"),
    PPROEPS("PProEps"),
    PPROTELEINGRESO("PProTeleingreso"),
    INPAY("Inpay"),
    ZONG("Zong"),
    ADYENSOFORT("AdyenSofort"),
    ZONGPLUS("ZongPlus"),
    IOSAPPSTORE("IosAppStore"),
    ANDROIDPLAYSTORE("AndroidPlayStore"),
    HUAWEIAPPGALLERY("HuaweiAppGallery"),
    /**
     * Here the text form differs from the constant name: fromString("SamsungIAP") gives GALAXY,
     * while fromString("Galaxy") gives null.
     */
    GALAXY("SamsungIAP"),
    BANKTRANSFERWORDWIDE("BanktransferWordWide"),
    SKRILLOBT("SkrillObt"),
    DAOPAYCALL("DaoPayCall"),
    DAOPAYSMS("DaoPaySms"),
    CASHLOG("Cashlog"),
    PPROTRUSTPAY("PProTrustpay"),
    PPROSAFETYPAY("PProSafetypay"),
    PPROP24("PProP24"),
    PPROQIWI("PProQiwi"),
    ONECARD("OneCard"),
    CASHU("CashU"),
    FILSPAY("FilsPay"),
    CASHNA("Cashna"),
    DIXIPAY("DixiPay"),
    CASHI("Cashi"),
    PPROSOFORT("PProSofort"),
    ADYENYANDEX("AdyenYandex"),
    ADYENWEBMONEY("AdyenWebMoney"),
    ADYENWALLETRU("AdyenWalletRu"),
    ADYENMONETA("AdyenMoneta"),
    ADYENQIWI("AdyenQiwi"),
    AMAZON("Amazon"),
    SKRILL1TAP("Skrill1Tap"),
    ALLOPASSSMS("AllopassSms"),
    ALLOPASSCALL("AllopassCall"),
    GENERALCREDITCARD("GeneralCreditcard"),
    WORLDPAYCC("WorldpayCc"),
    TESTCREDITCARD("TestCreditcard"),
    CUBITSBITCOIN("CubitsBitcoin"),
    PPROSEPAPAYOUT("PProSepaPayout"),
    ADYENBANKTRANSFERPAYOUT("AdyenBankTransferPayout"),
    ECOMCHARGE("EcomCharge"),
    TRUSTLY("Trustly"),
    PAYVISION("PayVision"),
    BANKTRANSFERCLOSEDLOOP("BanktransferClosedLoop"),
    ADYENCREDITCARDREDIRECT("AdyenCreditCardRedirect");

    /**
     * This text form is what toString returns and what fromString matches against. Keep it unique
     * across constants, because fromString returns the first match found while ignoring case.
     */
    private final String _name;

    PaymentIdentifier(String name) {
        _name = name;
    }

    @Override
    public String toString() {
        return _name;
    }

    /**
     * Scans values() in order and returns the first constant whose text form equals the input,
     * ignoring case. Unlike valueOf, which throws, null input or text with no match gives null
     * here, so callers must check for null.
     */
    public static PaymentIdentifier fromString(String text) {
        if (text != null) {
            for (PaymentIdentifier identifier : PaymentIdentifier.values()) {
                if (text.equalsIgnoreCase(identifier.toString())) {
                    return identifier;
                }
            }
        }
        return null;
    }
}
