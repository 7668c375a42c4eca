/*
 * Converts a data bundle's byte counts into display values. The constructor reads the initial and
 * remaining amounts from a Balance and derives the used amount as their difference. For each of
 * the three it scales the number and picks a matching localized unit. The scaled numbers and units
 * are fixed at construction, while getProgressBalance reads the Balance again on each call.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui.utils;

import android.content.Context;

import com.ixrono.mobile.cs2x.core.entity.Balance;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;

public class DataPlan {

	private Context context;
	private Balance balance;
	private double initBalance;
	private String initBalanceUnit;
	private double availableBalance;
	private String availableBalanceUnit;
	private double usedBalance;
	private String usedBalanceUnit;

	public DataPlan(Context context, Balance balance) {

		this.context = context;
		this.balance = balance;

		// Value and unit come from two helpers that must use the same thresholds, or a number
		// would be paired with the wrong unit.
		setInitBalance(humanReadableDataBundleValue(balance.getInitialBalance()));
		setInitBalanceUnit(getDataBundleUnit(balance.getInitialBalance()));

		setAvailableBalance(humanReadableDataBundleValue(balance.getBalance()));
		setAvailableBalanceUnit(getDataBundleUnit(balance.getBalance()));

		// If the remaining amount exceeds the initial one, the difference is negative and falls in
		// the bytes branch of both helpers.
		double usedValue = balance.getInitialBalance() - balance.getBalance();
		setUsedBalance(humanReadableDataBundleValue(usedValue));
		setUsedBalanceUnit(getDataBundleUnit(usedValue));
	}

	/**
	 * Formats with two decimals in the default locale, so 5.0 becomes "5.00".
	 */
	public String getInitBalanceString() {
		return String.format("%.2f", getInitBalance());
	}

	public double getInitBalance() {
		return initBalance;
	}

	private void setInitBalance(double initBalance) {
		this.initBalance = initBalance;
	}

	public String getAvailableBalanceString() {
		return String.format("%.2f", getAvailableBalance());
	}

	public double getAvailableBalance() {
		return availableBalance;
	}

	private void setAvailableBalance(double availableBalance) {
		this.availableBalance = availableBalance;
	}

	public String getUsedBalanceString() {
		return String.format("%.2f", getUsedBalance());
	}

	public double getUsedBalance() {
		return usedBalance;
	}

	private void setUsedBalance(double usedBalance) {
		this.usedBalance = usedBalance;
	}

	/**
	 * Returns the remaining share in percent. With initial 1000 and balance 250 the used ratio is
	 * 0.75, so the result is 100 - 75 = 25. The int cast truncates the used part, so a used ratio
	 * of 0.333 gives 100 - 33 = 67.
	 */
	public int getProgressBalance() {
		return (100 - (int) (((balance.getInitialBalance() - balance.getBalance()) / balance.getInitialBalance()) * 100));
	}

	public String getInitBalanceUnit() {
		return initBalanceUnit;
	}

	public void setInitBalanceUnit(String initBalanceUnit) {
		this.initBalanceUnit = initBalanceUnit;
	}

	public String getAvailableBalanceUnit() {
		return availableBalanceUnit;
	}

	public void setAvailableBalanceUnit(String availableBalanceUnit) {
		this.availableBalanceUnit = availableBalanceUnit;
	}

	public String getUsedBalanceUnit() {
		return usedBalanceUnit;
	}

	public void setUsedBalanceUnit(String usedBalanceUnit) {
		this.usedBalanceUnit = usedBalanceUnit;
	}

	/**
	 * Thresholds are inclusive upper bounds. Exactly 1024 stays 1024 bytes. 5,242,880 is above
	 * 1,048,576 but not above 1,073,741,824, so it is divided by 1,048,576 to give 5.0 (MB).
	 */
	private double humanReadableDataBundleValue(double value) {
		// 1KB = 1024B, 1MB = 1024KB, 1GB = 1024MB

		double result;
		if (value <= 1024) {
			result = value; // Bytes
		} else if (value <= 1024 * 1024) {
			result = value / 1024; // KiloBytes
		} else if (value <= 1024 * 1024 * 1024) {
			result = value / (1024 * 1024); // MegaBytes
		} else {
			result = value / (1024 * 1024 * 1024); // GigaBytes
		}
		return result;
	}

	/**
	 * Mirrors the branches of humanReadableDataBundleValue, so 5,242,880 yields the MB string.
	 */
	private String getDataBundleUnit(double value) {
		// 1KB = 1024B, 1MB = 1024KB, 1GB = 1024MB

		String result;
		if (value <= 1024) {
			result = context.getString(R.string.main_data_available_bytes); // Bytes
		} else if (value <= 1024 * 1024) {
			result = context.getString(R.string.main_data_available_KB); // KiloBytes
		} else if (value <= 1024 * 1024 * 1024) {
			result = context.getString(R.string.main_data_available_MB); // MegaBytes
		} else {
			result = context.getString(R.string.main_data_available_GB); // GigaBytes
		}
		return result;
	}

}
