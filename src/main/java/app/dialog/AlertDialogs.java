/*
 * Builds and shows a modal alert dialog with up to two buttons that cannot be closed by touching
 * outside or pressing back, so the user must pick a button. Which button becomes positive depends
 * on the platform version, so callers can always pass their buttons in the same first and second
 * order.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

/**
 * See {@link AlertDialog}
 */
public class AlertDialogs {

    /**
     * Read once when the class loads, and decides which of the two buttons becomes the positive
     * one.
     */
    private static boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

    public static Dialog showAlertDialog(Context context,String title,
                                                String message,String firstText,
                                                DialogInterface.OnClickListener firstListener,
                                                String secondText,DialogInterface.OnClickListener secondListener
                                                ) {

        AlertDialog.Builder builder = createBuilder(context,title,firstText,firstListener,
                secondText,secondListener);
        builder.setTitle(title);
        builder.setMessage(message);
        Dialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        // Consumes the back key, so back neither cancels nor dismisses the dialog.
        dialog.setOnKeyListener(new BackKeyListener());
        // The dialog is already showing when it is returned, so the caller can keep it to dismiss
        // later.
        dialog.show();
        return dialog;
    }

    /**
     * From Honeycomb on the second button is the positive one and the first the negative one
     * in {@link AlertDialog.Builder}; on older versions it is the other way round.
     */
    private static AlertDialog.Builder createBuilder(Context context, String title,
                                                                   String firstText,
                                                                   DialogInterface.OnClickListener firstListener,
                                                                   String secondText,
                                                                   DialogInterface.OnClickListener secondListener
                                                                   ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if(honeycombOrLater){
            // A button is added only when its text is non-empty and its listener is non-null.
            // Leaving out a text or listener drops that slot, which gives a one-button or
            // buttonless dialog.
            if (!TextUtils.isEmpty(secondText) && secondListener != null) {
                builder.setPositiveButton(secondText, secondListener);
            }
            if (!TextUtils.isEmpty(firstText) && firstListener != null) {
                builder.setNegativeButton(firstText, firstListener);
            }
        }else{
            if (!TextUtils.isEmpty(firstText) && firstListener != null) {
                builder.setPositiveButton(firstText, firstListener);
            }
            if (!TextUtils.isEmpty(secondText) && secondListener != null) {
                builder.setNegativeButton(secondText, secondListener);
            }
        }

        return builder;
    }

}
