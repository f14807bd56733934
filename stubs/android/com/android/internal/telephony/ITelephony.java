/*
 * Stand-in for the platform's hidden telephony interface, which no SDK jar exposes to apps.
 * Only the member that Callstate calls is declared. At run time the platform's own interface
 * (reached through TelephonyManager's getITelephony) is the one that is loaded.
 */
package com.android.internal.telephony;

public interface ITelephony {
	boolean endCall();
}
