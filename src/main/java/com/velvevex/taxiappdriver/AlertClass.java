package com.velvevex.taxiappdriver;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * Title and message dialogs in popup_alert. OK always closes the dialog; the "AtionOn" variants
 * also pop screens of AppMainTabActivity's current tab.
 */
public class AlertClass
{
	/**
	 * A dialog that OK or back closes.
	 */
	public void customDialogforAlertMessage(Context context, String title, String msg) {
		showAlert(context, title, msg, true, null, 0);
	}

	/**
	 * A dialog whose OK also pops the current screen.
	 */
	public void customDialogforAlertMessageAtionOnOK(AppMainTabActivity activity, String title, String msg) {
		showAlert(activity, title, msg, true, activity, 1);
	}

	/**
	 * A dialog that cannot be cancelled; its OK pops the current screen.
	 */
	public void customDialogforAlertMessageAtionOnOkWithCancelableFalse(AppMainTabActivity activity, String title, String msg) {
		showAlert(activity, title, msg, false, activity, 1);
	}

	/**
	 * A dialog whose OK pops two screens.
	 */
	public void customDialogforAlertMessageAtionOnOKTwoFragmentsPop(AppMainTabActivity activity, String title, String msg) {
		showAlert(activity, title, msg, true, activity, 2);
	}

	private void showAlert(Context context, String title, String msg, boolean cancelable,
			final AppMainTabActivity activity, final int pops) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.popup_alert);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(cancelable);

		TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
		TextView txtTitle = (TextView) dialog.findViewById(R.id.txtAlertTile);
		TextView txtMsg = (TextView) dialog.findViewById(R.id.txtAlertMesssage);

		FontChangeCrawler fontChanger = new FontChangeCrawler(context.getAssets());
		fontChanger.replaceFonts((ViewGroup) dialog.getWindow().getDecorView());

		txtTitle.setText(title);
		txtMsg.setText(msg);
		txtOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				for (int i = 0; i < pops; i++) {
					activity.popFragments();
				}
			}
		});
		dialog.show();
	}
}
