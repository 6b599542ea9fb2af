package com.kg.v1.webview;

/**
 * Asked by SimpleFragmentActivity for its topmost fragment; returning true stops the default back
 * action.
 */
public interface BackPressedHandler {

	/**
	 * @return true if the back press was handled
	 */
    boolean onBackPressed();

}
