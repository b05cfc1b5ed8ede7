/*
 * Stand-in for the old Facebook SDK session (a sign-in service, not rebuilt here). Sign-in always
 * completes at once, and a request is written to the log instead of being sent: nothing goes over
 * a network.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class Facebook {

	private final String appId;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/**
	 * Answers onComplete with the app id and the permissions that were asked for.
	 */
	public void authorize(Activity activity, String[] permissions, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("app_id", appId);
		values.putStringArray("permissions", permissions);
		listener.onComplete(values);
	}

	/**
	 * Does nothing here, unlike the SDK, which passes the sign-on result to the listener.
	 */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	public void request(Bundle parameters) {
		for (String key : parameters.keySet()) {
			Log.i("Facebook", key + "=" + parameters.getString(key));
		}
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
