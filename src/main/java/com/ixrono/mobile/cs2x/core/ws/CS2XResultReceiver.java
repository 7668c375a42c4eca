package com.ixrono.mobile.cs2x.core.ws;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * The {@link ResultReceiver} handed to the services; it hands every result on
 * to the {@link Receiver} set with {@link #setReceiver(Receiver)}
 *
 */
public class CS2XResultReceiver extends ResultReceiver {
	private Receiver mReceiver;

	public CS2XResultReceiver(Handler handler) {
		super(handler);
	}

	public void setReceiver(Receiver receiver) {
		mReceiver = receiver;
	}

	public interface Receiver {
		public void onReceiveResult(int resultCode, Bundle resultData);
	}

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData) {
		if (mReceiver != null) {
			mReceiver.onReceiveResult(resultCode, resultData);
		}
	}
}
