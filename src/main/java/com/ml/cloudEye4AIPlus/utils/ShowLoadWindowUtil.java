/*
 * Builds and shows modal dialogs that all use one dialog style. Three of them are loading variants
 * that inflate the same loading layout and differ only in which indicator is visible. The others
 * are a two-button message dialog and an agreement dialog with a tappable agreement row. Every
 * show method assigns its new dialog to the single static field, and dismiss closes whatever that
 * field holds and then clears it. So only the dialog shown last can be reached through dismiss.
 * Each show method returns silently on a null context and works with views, so it belongs on the
 * main thread.
 */
package com.ml.cloudEye4AIPlus.utils;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;

import java.lang.ref.WeakReference;

/**
 *
 * 加载对话
 */

public class ShowLoadWindowUtil {

    /**
     * Holds the dialog built by the latest show call. A new show call replaces it without
     * dismissing the earlier dialog, and dismiss sets it back to null.
     */
    public static Dialog dialog;

    /**
     * Shows the loading dialog with the rotating image and msg followed by a cycling dot suffix.
     * alpha is the window dim amount, from 0 for no dimming to 1 for full dimming.
     */
    public static void showLoadDialog(float alpha, Context context, String msg) {

        if (null == context) return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        context = weakReference.get();
        if (null == context) return;
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);

        // The dialog is shown before its content is set, so the layout and dim amount below are
        // applied to a window that is already on screen.
        dialog.show();

        final View view = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
        dialog.setContentView(view);
        // A touch outside does not close the loading dialog. Cancelable is not turned off here, so
        // the back key can still cancel it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(alpha);

        final ImageView load_loading_img = (ImageView) view.findViewById(R.id.load_loading_img);
        // The cast requires the root element of rotate_loading to be a rotate animation; any other
        // root type throws ClassCastException.
        final RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        load_loading_img.startAnimation(animation);

        final TextView load_loading_msg = (TextView) view.findViewById(R.id.load_loading_msg);
        load_loading_msg.setText(msg);

        //点动画
        final TextView load_loading_point = (TextView) view.findViewById(R.id.load_loading_point);
        final String[] LOADING_STATES = new String[]{"", ".", "..", "..."};
        // ofInt(0, 4) runs through the values 0 to 4 over each second. The modulo in the listener
        // folds the end value 4 back to index 0, so the suffix cycles through "", ".", "..", "..."
        // and back to "".
        final ValueAnimator anim = ValueAnimator.ofInt(0, LOADING_STATES.length).setDuration(1000);
        // Repeats forever until the dialog's content view is detached, when it is cancelled.
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int val = (Integer) animation.getAnimatedValue();
                // For example, a value of 2 halfway through a pass shows "..", and the final value
                // 4 gives 4 % 4 = 0, which shows "".
                load_loading_point.setText(LOADING_STATES[val % LOADING_STATES.length]);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancelling the animator and dropping its listener stops the endless animator
                // from writing to a TextView that is no longer on screen. It also stops the
                // animator from keeping that view reachable through the listener.
                anim.cancel();
                anim.removeAllUpdateListeners();
            }
        });
        anim.start();
    }

    /**
     * Same loading dialog as showLoadDialog, but the dot text is hidden and no dot animator is
     * created, so only the rotating image and msg show.
     */
    public static void showLoadDialogCommon(float alpha, Context context, String msg) {

        if (null == context) return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        context = weakReference.get();
        if (null == context) return;
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);

        dialog.show();

        final View view = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(alpha);

        final ImageView load_loading_img = (ImageView) view.findViewById(R.id.load_loading_img);
        final RotateAnimation animation = (RotateAnimation) AnimationUtils.loadAnimation(context, R.anim.rotate_loading);
        load_loading_img.startAnimation(animation);

        final TextView load_loading_msg = (TextView) view.findViewById(R.id.load_loading_msg);
        load_loading_msg.setText(msg);

        final TextView load_loading_point = (TextView) view.findViewById(R.id.load_loading_point);
        load_loading_point.setVisibility(View.GONE);
    }

    /**
     * Loading dialog that swaps the rotating image for the layout's ProgressBar. The image is set
     * GONE and never animated, and the dot text is hidden as well.
     */
    public static void showLoadDialogPB(float alpha, Context context, String msg) {

        if (null == context) return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        context = weakReference.get();
        if (null == context) return;
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);

        dialog.show();

        final View view = LayoutInflater.from(context).inflate(R.layout.load_window_loading, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setDimAmount(alpha);

        ProgressBar load_loading_pb = (ProgressBar) view.findViewById(R.id.load_loading_pb);
        load_loading_pb.setVisibility(View.VISIBLE);
        ImageView load_loading_img = (ImageView) view.findViewById(R.id.load_loading_img);
        load_loading_img.setVisibility(View.GONE);

        final TextView load_loading_msg = (TextView) view.findViewById(R.id.load_loading_msg);
        load_loading_msg.setText(msg);

        final TextView load_loading_point = (TextView) view.findViewById(R.id.load_loading_point);
        load_loading_point.setVisibility(View.GONE);

    }

    /**
     * Shows a message dialog with an optional logo, a title, a message and two buttons. It is
     * dimmed to half and stretched to full width, and isCanceled decides whether a touch outside
     * closes it.
     */
    public static void showMsgCS(Context context, int logoResId, String title, String msg, boolean isCanceled, String cancelTxt, View.OnClickListener cancelClickListener, String sureTxt, View.OnClickListener sureClickListener) {

        if (null == context) return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        context = weakReference.get();
        if (null == context) return;
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);

        dialog.show();

        final View view = LayoutInflater.from(context).inflate(R.layout.load_window_msg_cs, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCanceled);
        dialog.getWindow().setDimAmount(0.5f);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Only the width is changed; the height keeps whatever the style and layout give it.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        ImageView load_msg_cs_logo = (ImageView) view.findViewById(R.id.load_msg_cs_logo);
        TextView load_msg_cs_title = (TextView) view.findViewById(R.id.load_msg_cs_title);
        TextView load_msg_cs_msg = (TextView) view.findViewById(R.id.load_msg_cs_msg);
        TextView load_msg_cs_cancel = (TextView) view.findViewById(R.id.load_msg_cs_cancel);
        TextView load_msg_cs_sure = (TextView) view.findViewById(R.id.load_msg_cs_sure);

        // A logoResId of 0 leaves the logo that the layout already defines.
        if (logoResId != 0) {
            load_msg_cs_logo.setImageResource(logoResId);
        }
        load_msg_cs_title.setText(title);
        load_msg_cs_msg.setText(msg);

        // A button gets new text and a listener only when both are non-null; otherwise it keeps
        // its layout text and gets no click handler here. Nothing here dismisses the dialog on a
        // tap, so a listener has to call dismiss itself.
        if (cancelTxt != null && cancelClickListener != null) {
            load_msg_cs_cancel.setText(cancelTxt);
            load_msg_cs_cancel.setOnClickListener(cancelClickListener);
        }

        if (sureTxt != null && sureClickListener != null) {
            load_msg_cs_sure.setText(sureTxt);
            load_msg_cs_sure.setOnClickListener(sureClickListener);
        }
    }

    /**
     * @param view
     * @param anim 如：R.anim.xxx
     */
    public static void viewLoadAnimation(View view, int anim){
        // The animation is loaded with the application instance rather than the view's context, so
        // no caller context is needed; view must not be null.
        view.startAnimation(AnimationUtils.loadAnimation(CloudEyeAPP.getInstance(), anim));
    }

    /**
     * Closes the dialog held in the static field and clears the field. With no dialog held, it
     * does nothing.
     */
    public static void dismiss() {
        try {
            if(dialog != null){
                dialog.dismiss();
                dialog=null;
            }
        } catch (Exception err) {
            // If dismiss throws, the error is only printed and the field is not cleared, because
            // the null assignment comes after the call.
            err.printStackTrace();
        }

    }

    /**
     * Shows an agreement dialog with a title, content, an agreement row and two buttons, at full
     * width and half dim. Every text is set even when null, while each listener is attached only
     * when it is non-null.
     */
    public static void showDialogInfoProtectionGuidelines(Context context, boolean isCanceled, String title, String content, String agreementTxt, View.OnClickListener agreementOnClickListener, String cancelTxt, View.OnClickListener cancelClickListener, String sureTxt, View.OnClickListener sureClickListener) {

        if (null == context) return;
        WeakReference<Context> weakReference = new WeakReference<>(context);
        context = weakReference.get();
        if (null == context) return;
        dialog = new Dialog(context, R.style.LoadWindowDialogStyle);
        dialog.show();

        final View view = LayoutInflater.from(context).inflate(R.layout.dialog_protection_guidelines, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(isCanceled);
        dialog.getWindow().setDimAmount(0.5f);

        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);

        TextView dialog_protection_guidelines_title = view.findViewById(R.id.dialog_protection_guidelines_title);
        dialog_protection_guidelines_title.setText(title);

        TextView dialog_protection_guidelines_content = view.findViewById(R.id.dialog_protection_guidelines_content);
        dialog_protection_guidelines_content.setText(content);

        TextView dialog_protection_guidelines_agreement_txt = view.findViewById(R.id.dialog_protection_guidelines_agreement_txt);
        dialog_protection_guidelines_agreement_txt.setText(agreementTxt);

        LinearLayout dialog_protection_guidelines_agreement = view.findViewById(R.id.dialog_protection_guidelines_agreement);
        // The listener goes on the whole LinearLayout row, not only on its text, so a tap anywhere
        // in the row fires it.
        if (agreementOnClickListener != null) {
            dialog_protection_guidelines_agreement.setOnClickListener(agreementOnClickListener);
        }

        TextView dialog_protection_guidelines_cancel = view.findViewById(R.id.dialog_protection_guidelines_cancel);
        // Unlike showMsgCS, the text is set whether or not a listener is given, so a null
        // cancelTxt leaves the button empty; the same holds for sureTxt below.
        dialog_protection_guidelines_cancel.setText(cancelTxt);
        if (cancelClickListener != null) {
            dialog_protection_guidelines_cancel.setOnClickListener(cancelClickListener);
        }

        TextView dialog_protection_guidelines_sure = view.findViewById(R.id.dialog_protection_guidelines_sure);
        dialog_protection_guidelines_sure.setText(sureTxt);
        if (sureClickListener != null) {
            dialog_protection_guidelines_sure.setOnClickListener(sureClickListener);
        }
    }


}
