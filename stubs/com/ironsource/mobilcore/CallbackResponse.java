// Stand-in for the MobileCore ad service's callback, which can't be had here.
package com.ironsource.mobilcore;

public interface CallbackResponse {

	enum TYPE {
		DISMISSED
	}

	void onConfirmation(TYPE type);
}
