/*
 * Shows the app's version and an agreement entry that opens the user agreement in a web page
 * screen. initViews fills in the version name with a "v" prefix and registers this activity as the
 * click listener for the agreement view. onClick routes that view to openAgreement, which picks
 * the English page for English or Japanese and the Chinese page for every other language.
 */
package com.obmevia.virgo.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obmevia.virgo.R;
import com.obmevia.virgo.ui.activity.BaseActivity;
import com.obmevia.virgosdk.utils.LangHelper;

import app.ui.adapter.ReportPolicy;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    private TextView versionView,titleView;
    private TextView agreementView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setText(R.string.about);
        versionView = (TextView) findViewById(R.id.version);
        agreementView = (TextView) findViewById(R.id.agreement);

        try {
            String version = ReportPolicy.getVersionName(this);
            // A null or empty version is shown as is, without the prefix; an exception leaves the
            // view's text unchanged.
            if (version != null && !version.isEmpty()) {
                version = "v" + version;
            }
            versionView.setText(version);
        } catch (Exception e) {
            e.printStackTrace();
        }

        agreementView.setOnClickListener(this);
    }

    private void openAgreement() {
        LangHelper.LANG_TYPE langType = LangHelper.getDefaultLangType();
        String url;
        if (langType.equals(LangHelper.LANG_TYPE.EN) || langType.equals(LangHelper.LANG_TYPE.JP)) {
            url = "http://app.example/agreement_en.html";
        } else {
            url = "http://app.example/agreement_chs.html";
        }
        Intent intent = new Intent(this, WebActivity.class);
        // The page address and the localized agreement title are passed to WebActivity under
        // "url_key" and "title_key".
        Bundle bundle = new Bundle();
        bundle.putString("url_key", url);
        bundle.putString("title_key", getString(R.string.agreement));
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Only the agreement view is handled; clicks on any other view do nothing.
        switch (view.getId()) {
            case R.id.agreement: {
                openAgreement();
                break;
            }
        }
    }
}
