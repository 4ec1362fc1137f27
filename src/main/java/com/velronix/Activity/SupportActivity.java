/*
 * Shows app_email, app_contact and app_website, one per line, from the app details kept in
 * ApiConstants.appInfo. While that field is still null, before the details response is stored, the
 * support_not_loaded text is shown instead.
 */
package com.velronix.Activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronix.R;
import com.velronix.Util.ApiConstants;

import app.core.model.AppInfo;

/**
 * The contact details of the app details that the main screen fetched.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        AppInfo appInfo = ApiConstants.appInfo;
        TextView info = findViewById(R.id.text_info);
        if (appInfo == null) {
            info.setText(R.string.support_not_loaded);
        } else {
            info.setText(appInfo.app_email + "\n" + appInfo.app_contact + "\n" + appInfo.app_website);
        }
    }
}
