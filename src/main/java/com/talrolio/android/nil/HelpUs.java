package com.talrolio.android.nil;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrolio.android.nil_release.R;

/**
 * Static helpers for the support dialog, the feedback email and the device summary.
 */
public class HelpUs {

    public static void main(String[] args) {

    }

    /**
     * Set by the HelpView constructor and read by mOnClickListener, so a HelpView must be built
     * before that listener runs.
     */
    static Context mContext = null;
    static String content = "感谢您对MoboPlayer的支持与厚爱，接受您的捐赠，即是接受了您对MoboPlayer的肯定；接受您对我们技术的认可；接受您对MoboTeam的激励。"
            + "每一笔捐赠我们都会认真记录在册，当我们有能力回馈社会的时候，我们会以您的名义连同大家的爱心继续传递下去。再次感谢。";

    static String bankInfo = "<font color=\"white\" size=\"9\" style=\"font-weight:normal\"> "
            + "开户名称:Example Company" + "<br>"
            + "开户行:Example Bank" + "<br>"
            + "银行帐号:0000000000000000" + "</font>";

    /**
     * Shows a dialog with an empty scrolling layout. Its close button only dismisses it.
     */
    static View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(R.string.app_name);
            ScrollView scrollView = new ScrollView(mContext);
            LinearLayout layout = new LinearLayout(mContext);
            layout.setPadding(10, 2, 10, 2);
            scrollView.addView(layout);
            builder.setView(scrollView);
            builder.setNegativeButton(R.string.close,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
            builder.show();
        }
    };

    /**
     * Device summary used as the feedback email body. The trailing blank line leaves room for the
     * user's text.
     */
    public static String getBaseInfo() {
        return "Android Version:" + Build.VERSION.RELEASE + "\nDevice:"
                + Build.DEVICE + "\nMobo: " + Version.getVersionName() + "\n\n";
    }

    public static class HelpView extends ScrollView {
        ImageView imgViewLogo;
        TextView tvMobo;
        TextView tvVersion;
        TextView tvCompany;
        TextView tvLink;

        public HelpView(Context context) {
            super(context);

            mContext = context;
            LinearLayout ll = new LinearLayout(context);
            imgViewLogo = new ImageView(context);
            tvMobo = new TextView(context);
            tvVersion = new TextView(context);
            tvCompany = new TextView(context);
            tvLink = new TextView(context);

            ll.setOrientation(LinearLayout.VERTICAL);

            imgViewLogo.setBackgroundResource(R.drawable.moboicon);
            imgViewLogo.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ll.addView(imgViewLogo);

            TextView tvNini = new TextView(context);
            // Html.fromHtml treats newlines as plain whitespace, so each one is swapped for a
            // break tag first. LinkMovementMethod makes links tappable.
            tvNini.setText(Html.fromHtml(getResources().getString(R.string.help_us_content).replace("\n","<br>")));
            tvNini.setMovementMethod(LinkMovementMethod.getInstance());
            tvNini.setTextColor(Color.WHITE);
            tvNini.setPadding(10, 10, 10, 20);
            ll.addView(tvNini);

            ll.setGravity(Gravity.CENTER);
            ll.setLayoutParams(new FrameLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
            // Minimum size comes from Global.screenHeight and Global.screenWidth.
            ll.setMinimumHeight(Global.screenHeight);
            ll.setMinimumWidth(Global.screenWidth);
            this.addView(ll);
        }

    }

    /**
     * Buttons: negative opens the store listing, neutral closes, positive starts a feedback email.
     * Returns the dialog already shown.
     */
    public static AlertDialog showHelpUsDialog(final Activity c) {
        android.app.AlertDialog.Builder aboutDialog = new AlertDialog.Builder(
                c);

        aboutDialog.setTitle(R.string.help_us_title);
        aboutDialog.setView(new HelpView(c));
        aboutDialog.setNegativeButton(R.string.help_us_rate,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // If no app handles the market: URI, startActivity throws, and a toast is
                        // shown instead.
                        try {
                            Intent intent = new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=com.talrolio.android.nil"));
                            c.startActivity(intent);
                        } catch (Exception e) {
                            Toast.makeText(c, R.string.no_market,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                });
        aboutDialog.setNeutralButton(R.string.help_us_close, null);
        aboutDialog.setPositiveButton(R.string.help_us_feedback,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String[] mailto = {"feedback@mail.example"};
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        String emailBody = HelpUs.getBaseInfo();
                        sendIntent.setType("text/plain");
                        // This replaces the text/plain type set above. message/rfc822 steers the
                        // chooser toward mail clients.
                        sendIntent.setType("message/rfc822");
                        sendIntent.putExtra(Intent.EXTRA_EMAIL, mailto);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                "[MoboPlayer]Suggest");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
                        try {
                            c.startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            // No app can send the email; nothing to open.
                        }

                    }
                });
        return aboutDialog.show();
    }
}
