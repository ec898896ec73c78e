/*
 * Builds and shows a separate AlertDialog around an inflated custom layout that holds a title, a
 * divider line and a message; the NativeDialog instance itself is never shown. The static
 * showDailog and showOkDailog helpers each create a fresh instance and call one of the two dialog
 * methods. Those methods fill the views, wire the buttons and show the result. A dismiss listener
 * is only kept in a field until dialog runs, so it must be set before that call.
 */
package com.renvolor.widget;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.renvolor.R;

public class NativeDialog extends AlertDialog{
	private Context mContext;
	private AlertDialog.Builder builder;
	private TextView titleTV;
	private TextView messageTV;
	private View line;
	private View view;
	private android.content.DialogInterface.OnDismissListener mOnDismissListener;
	
	public NativeDialog(Context context) {
		super(context);
		mContext = context;
		init(mContext);
	}
	
	/**
	 * Inflates the layout once per instance with no parent, so the views found here are the ones
	 * every later dialog call fills.
	 */
	private void init(Context context){
		view = LayoutInflater.from(context).inflate(R.layout.v_my_native_dialog, null);
		titleTV = (TextView) view.findViewById(R.id.title);
		line = view.findViewById(R.id.line1);
		messageTV = (TextView) view.findViewById(R.id.message);
	}
	
	protected void dialog(String message,
			String positiveNote, String negativeNote,
			OnClickListener positiveListener,
			OnClickListener netVivateListener) {
		// Supplies a fixed default title, so dialogs built through this overload always show the
		// title and the divider.
		dialog("提示", message, positiveNote, negativeNote, positiveListener, netVivateListener);
	}
	
	@Override
	public void setOnDismissListener(OnDismissListener listener){
		// Does not register the listener on this dialog. It is only stored and handed to the
		// builder by the next dialog call, so setting it after that call has no effect on a dialog
		// already shown.
		mOnDismissListener = listener;
	}

	@SuppressLint("NewApi")
	public void dialog(String title,String message,
			String positiveNote, String negativeNote,
			OnClickListener positiveListener,
			OnClickListener netVivateListener) {
		builder = new AlertDialog.Builder(mContext);
		builder.setView(view);
		messageTV.setText(message);
		// With a null title, the title and divider keep whatever visibility the layout gives them.
		if (title != null) {
			line.setVisibility(View.VISIBLE);
			titleTV.setVisibility(View.VISIBLE);
			titleTV.setText(title);
		}
		if(mOnDismissListener != null){
			builder.setOnDismissListener(mOnDismissListener);
		}
		// A positive button is always added; without a listener it just dismisses the dialog.
		if (positiveListener != null) {
			builder.setPositiveButton(positiveNote, positiveListener);
		} else {
			builder.setPositiveButton(positiveNote, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
		// A null negativeNote leaves the dialog with a single button, whatever netVivateListener
		// holds.
		if (negativeNote != null) {
			if (netVivateListener != null) {
				builder.setNegativeButton(negativeNote, netVivateListener);
			} else {
				builder.setNegativeButton(negativeNote, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
			}
		}
		AlertDialog dialog = builder.create();
		dialog.show();
	}
	
	public static void showDailog(Context mContext, String message, OnClickListener listener){
		NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(message, "确定", "取消", listener, null);
	}
	
	public static void showDailog(Context mContext, String title, String message, OnClickListener listener){
		NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(title, message, "确定", "取消", listener,null);
	}
	
	public static void showDailog(Context mContext, String title, String message, OnClickListener keepListener,
            OnClickListener cancelListener){
    	NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(title, message, "确定", "取消", keepListener,cancelListener);
    }
	
	/**
	 * Passes null as negativeNote, so only the keepMsg button appears.
	 */
	public static void showDailog(Context mContext, String title, String message, String keepMsg,
            OnClickListener keepListener){
    	NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(title, message, keepMsg, null, keepListener, null);
    }
    
    public static void showDailog(Context mContext, String title, String message, String keepMsg,
            OnClickListener keepListener,
            OnClickListener cancelListener){
    	NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(title, message, keepMsg, "取消", keepListener, cancelListener);
    }
    
    /**
     * One-button dialog with no listener, so pressing the button only dismisses it.
     */
    public static void showDailog(Context mContext, String message){
		NativeDialog nativeDialog = new NativeDialog(mContext);
		nativeDialog.dialog(message, "确定", null, null, null);
	}
    
    public static void showOkDailog(Context mContext, String message, OnClickListener keepListener){
    	NativeDialog nativeDialog = new NativeDialog(mContext);
    	nativeDialog.dialog(message, "确定", null, keepListener, null);
    }
}
