package eu.selveza.mobileattendance.device;

import android.os.Build;

/**
 * What the requests tell the server about this device.
 */
public final class DeviceInfo {

	/**
	 * Currencies whose euro rate the daily euro reference feed gives.
	 */
	public static final String[] SUPPORTED_CURRENCIES = { "USD", "JPY", "BGN",
			"CZK", "DKK", "GBP", "HUF", "PLN", "RON", "SEK", "CHF", "ISK",
			"NOK", "TRY", "AUD", "BRL", "CAD", "CNY", "HKD", "IDR", "ILS",
			"INR", "KRW", "MXN", "MYR", "NZD", "PHP", "SGD", "THB", "ZAR" };

	public static final String[] names = SUPPORTED_CURRENCIES;

	/**
	 * The Android API level, sent as the requests' version.
	 */
	public static int getDeviceId() {
		return Build.VERSION.SDK_INT;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}
}
