package com.talrolio.android.nil.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrolio.android.nil.sec.utils.GlobalUtils;
import com.talrolio.android.nil_release.net.bean.DataIntegralRuleBean;
import com.talrolio.moboplayer_release.R;

public class ContactUsActivity extends BaseActivity {
    LinearLayout setting_about_tel_layout, setting_about_business_tel_layout, setting_about_attract_investment_layout;
    TextView setting_about_attract_investment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initViews();
    }

    void initViews() {
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.search).setVisibility(View.GONE);
        findViewById(R.id.menu1).setVisibility(View.GONE);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.about_contact_us));
        setting_about_tel_layout = findViewById(R.id.setting_about_tel_layout);
        setting_about_business_tel_layout = findViewById(R.id.setting_about_business_tel_layout);

        setting_about_attract_investment_layout = findViewById(R.id.setting_about_attract_investment_layout);
        setting_about_attract_investment = findViewById(R.id.setting_about_attract_investment);

        setting_about_tel_layout.setOnClickListener(onClickListener);

        setting_about_business_tel_layout.setOnClickListener(onClickListener);

        findViewById(R.id.back).setOnClickListener(onClickListener);

        // The general line is always hidden, so only the business dial entry is reachable.
        setting_about_tel_layout.setVisibility(View.GONE);

        setting_about_attract_investment_layout.setVisibility(View.GONE);

        // The investment block stays hidden unless the rule bean has a non-null business body.
        if (GlobalUtils.getDataIntegralRuleBean(this) != null) {
            DataIntegralRuleBean dataIntegralRuleBean = GlobalUtils
                    .getDataIntegralRuleBean(this);
            if (dataIntegralRuleBean.business_content != null
                    && dataIntegralRuleBean.business_content.body != null) {
                setting_about_attract_investment_layout.setVisibility(View.VISIBLE);
                setting_about_attract_investment.setText(Html.fromHtml(dataIntegralRuleBean.business_content.body));
                // The raw HTML is kept in the tag because the TextView only holds the rendered
                // text, and the click handler has to find link markup in it.
                setting_about_attract_investment.setTag(dataIntegralRuleBean.business_content.body);
                setting_about_attract_investment.setOnClickListener(onClickListener);
            }
        }
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Back is checked first; the view is not one of the fields.
            if (v.getId() == R.id.back) {
                finish();
                return;
            }
            if (v == setting_about_tel_layout) {
                Uri uri = Uri
                        .parse("tel:" + getString(R.string.setting_about_tel_));
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                // ACTION_DIAL only opens the dialer without calling. The exception is swallowed
                // when no app handles it.
                try {
                    startActivity(it);
                } catch (Exception e) {
                }
            } else if (v == setting_about_business_tel_layout) {

                Uri uri = Uri.parse(
                        "tel:" + getString(R.string.setting_about_tel_business));
                Intent it = new Intent(Intent.ACTION_DIAL, uri);
                try {
                    startActivity(it);
                } catch (Exception e) {
                }
            } else if (setting_about_attract_investment == v) {
                if (setting_about_attract_investment.getTag() == null)
                    return;

                String body = setting_about_attract_investment.getTag()
                        .toString();
                // Links are only looked for when the body is split by "<br>". A body with no
                // "<br>" opens nothing.
                if (body != null && body.contains("<br>")) {

                    String[] strs = body.split("<br>");
                    for (int i = 0; i < strs.length; i++) {
                        String s = strs[i];
                        // Every matching segment starts its own BrowserActivity, so a body with
                        // two underlined links opens two pages. The link runs from the "http"
                        // after "<u>" up to the next "</u>", e.g. "<u>http…</u>" yields "http…".
                        if (s != null && s.contains("<u>http")) {
                            int start = s.indexOf("<u>http") + 3;
                            int end = s.indexOf("</u>", start);
                            if (end < 0)
                                continue;
                            String link = s.substring(start, end);
                            Intent it = new Intent(ContactUsActivity.this,
                                    BrowserActivity.class);
                            it.putExtra("url", link);
                            startActivity(it);
                        }
                    }

                }
            }
        }
    };
}
