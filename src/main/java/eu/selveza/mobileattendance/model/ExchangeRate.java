package eu.selveza.mobileattendance.model;

/**
 * One euro reference rate: how many units of the currency one euro buys.
 */
public class ExchangeRate {

	private final String currency;
	private final float rate;

	public ExchangeRate(String currency, float rate) {
		this.currency = currency;
		this.rate = rate;
	}

	public String getCurrency() {
		return currency;
	}

	public float getRate() {
		return rate;
	}
}
