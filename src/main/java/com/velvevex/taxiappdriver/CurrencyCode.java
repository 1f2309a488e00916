/*
 * Turns comma-separated decimal character codes into a currency symbol string.
 */
package com.velvevex.taxiappdriver;

public class CurrencyCode {

	// Builds the symbol from comma-separated character codes, "$" when none are given
	public String Symbol(String unicode) {

		String currencySybol = "";

		if (unicode.equalsIgnoreCase("null") || unicode.equalsIgnoreCase("")) {

			currencySybol = "$";

		} else {

			String[] str = unicode.split(",");

			for (int i = 0; i < str.length; i++) {

				// Each part must be a decimal integer, or parseInt throws; for example "82,36"
				// gives "R$".
				int upSymbolUnicode = Integer.parseInt(str[i]);
				String text = Character.toString((char) upSymbolUnicode);
				currencySybol = currencySybol + text;

			}

		}

		return currencySybol;

	}

}
