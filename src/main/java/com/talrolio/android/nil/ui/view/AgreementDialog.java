package com.talrolio.android.nil.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talrolio.android.nil.MoboPreferences;
import com.talrolio.android.nil.Utils;
import com.talrolio.android.nil.ui.activity.FAQNewActivity;
import com.talrolio.moboplayer_release.R;

/**
 * Shows the user-agreement and privacy-policy dialog only until acceptance is stored in
 * preferences; after that, checkAgreement reports acceptance without any UI.
 */
public class AgreementDialog {
    private final Context context;

    private final OnAcceptAgreement onAcceptAgreement;

    private boolean hasAgreedAgreement() {
        return MoboPreferences.getInstance(context).hasAgreePrivacyAgreement();
    }

    public AgreementDialog(Context context, OnAcceptAgreement onAcceptAgreement) {
        this.context = context;
        this.onAcceptAgreement = onAcceptAgreement;
    }

    public void checkAgreement() {
        if (hasAgreedAgreement()) {
            // fromUser is false here because acceptance was read from preferences rather than
            // given by a tap.
            onAcceptAgreement.onAccept(true, false);
        } else {
            showAgreementDialog();
        }
    }

    private void setSpanForUserAgreement(SpannableString spannableString) {
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.guide_open_color)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FAQNewActivity.startActivity(widget.getContext(), "file:///android_asset/splash_user_agreement.html");
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void setSpanForPrivacyPolicy(SpannableString spannableString) {
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.guide_open_color)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                FAQNewActivity.startActivity(widget.getContext(), "file:///android_asset/splash_privacy_policy.html");
            }
        }, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    View getPolicyMainView() {
        SpannableString userAgreement = new SpannableString("《用户协议》");
        // The copy is taken before any span is set, and each instance gets its own spans, so each
        // occurrence in the message is a separate link.
        SpannableString userAgreement2 = new SpannableString(userAgreement);
        setSpanForUserAgreement(userAgreement);
        setSpanForUserAgreement(userAgreement2);
        SpannableString privacyPolicy = new SpannableString("《隐私政策》");
        SpannableString privacyPolicy2 = new SpannableString(privacyPolicy);
        setSpanForPrivacyPolicy(privacyPolicy);
        setSpanForPrivacyPolicy(privacyPolicy2);

        SpannableString privacyPolicy3 = new SpannableString("《隐私政策》");
        setSpanForPrivacyPolicy(privacyPolicy3);
        TextView tv = new TextView(context);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("欢迎您使用MoboPlayer服务！非常感谢您对Moboplayer的支持与厚爱，我们非常重视用户的隐私和个人信息保护，为了保障您的权益和利益，请您在使用我们的服务前仔细阅读并理解本");
        spannableStringBuilder.append(userAgreement).append("和").append(privacyPolicy).append("。如您同意本协议，您将成为moboplayer的用户，当您使用我们的服务时，即表示您已经同意并接受了本");
        spannableStringBuilder.append(userAgreement2).append("和").append(privacyPolicy2).append("的全部内容。详情请阅读").append(privacyPolicy3).append("。");

        tv.setText(spannableStringBuilder);
        // Without LinkMovementMethod the ClickableSpans are drawn but do not respond to taps.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setPadding(Utils.dp2px(15), Utils.dp2px(10), Utils.dp2px(15), Utils.dp2px(10));
        return tv;

    }

    private void showAgreementDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.agreement_title);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(getPolicyMainView());
        builder.setView(scroll);
        builder.setPositiveButton(R.string.agreement_ok, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // The preference is saved before the callback, so a callback that calls checkAgreement
            // again takes the accepted path.
            MoboPreferences.getInstance(context).setAgreePrivacyAgreement(true);
            onAcceptAgreement.onAccept(true, true);
        });
        builder.setNegativeButton(R.string.agreement_cancel, (dialogInterface, i) -> {
            dialogInterface.dismiss();
            // Refusal is not stored, so the next checkAgreement shows the dialog again.
            onAcceptAgreement.onAccept(false, true);
        });

        AlertDialog dialog = builder.create();
        // The back key and outside taps do not close it, so it closes only through the two
        // buttons, and each button calls onAccept.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public interface OnAcceptAgreement {
        /**
         * agree is whether the user accepted; fromUser is true only when the answer came from a
         * dialog button.
         */
        void onAccept(boolean agree, boolean fromUser);
    }
}
