/*
 * Builds modal alert and confirm dialogs through the app's Builder. Every path ends in a dialog
 * that cannot be dismissed with back, shown immediately. The many overloads fill in defaults and
 * funnel into alertInfo or alertConfirm: a null title for NoTitle variants, R.string.txt_sure as
 * the default confirm label, R.string.txt_cancel as the default cancel label. Int variants resolve
 * their resource ids with context.getString first. In every confirm dialog the cancel label and
 * listener go on the positive button and the ok label and listener go on the negative button.
 */
package com.selveno.acient.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selveno.acient.R;
import com.selveno.acient.dialog.Builder;

/**
 * dialog提示框
 */
public class GSDialogUtils {

	/**
	 * Single-button dialog; the one button is the positive button, and a null listener leaves its
	 * click handling to the Builder.
	 */
	public static void alertInfo(Context context, int resIdIcon,
			String strTitle, String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel) {
		Dialog dlg = new Builder(context).setIcon(resIdIcon).setTitle(strTitle)
				.setMessage(strMessage)
				.setPositiveButton(strCancel, listenerCancel).create();
		dlg.setCancelable(false);
		dlg.show();
	}

	public static void alertInfoNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel) {
		alertInfo(context, resIdIcon, null, strMessage, strCancel,
				listenerCancel);
	}

	/**
	 * Resource-id variant; both ids must be valid string resources, because getString resolves
	 * them before the dialog is built.
	 */
	public static void alertInfoNoTitle(Context context, int resIdIcon,
			int strMessage, int strCancel,
			DialogInterface.OnClickListener listenerCancel) {
		alertInfo(context, resIdIcon, null, context.getString(strMessage),
				context.getString(strCancel), listenerCancel);
	}

	/**
	 * A literal null passed as the fourth argument here must be cast, because the String and
	 * listener overloads of this method would both match it.
	 */
	public static void alertInfoNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel) {
		alertInfoNoTitle(context, resIdIcon, strMessage, strCancel, null);
	}

	public static void alertInfoNoTitle(Context context, int resIdIcon,
			int strMessage, int strCancel) {
		alertInfoNoTitle(context, resIdIcon, strMessage, strCancel, null);
	}

	/**
	 * Uses R.string.txt_sure as the button label and sets no listener.
	 */
	public static void alertInfoNoTitle(Context context, int resIdIcon,
			String strMessage) {
		alertInfoNoTitle(context, resIdIcon, strMessage,
				context.getString(R.string.txt_sure), null);
	}

	public static void alertInfoNoTitle(Context context, int resIdIcon,
			int strMessage) {
		alertInfoNoTitle(context, resIdIcon, strMessage, R.string.txt_sure,
				null);
	}

	public static void alertInfoNoTitle(Context context, int resIdIcon,
			String strMessage, DialogInterface.OnClickListener listenerCancel) {
		alertInfoNoTitle(context, resIdIcon, strMessage,
				context.getString(R.string.txt_sure), listenerCancel);
	}

	public static void alertInfoNoTitle(Context context, int resIdIcon,
			int strMessage, DialogInterface.OnClickListener listenerCancel) {
		alertInfoNoTitle(context, resIdIcon, strMessage, R.string.txt_sure,
				listenerCancel);
	}

	/**
	 * Two-button dialog: strCancel with listenerCancel goes on the positive button and strOk with
	 * listenerOk on the negative, so anyone changing the button order must swap both pairs.
	 */
	public static void alertConfirm(Context context, int resIdIcon,
			String strTitle, String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel, String strOk,
			DialogInterface.OnClickListener listenerOk) {
		Dialog dlg = new Builder(context).setIcon(resIdIcon).setTitle(strTitle)
				.setMessage(strMessage)
				.setPositiveButton(strCancel, listenerCancel)
				.setNegativeButton(strOk, listenerOk).create();
		dlg.setCancelable(false);
		dlg.show();
	}

	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel, String strOk,
			DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, resIdIcon, null, strMessage, strCancel,
				listenerCancel, strOk, listenerOk);
	}

	/**
	 * Resolves all three resource ids before building, then delegates with a null title.
	 */
	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			int strMessage, int strCancel,
			DialogInterface.OnClickListener listenerCancel, int strOk,
			DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, resIdIcon, null, context.getString(strMessage),
				context.getString(strCancel), listenerCancel,
				context.getString(strOk), listenerOk);
	}

	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel, String strOk) {
		alertConfirm(context, resIdIcon, null, strMessage, strCancel,
				listenerCancel, strOk, null);
	}

	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			int strMessage, int strCancel,
			DialogInterface.OnClickListener listenerCancel, int strOk) {
		alertConfirm(context, resIdIcon, null, context.getString(strMessage),
				context.getString(strCancel), listenerCancel,
				context.getString(strOk), null);
	}

	/**
	 * Passes -1 as the icon id and uses the default cancel and sure labels, with only the sure
	 * button getting a listener.
	 */
	public static void alertConfirmHasTitle(Context context, String title,
			String message, DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, -1, title, message,
				context.getString(R.string.txt_cancel), null,
				context.getString(R.string.txt_sure), listenerOk);
	}

	/**
	 * Uses the Builder's resource-id setters directly and sets no icon, while keeping the same
	 * button placement and non-cancelable setting as alertConfirm.
	 */
	public static void alertConfirmHasTitle(Context context, int title,
			int message, DialogInterface.OnClickListener listenerOk) {
		Dialog dlg = new Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(R.string.txt_cancel, null)
				.setNegativeButton(R.string.txt_sure, listenerOk).create();
		dlg.setCancelable(false);
		dlg.show();
	}

	public static void alertConfirmHasTitle(Context context, String title,
			String message, String ok, DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, -1, title, message,
				context.getString(R.string.txt_cancel), null, ok, listenerOk);
	}

	/**
	 * The confirm label defaults to R.string.txt_sure and has no listener, so only the cancel side
	 * can react to a click.
	 */
	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel) {
		alertConfirm(context, resIdIcon, null, strMessage, strCancel,
				listenerCancel, context.getString(R.string.txt_sure), null);
	}

	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, String strCancel) {
		alertConfirm(context, resIdIcon, null, strMessage, strCancel, null,
				context.getString(R.string.txt_sure), null);
	}

	/**
	 * Both buttons use default labels and neither has a listener, so either click only closes the
	 * dialog.
	 */
	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage) {
		alertConfirm(context, resIdIcon, null, strMessage,
				context.getString(R.string.txt_cancel), null,
				context.getString(R.string.txt_sure), null);
	}

	/**
	 * Default labels with caller-supplied listeners on both buttons.
	 */
	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, DialogInterface.OnClickListener listenerCancel,
			DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, resIdIcon, null, strMessage,
				context.getString(R.string.txt_cancel), listenerCancel,
				context.getString(R.string.txt_sure), listenerOk);
	}

	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strMessage, DialogInterface.OnClickListener listenerOk) {
		alertConfirm(context, resIdIcon, null, strMessage,
				context.getString(R.string.txt_cancel), null,
				context.getString(R.string.txt_sure), listenerOk);
	}

	/**
	 * Takes a title and builds the dialog itself, with the same button placement and
	 * non-cancelable setting as alertConfirm.
	 */
	public static void alertConfirmNoTitle(Context context, int resIdIcon,
			String strTitle, String strMessage, String strCancel,
			DialogInterface.OnClickListener listenerCancel, String strOk,
			DialogInterface.OnClickListener listenerOk) {
		Dialog dlg = new Builder(context).setIcon(resIdIcon).setTitle(strTitle)
				.setMessage(strMessage)
				.setPositiveButton(strCancel, listenerCancel)
				.setNegativeButton(strOk, listenerOk).create();
		dlg.setCancelable(false);
		dlg.show();
	}
}
