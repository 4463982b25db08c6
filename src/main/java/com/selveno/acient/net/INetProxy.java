/*
 * Wraps another INetListener and adds UI around a request: start shows a cancellable loading
 * dialog, finish dismisses it, and failures the wrapped listener leaves unhandled raise an alert.
 * The isCancel flag is set by cancel or by the user cancelling the dialog, and once set it stops
 * later events from reaching the wrapped listener. Each handler calls the wrapped listener first
 * and checks isCancel again afterwards, because that callback may itself have cancelled. With
 * isFinish set, cancelling the dialog or clicking an error alert finishes the context, which must
 * then be an Activity.
 */
package com.selveno.acient.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.chen.lib.utils.HttpUtils_2;
import com.selveno.acient.R;
import com.selveno.acient.utils.GSDialogUtils;
import com.selveno.acient.view.LoadingDialog;

public class INetProxy implements INetListener {
	private INetListener listener;
	protected ProgressDialog dialog;
	private boolean isCancel;
	private Context context;
	private boolean isFinish = false;;
	/**
	 * Optional loading-dialog text; while null, start leaves the dialog's message unchanged.
	 */
	private String msg = null;

	public INetProxy(Context context, INetListener listener) {
		this.listener = listener;
		this.context = context;
	}

	public INetProxy(Context context, INetListener listener, String msg) {
		this.listener = listener;
		this.context = context;
		this.msg = msg;
	}

	public INetProxy(Context context, INetListener listener, boolean isFinish) {
		this.listener = listener;
		this.context = context;
		this.isFinish = isFinish;
	}

	public INetProxy(Context context, INetListener listener, boolean isFinish,
			String msg) {
		this.listener = listener;
		this.context = context;
		this.isFinish = isFinish;
		this.msg = msg;
	}

	@Override
	public void success(String type, Object object) {
		if (!isCancel) {
			listener.success(type, object);
			if (isCancel) {
				return;
			} else {
			}
		}

	}

	@Override
	public boolean failure(String type, Object object) {
		if (!isCancel) {
			boolean deal = listener.failure(type, object);
			// Every path returns false; a true result from the listener only suppresses the
			// generic network-failure alert.
			if (isCancel || deal) {
				return false;
			}
			showFailDialog();
			return false;
		}
		return false;
	}

	@Override
	public void start(String type, Object object) {
		listener.start(type, object);
		dialog = new LoadingDialog(context, R.style.loading_dialog);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				isCancel = true;
				// Asks the shared client to cancel requests tied to this context, so the network
				// call stops along with the dialog.
				HttpUtils_2.getClient().cancelRequests(context, true);
				if (isFinish) {
					((Activity) context).finish();
				}

			}
		});
		if (msg != null) {
			dialog.setMessage(msg);
		}
		dialog.show();
	}

	@Override
	public void cancel(String type, Object object) {
		listener.cancel(type, object);
		isCancel = true;
	}

	@Override
	public void finish(String type, Object object) {
		if (!isCancel) {
			listener.finish(type, object);
			if (isCancel) {
				return;
			}
			// The null check covers a finish that arrives without a prior start, and clearing the
			// field makes a repeated finish a no-op.
			if (dialog != null) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	private void createErrorDialog(String msg) {
		GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_info,
				msg, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish) {
							((Activity) context).finish();
						}
					}
				});
	}

	@Override
	public boolean dataFailure(String type, Object object) {
		if (!isCancel) {
			boolean isExecute = listener.dataFailure(type, object);
			if (isCancel || isExecute) {
				return false;
			}
			// Expects object to be an Object[] whose first element is the error message String;
			// any other shape throws ClassCastException here.
			String errMsg = (String) ((Object[]) object)[0];
			createErrorDialog(errMsg);
		}

		return false;
	}

	private void showFailDialog() {
		GSDialogUtils.alertInfoNoTitle(context, R.drawable.img_dialog_info,
				R.string.dialog_network_loading_fail,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (isFinish) {
							((Activity) context).finish();
						}

					}
				});

	}

	@Override
	public void progress(String type, Object object) {
		if (!isCancel) {
			listener.progress(type, object);
		}

	}

}
