/*
 * Shows two kinds of dialog: an alert with a single confirm button, and a loading mask built from
 * the dialog_loading layout. The loading dialog is kept in one static field, so only the latest
 * one is tracked. showLoading dismisses the previous dialog before it creates the next, and
 * hideLoading dismisses whichever one is current.
 */
package com.pridarel.game.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import pridarel.guiyangmj.R;

public class DialogUtil
{
    /**
     * Keeps the last loading dialog shown. The field is not cleared after dismissal, so
     * hideLoading uses isShowing to skip a dialog that is already closed.
     */
    private static Dialog loadingDialog = null;
    /***
     * 显示一个带"确定"按钮的提示对话框
     */
    public static AlertDialog showAlertDialog(Context context , String title , String text)
    {
    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(text);
		builder.setInverseBackgroundForced(true);
		
		// The only button sits in the negative slot and just dismisses the dialog.
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
		
		return dialog;
    }
    
    public static Dialog showLoading(Context cx, String msg)
    {
        // By default the back key can cancel the dialog.
        return showLoading(cx, msg, true);
    }
	
	public static Dialog showLoading(Context cx, String msg, boolean cancelable)
	{
        hideLoading();
        
		View v = LayoutInflater.from(cx).inflate(R.layout.dialog_loading, null);
        
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.prob_ll_bg);
		
		TextView tipTextView = (TextView) v.findViewById(R.id.prob_txv_msg);
		
		// With no message, the background and the text view are removed and only the rest of the
		// layout stays visible.
		if(TextUtils.isEmpty(msg))
		{
			layout.setBackgroundDrawable(null);

			tipTextView.setVisibility(View.GONE);
		}
		else
		{			
			tipTextView.setText(msg);
		}
		
		loadingDialog = new Dialog(cx, R.style.mask_dialog);
		loadingDialog.setCancelable(cancelable);
		// Touching outside never closes it; only the back key can, and only when cancelable is
		// true.
		loadingDialog.setCanceledOnTouchOutside(false);
		// Only the inner LinearLayout from the inflated view becomes the content, stretched to
		// fill the dialog.
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		loadingDialog.show();
		
		return loadingDialog;
	}
	
	public static void hideLoading()
	{
		if (loadingDialog != null && loadingDialog.isShowing() && loadingDialog.getContext() != null)
			loadingDialog.dismiss();
	}
}
