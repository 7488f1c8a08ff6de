package com.ixledor.gta;

import com.ixledor.gta.app.providers.InformationProvider;
import com.rennonex.app.core.util.Utils;
import com.rennonex.app.resources.IResources;
import com.rennonex.app.util.CurrencyHelper;
import com.rennonex.app.util.DeviceInformation;

/**
 * @ingroup GTA
 * @brief This class is the fun money helper class
 */
public class FunMoneyHelper {

	// Private
    private CurrencyHelper _currencyHelper;

	private InformationProvider _informationProvider;

	private IResources _resources;

	private static final long MILLION_FACTOR = 10000;
	private static final long BILLION_FACTOR = 10000000;

	// Public
	// Constructor
	public FunMoneyHelper(CurrencyHelper currencyHelper, InformationProvider informationProvider, IResources resources) {
        _currencyHelper = currencyHelper;
		_informationProvider = informationProvider;
		_resources = resources;
	}

	/**
	 * Format any "Fun Money" number (coins/credits/...) using the device-specific format.
	 * 
	 * @param number
	 *            The number to be format.
	 * @param addSign
	 *            Whether the number may be shortened on standard aspect ratio devices.
	 * @return The number formated as String.
	 */
	public String formatNumber(long number, boolean addSign) {
        String thousandsSeperator = _currencyHelper.getThousandSeparator();
		String formattedNumber;

		DeviceInformation.AspectRatioType aspectRatioType = _informationProvider.getAspectRatioType();

		// Shortened only on standard aspect ratio devices and when addSign is true. Otherwise the
		// full number is formatted with thousands separators.
		boolean maskNumber = aspectRatioType == DeviceInformation.AspectRatioType.STANDARD && addSign;

		// Standard aspect ratio => shorten the number to million/billion notation
		if (maskNumber) {
			formattedNumber = shortenNumber(number);
		} else {
			formattedNumber = Utils.formatMoneyString(number, false, false, "", ".", thousandsSeperator);
		}

		return formattedNumber;
	}

	// Shortens large amounts to million/billion notation
	private String shortenNumber(long unaAmount) {
       String thousandSeparator = _currencyHelper.getThousandSeparator();
		String result = "";
		if (unaAmount > 0) {
			// logarithm of base 10 -> number of decimal digits
			int unaLength = (int) (Math.log10(unaAmount) + 1);
			// Digit count from log10: 999,999 gives 6.99, truncated to 6, so it is shown in full.
			// 1,000,000 gives 7 and takes the million branch.
			if (unaLength > 9) {
				// Ten or more digits: 1,234,567,890 / BILLION_FACTOR (10,000,000) = 123 by integer
				// division, formatted with the first flag true.
				result = Utils.formatMoneyString(unaAmount / BILLION_FACTOR, true, false, "", ".", thousandSeparator) + " " + _resources.getString("loc_balance_billion_shortcut");
			} else if (unaLength > 6) {
				// Seven to nine digits: 12,345,678 / MILLION_FACTOR (10,000) = 1234, truncated,
				// then formatted with the first flag true.
				result = Utils.formatMoneyString(unaAmount / MILLION_FACTOR, true, false, "", ".", thousandSeparator) + " " + _resources.getString("loc_balance_million_shortcut");
			} else {
				result = Utils.formatMoneyString((double) unaAmount, false, false, "", ".", thousandSeparator);
			}
		} else {
			// Zero and negative amounts both give "0".
			result = "0";
		}
		return result;
	}

}
