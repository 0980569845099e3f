package com.pritarex.vendorapp.api.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Receives the answer of FetchAddressIntentService (which gets it in the intent extras) on the
 * handler's thread and hands it to the screen that asked.
 */
public class AddressResolver extends ResultReceiver {

	public static final int SUCCESS_RESULT = 0;
	public static final int FAILURE_RESULT = 1;
	public static final String RESULT_DATA_KEY = "com.pritarex.vendorapp.global.model.RESULT_DATA_KEY";

	/**
	 * What the screens are told. They override the names they use; every name of an event is
	 * called.
	 */
	public interface AddressListener {
		default void onAddressResolved(Address2 address) {
		}

		default void onLocalityResolved(Address2 address) {
		}

		default void onLocalityResult(Address2 address) {
		}

		default void onAddressError(String message) {
		}

		default void onAddressFailed(String message) {
		}
	}

	public interface ResultListener extends AddressListener {
		default void onDeviceLocationError(String message) {
		}
	}

	private AddressListener listener;

	public AddressResolver(Handler handler) {
		super(handler);
	}

	public void setListener(AddressListener listener) {
		this.listener = listener;
	}

	public void setAddressListener(AddressListener listener) {
		this.listener = listener;
	}

	public void setReceiver(AddressListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (listener == null)
			return;
		if (resultCode == SUCCESS_RESULT) {
			Address2 address = new Address2();
			address.locality = resultData.getString(RESULT_DATA_KEY);
			listener.onAddressResolved(address);
			listener.onLocalityResolved(address);
			listener.onLocalityResult(address);
		} else {
			String message = resultData != null ? resultData.getString(RESULT_DATA_KEY) : null;
			listener.onAddressError(message);
			listener.onAddressFailed(message);
			if (listener instanceof ResultListener)
				((ResultListener) listener).onDeviceLocationError(message);
		}
	}
}
