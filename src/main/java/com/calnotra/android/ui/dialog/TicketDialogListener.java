/*
 * Callback pair with two no-argument actions, login() and getPwd().
 */
package com.calnotra.android.ui.dialog;

public interface TicketDialogListener {
	public void login();
	public void getPwd();
}
