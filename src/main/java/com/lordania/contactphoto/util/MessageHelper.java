/*
 * Shows the app's toasts and PrettyDialog dialogs. The toast methods tint the default toast's
 * background and text when the platform still provides that view, and otherwise show the toast
 * plain. The dialog methods take title, message and button text, mostly as string resource ids,
 * and give each button a callback that runs the caller's action and then dismisses the dialog.
 * Only some dialogs accept a null action.
 */
package com.lordania.contactphoto.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lordania.contactphoto.R;

import libs.mjn.prettydialog.PrettyDialog;
import libs.mjn.prettydialog.PrettyDialogCallback;

public abstract class MessageHelper {

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        // getView returns null for text toasts on newer Android versions; the toast is then shown
        // plain, as in showToastRes and showErrorToast.
        View view = toast.getView();
        if (view == null) {
            toast.show();
            return;
        }
        // SRC_IN keeps the background's shape but replaces its color with colorPrimary, giving a
        // filled, colored toast.
        view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        // android.R.id.message is the text view inside the default toast layout; its text is made
        // white so it reads on the tint.
        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(context.getResources().getColor(R.color.white));

        toast.show();
    }

    /**
     * Same steps as showToast, but with the alert color for the background and red text.
     */
    public static void showErrorToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View view = toast.getView();
        if (view == null) {
            toast.show();
            return;
        }
        view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorvalidateAlert), PorterDuff.Mode.SRC_IN);

        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(context.getResources().getColor(R.color.red));

        toast.show();
    }

    public static void showToastRes(Context context, int message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View view = toast.getView();
        if (view == null) {
            // Shows a newly built plain toast with the same text and duration in place of the one
            // made above.
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return;
        }
        view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_IN);

        TextView text = view.findViewById(android.R.id.message);
        text.setTextColor(context.getResources().getColor(R.color.white));

        toast.show();
    }

    /**
     * One dialog with an info icon and no buttons; title and message are string resource ids.
     */
    public static void showInfoDialog(Context context, int title, int message) {
        PrettyDialog dialog = new PrettyDialog(context);
        dialog
                .p(context.getResources().getString(title))
                .setIcon(R.drawable.pdlg_icon_info, R.color.colorPrimary, null)
                .o(context.getResources().getString(message)).show();
    }


    /**
     * The single button runs onPositiveRun, skipped when null, then dismisses. The dialog is held
     * in a local first because the button callback needs it to call dismiss.
     */
    public static void showOneButtonDialog(Context context, int title, int message, int positiveButton, Runnable onPositiveRun) {
        PrettyDialog dialog = new PrettyDialog(context);

        dialog.p(context.getResources().getString(title))
                .m(R.mipmap.ic_launcher_round)
                .o(context.getResources().getString(message))
                .addButton(context.getResources().getString(positiveButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                if (onPositiveRun != null) {
                                    onPositiveRun.run();
                                }
                                dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * A null onNegativeRun becomes an empty runnable, so the second button then only dismisses;
     * onPositiveRun is run whenever the first button is pressed.
     */
    public static void showTwoButtonDialog(Context context, int title, int message, int positiveButton, int negativeButton, Runnable onPositiveRun, Runnable onNegativeRun) {
        Log.d("***_Dialog", "messageTwoButtons: ");
        PrettyDialog dialog = new PrettyDialog(context);
        Runnable negativeRun = onNegativeRun == null ? () -> {
        } : onNegativeRun;
        dialog.p(context.getResources().getString(title))
                .m(R.mipmap.ic_launcher_round)
                .o(context.getResources().getString(message))
                .addButton(context.getResources().getString(positiveButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                // The action runs before dismiss, so it executes while the dialog
                                // is still showing.
                                onPositiveRun.run();
                                dialog.dismiss();
                            }
                        })
                .addButton(context.getResources().getString(negativeButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                negativeRun.run();
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Same as showTwoButtonDialog, except that the negative button passes pdlg_color_red where the
     * positive one passes colorPrimary.
     */
    public static void showTwoButtonRedDialog(Context context, int title, int message, int positiveButton, int negativeButton, Runnable onPositiveRun, Runnable onNegativeRun) {
        PrettyDialog dialog = new PrettyDialog(context);
        Runnable negativeRun = onNegativeRun == null ? () -> {
        } : onNegativeRun;
        dialog
                .p(context.getResources().getString(title))
                .m(R.mipmap.ic_launcher_round)
                .o(context.getResources().getString(message))
                .addButton(context.getResources().getString(positiveButton),
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onPositiveRun.run();
                                dialog.dismiss();
                            }
                        })
                .addButton(context.getResources().getString(negativeButton),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                negativeRun.run();
                                dialog.dismiss();
                            }
                        }).show();
    }


    /**
     * Like showTwoButtonRedDialog, but takes title and message as ready strings instead of
     * resource ids; button labels are still resource ids.
     */
    public static void showTextTwoButtonDialog(Context context, String title, String message, int positiveButton, int negativeButton, Runnable onPositiveRun, Runnable onNegativeRun) {
        PrettyDialog dialog = new PrettyDialog(context);
        Runnable negativeRun = onNegativeRun == null ? () -> {
        } : onNegativeRun;
        dialog
                .p(title)
                .m(R.mipmap.ic_launcher_round)
                .o(message)
                .addButton(context.getResources().getString(positiveButton),
                        R.color.pdlg_color_white,
                        R.color.colorPrimary,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onPositiveRun.run();
                                dialog.dismiss();
                            }
                        })
                .addButton(context.getResources().getString(negativeButton),
                        R.color.pdlg_color_white,
                        R.color.pdlg_color_red,
                        new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                negativeRun.run();
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Adds three buttons in the order positive, neutral, negative, each running its own action and
     * then dismissing. All three actions are run as given, with none replaced by an empty
     * runnable.
     */
    public static void showThreeButtonDialog(Context context, int title, int message,
                                             int positiveButton,
                                             int neutralButton,
                                             int negativeButton,
                                             Runnable onPositiveRun,
                                             Runnable onNeutralRun,
                                             Runnable onNegativeRun) {
        PrettyDialog dialog = new PrettyDialog(context);

        dialog
                .p(context.getResources().getString(title))
                .m(R.mipmap.ic_launcher_round)
                .o(context.getResources().getString(message))
                .addButton(context.getResources().getString(positiveButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onPositiveRun.run();
                                dialog.dismiss();
                            }
                        })
                .addButton(context.getResources().getString(neutralButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onNeutralRun.run();
                                dialog.dismiss();
                            }
                        })
                .addButton(context.getResources().getString(negativeButton),
                        R.color.pdlg_color_white, R.color.colorPrimary, new PrettyDialogCallback() {
                            @Override
                            public void onClick() {
                                onNegativeRun.run();
                                dialog.dismiss();
                            }
                        }).show();
    }

}
