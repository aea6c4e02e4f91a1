/*
 * Helpers that build and show AlertDialogs in one call and return the dialog already on screen.
 * Each builder variant starts with its buttons, then adds icon, title and message only when given.
 * For those parts, a resource id of 0 or a null CharSequence means leave it out. The variants then
 * set cancelability and call show(). defaultDismissListener can be passed wherever a button should
 * just close its dialog.
 */
package com.seldaro.yxgllib.uitls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class DialogUtils {
    /**
     * One shared, stateless listener; each call only dismisses the dialog it is handed, so the
     * same instance can serve many dialogs.
     */
    public static DialogInterface.OnClickListener defaultDismissListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Single-button message dialog built from resource ids, where 0 for icon, title or msg skips
     * that part. The builder's default keeps it cancelable by the back key, but touching outside
     * does not close it.
     */
    public static Dialog show1BtnDialog(Context context, int iconId, int title, int msg, int btnMsg,
            DialogInterface.OnClickListener onClickListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setPositiveButton(btnMsg, onClickListener);
        if (iconId != 0) {
            dialogBuilder.setIcon(iconId);
        }
        if (title != 0) {
            dialogBuilder.setTitle(title);
        }

        if (msg != 0) {
            dialogBuilder.setMessage(msg);
        }

        AlertDialog dialog = dialogBuilder.show();
        // Must follow show(), because the flag is set on the built dialog, not on the builder.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Single-button dialog whose body is a caller-supplied view. A null view leaves the body
     * empty, and isCancelable controls back-key dismissal.
     */
    public static Dialog show1BtnDialog(Context context, int iconId, int title, int btnMsg, View view,
            boolean isCancelable, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setPositiveButton(btnMsg, onClickListener);
        if (iconId != 0) {
            dialogBuilder.setIcon(iconId);
        }
        if (title != 0) {
            dialogBuilder.setTitle(title);
        }

        if (view != null) {
            dialogBuilder.setView(view);
        }
        dialogBuilder.setCancelable(isCancelable);
        AlertDialog dialog = dialogBuilder.show();
        return dialog;
    }

    /**
     * Single-button multi-choice list. checkedItems, when given, gives the initial state for each
     * entry of items. onMultiClickListener fires on each toggle, while onClickListener fires on
     * the confirm button.
     */
    public static Dialog show1BtnDialog(Context context, int iconId, int title, int btnMsg, boolean isCancelable,
            CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener onMultiClickListener,
            DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setPositiveButton(btnMsg, onClickListener);
        if (iconId != 0) {
            dialogBuilder.setIcon(iconId);
        }
        if (title != 0) {
            dialogBuilder.setTitle(title);
        }

        dialogBuilder.setMultiChoiceItems(items, checkedItems, onMultiClickListener);
        dialogBuilder.setCancelable(isCancelable);
        AlertDialog dialog = dialogBuilder.show();
        return dialog;
    }

    /**
     * Two-button dialog taking text rather than resource ids. btn1 becomes the positive button and
     * btn2 the negative, and the dialog stays cancelable.
     */
    public static Dialog show2BtnDialog(Context context, int iconId, CharSequence title, CharSequence msg,
            CharSequence btn1Msg, CharSequence btn2Msg, DialogInterface.OnClickListener btn1ClickListener,
            DialogInterface.OnClickListener btn2ClickListener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setPositiveButton(btn1Msg, btn1ClickListener)
                .setNegativeButton(btn2Msg, btn2ClickListener).setCancelable(true);
        if (iconId != 0) {
            dialogBuilder.setIcon(iconId);
        }
        if (title != null) {
            dialogBuilder.setTitle(title);
        }
        if (msg != null) {
            dialogBuilder.setMessage(msg);
        }
        AlertDialog dialog = dialogBuilder.show();
        return dialog;
    }
    
    /**
     * Message-only two-button dialog with no icon or title. A null msg leaves only the two
     * buttons.
     */
    public static Dialog show2BtnDialog(Context context, CharSequence msg,
            CharSequence btn1Msg, CharSequence btn2Msg, DialogInterface.OnClickListener btn1ClickListener, 
            DialogInterface.OnClickListener btn2ClickListener) {
    	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context)
        .setPositiveButton(btn1Msg, btn1ClickListener)
        .setNegativeButton(btn2Msg, btn2ClickListener)
        .setCancelable(true);
		if (msg != null) {
			dialogBuilder.setMessage(msg);
			
		}
        AlertDialog dialog = dialogBuilder.show();
        return dialog;
	}

    /**
     * Confirm dialog that the back key cannot cancel. Only btn1Listener receives a callback; the
     * negative button has no listener, so pressing it simply closes the dialog.
     */
    public static Dialog show2BtnDialog(Context context, int msg, int btn1Msg, int btn2Msg, DialogInterface.OnClickListener btn1Listener) {

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setPositiveButton(btn1Msg, btn1Listener)
                .setNegativeButton(btn2Msg, null).setCancelable(false);
        if (msg != 0) {
            dialogBuilder.setMessage(msg);
        }
        AlertDialog dialog = dialogBuilder.show();
        return dialog;
    }

    public static Dialog showListDialog(Context context, int title, int arrayId, 
    		DialogInterface.OnClickListener itemClickListener) {
        // Title is set unconditionally here, unlike the other helpers. A click reports the item's
        // index in the string array arrayId and closes the dialog.
        AlertDialog dialog = new AlertDialog.Builder(context)
        .setTitle(title)
        .setItems(arrayId, itemClickListener).show();
        dialog.setCanceledOnTouchOutside(true);
        return dialog;
    }
    
    public static Dialog showListDialog(Context context, String title, String[] items, 
    		DialogInterface.OnClickListener itemClickListener) {
    	AlertDialog dialog = new AlertDialog.Builder(context)
    	.setTitle(title)
    	.setItems(items, itemClickListener).show();
    	dialog.setCanceledOnTouchOutside(true);
    	return dialog;
    }
    
    /**
     * Untitled list variant; touching outside cancels it, as in the other list helpers.
     */
    public static Dialog showListDialog(Context context, String[] items, 
    		DialogInterface.OnClickListener itemClickListener) {
    	AlertDialog dialog = new AlertDialog.Builder(context)
    	.setItems(items, itemClickListener).show();
    	dialog.setCanceledOnTouchOutside(true);
    	return dialog;
    }
    
    public static void  showNetSettingDialog(final Activity activity) {
    }
    
    
    public static void showAPNSettingDialog(final Activity activity, int msg) {
    }
    
    public static void showGpsSettingDialog(final Activity activity) {
        showGpsSettingDialog(activity, true);
    }
    
    public static void showGpsSettingDialog(final Activity activity,final boolean isNeedFinishCurrentActivity) {
    }
    
}
