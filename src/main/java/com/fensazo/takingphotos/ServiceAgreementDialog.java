/*
 * Shows a one-time consent dialog for the privacy policy and user agreement, and reports the
 * user's choice through a CallBack. A stored boolean under "service_agreement" decides the path:
 * when it is false, the dialog is built with two tappable titles that open BrowserActivity; when
 * it is true, the dialog is skipped. The caller's view is kept visible while consent is pending or
 * refused, and hidden once consent is given. A static dialog reference stops a second dialog from
 * opening while one is showing.
 */
package com.fensazo.takingphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.util.SpUtils;
import com.fensazo.takingphotos.ppua.BrowserActivity;

public class ServiceAgreementDialog {
    /**
     * Shared across calls so a second request while the dialog is on screen is ignored; it is
     * cleared when the dialog is dismissed, so it keeps no Activity after that.
     */
    private static AlertDialog dialog;
    public static void showServiceAgreementDialog(Activity context,View view, CallBack back){
        // A call made while the dialog is still up returns at once, so neither callback method
        // runs for that call.
        if (dialog!=null&&dialog.isShowing()){
            return;
        }
        // The flag defaults to false, so on first run the dialog is shown.
        boolean boolval=SpUtils.getInstance().getBoolean("service_agreement",false);
        if (!boolval) {
            view.setVisibility(View.VISIBLE);
            AlertDialog.Builder builder=new AlertDialog.Builder(context,R.style.dialog);
            View v1= LayoutInflater.from(context).inflate(R.layout.dialog_agreement,null);
            TextView textView=v1.findViewById(R.id.sa_content);
            SpannableStringBuilder spannableStringBuilder=new SpannableStringBuilder();
            String declare="欢迎使用本软件！！！\n" + "为了保护您的隐私，请认真阅读《隐私政策》和《用户协议》，只有当您阅读并同意所有条款后才可以使用本软件。";
            // Both indexOf results are found in the same string that is appended below, so they
            // index straight into the builder.
            int sPrivacy=declare.indexOf("《隐私政策》");
            int sAgreement=declare.indexOf("《用户协议》");
            spannableStringBuilder.append(declare);
            ClickableSpan privacySpan=new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent_service_agreement=new Intent(context,BrowserActivity.class);
                    intent_service_agreement.putExtra("URL","https://cdn.agreements.example/yc/ycptsz/privacy_policy.html");
                    intent_service_agreement.putExtra("name","隐私政策");
                    context.startActivity(intent_service_agreement);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            ClickableSpan agreementSpan=new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent_service_agreement=new Intent(context,BrowserActivity.class);
                    intent_service_agreement.putExtra("URL","https://cdn.agreements.example/yc/ycptsz/user_agreemen.html");
                    intent_service_agreement.putExtra("name","用户协议");
                    context.startActivity(intent_service_agreement);
                }
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            // Each bracketed title, brackets included, is 6 characters long, so the span covers
            // start to start+6 with the end exclusive.
            spannableStringBuilder.setSpan(privacySpan,sPrivacy,sPrivacy+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(agreementSpan,sAgreement,sAgreement+6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableStringBuilder);
            String tHello="欢迎使用本软件！！！";
            // The heading up to the first newline is 10 characters, so it gets black text at 1.3x
            // size over range 0 to 10.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),0,tHello.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")),sPrivacy,sPrivacy+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#0077fc")),sAgreement,sAgreement+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1.3f),0,tHello.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f),sPrivacy,sPrivacy+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.setSpan(new RelativeSizeSpan(1.2f),sAgreement,sAgreement+6,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Without LinkMovementMethod the ClickableSpans would draw but never get taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());//使得文本超链接生效
            textView.setHighlightColor(Color.parseColor("#00000000"));//去除点击间隙颜色
            // Text is set again after the color and size spans are added, so the view shows the
            // final styled text with links active.
            textView.setText(spannableStringBuilder);
            builder.setView(v1);
            // Not cancelable, so back or an outside touch cannot close it; only the buttons end
            // it.
            builder.setCancelable(false);
            dialog=builder.show();
            // Clearing the static reference on any dismiss lets a later call show the dialog
            // again.
            dialog.setOnDismissListener(d -> dialog = null);
            Display d=context.getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p=dialog.getWindow().getAttributes();
            // The width is 95% of the display width; for example, a 1080 px display gives a 1026
            // px dialog.
            p.width=(int) (d.getWidth()*0.95);
            dialog.getWindow().setAttributes(p);
            // Both refuse buttons store false, keep the view visible and call cansel, so the
            // dialog appears again on the next call.
            v1.findViewById(R.id.sa_disagree).setOnClickListener(v -> {
                SpUtils.getInstance().putBoolean("service_agreement",false);
                dialog.dismiss();
                view.setVisibility(View.VISIBLE);
                back.cansel();
            });
            v1.findViewById(R.id.sa_agree).setOnClickListener(v -> {
                // Storing true sends every later call to the else branch, which shows no dialog.
                SpUtils.getInstance().putBoolean("service_agreement",true);
                dialog.dismiss();
                view.setVisibility(View.GONE);
                back.next();
            });
            v1.findViewById(R.id.sa_disagree_cl).setOnClickListener(v -> {
                SpUtils.getInstance().putBoolean("service_agreement",false);
                dialog.dismiss();
                view.setVisibility(View.VISIBLE);
                back.cansel();
            });
        } else {
            // With consent already stored, cansel is still called and the view is hidden.
            back.cansel();
            view.setVisibility(View.GONE);
        }
    }

    /**
     * next runs only after the agree button; cansel runs after either refuse button or when
     * consent was already stored.
     */
    public interface CallBack{
        void next();
        void cansel();
    }
}
