package com.example.weiyao.proj_weiyao.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.weiyao.proj_weiyao.R;

/**
 * A Dialog whose layout is filled in by Builder.create(), which uses the theme constructor with
 * R.style.Dialog.
 */
public class CommonDialog extends Dialog {
	public CommonDialog(Context context) {
		super(context);
	}

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Helper class for creating a custom dialog
	 */
	public static class Builder {
		/**
		 * Holds texts and listeners until create(). Each create() builds a new dialog and keeps
		 * only the latest one in commonDialog, which is the one dialogCancel() and dialogShadow()
		 * act on.
		 */
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private String title;
		private String dialogStatus = "normal";
		private View contentView;
		private DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Set the Dialog message from String
		 * 
		 * @param message
		 * @return
		 */
		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * Set the Dialog message from resource
		 * 
		 * @param message
		 * @return
		 */

		public Builder setMessage(int message) {
			// The resource must be plain text: getText returns a CharSequence, and a styled string
			// is not a String, so this cast would throw ClassCastException.
			this.message = (String) context.getText(message);
			return this;
		}

		/**
		 * Set the Dialog title from resource
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 * 
		 * @param title
		 * @return
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		/**
		 * Set the Dialog status to Dialog
		 * 
		 * @param status
		 * @return
		 */
		public Builder setDialogStatus(String status) {
			this.dialogStatus = status;
			return this;
		}

		/**
		 * Set a custom content view for the Dialog.
		 * 
		 * @param v
		 * @return
		 */
		public Builder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = (String) context
					.getText(positiveButtonText);
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 * 
		 * @param positiveButtonText
		 * @param listener
		 * @return
		 */
		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = (String) context
					.getText(negativeButtonText);
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * Set the negative button resource and it's listener
		 * 
		 * @param negativeButtonText
		 * @param listener
		 * @return
		 */
		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		/**
		 * These stay null until create() runs, so dialogCancel() and dialogShadow() do nothing
		 * before that.
		 */
		private CommonDialog commonDialog;
		private TextView dialogTitle;
		private Button positiveButton, negativeButton;
		private TextView tvDialogMessage;
		private ImageView ivDialogClose;
		private ImageView viewLine;

		/**
		 * Create the custom dialog
		 */
		public CommonDialog create() {

			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			commonDialog = new CommonDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.item_dialog_normal_layout, null);
			dialogTitle = (TextView) layout.findViewById(R.id.tv_dialog_title);
			positiveButton = (Button) layout.findViewById(R.id.btn_dialog_positiveButton);
			negativeButton = (Button) layout.findViewById(R.id.btn_dialog_negativeButton);
			tvDialogMessage = (TextView) layout.findViewById(R.id.tv_dialog_message);
			ivDialogClose = (ImageView) layout.findViewById(R.id.iv_dialog_close);
			viewLine = (ImageView) layout.findViewById(R.id.iv_line);

			// The message view is always shown, even when no message was set.
			tvDialogMessage.setVisibility(View.VISIBLE);
			// Back key and outside taps cancel by default; dialogShadow() can turn this off later.
			commonDialog.setCancelable(true);
			commonDialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialogTitle.setText(title);
			tvDialogMessage.setText(message);
			// set the confirm button
			if (!TextUtils.isEmpty(positiveButtonText)) {
				positiveButton.setVisibility(View.VISIBLE);
				positiveButton.setText(positiveButtonText);
				// With text but no listener the button shows and does nothing. The dialog is never
				// dismissed automatically, so the listener must dismiss it itself.
				if (positiveButtonClickListener != null) {
					positiveButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passing the dialog and BUTTON_POSITIVE lets the same DialogInterface
							// listener work for platform dialogs too.
							positiveButtonClickListener.onClick(commonDialog, DialogInterface.BUTTON_POSITIVE);
						}
					});
				}
			} else {
				// if no confirm button just set the visibility to GONE
				positiveButton.setVisibility(View.GONE);
			}

			// set the cancel button
			if (!TextUtils.isEmpty(negativeButtonText)) {
				negativeButton.setText(negativeButtonText);

				// The divider line is shown only together with the negative button.
				viewLine.setVisibility(View.VISIBLE);
				negativeButton.setVisibility(View.VISIBLE);

				if (negativeButtonClickListener != null) {
					negativeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							negativeButtonClickListener
									.onClick(commonDialog, DialogInterface.BUTTON_NEGATIVE);
						}
					});
				}
			} else {
				// if no cancel button just set the visibility to GONE
				viewLine.setVisibility(View.GONE);
				negativeButton.setVisibility(View.GONE);
			}

			// The close icon always dismisses, whatever buttons are configured.
			ivDialogClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					commonDialog.dismiss();
				}
			});
			commonDialog.setContentView(layout);
			return commonDialog;
		}
		
		/**
		 * Dismisses the dialog from the most recent create(); it is a no-op if create() was never
		 * called.
		 */
		public void dialogCancel() {
			if (commonDialog != null) {
				commonDialog.dismiss();
			}
		}
		
		/**
		 * Affects only the dialog already created; a later create() makes a new, cancelable one.
		 */
		public void dialogShadow(){
			if (commonDialog != null) {
				commonDialog.setCancelable(false);
			}
		}
	}
}
