package com.velronix.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.velronix.R;

/**
 * Scans a QR code: a scanned web link opens, other text is shown, and a cancelled scan closes the
 * screen.
 */
public class ScannerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        new IntentIntegrator(this).initiateScan();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null when the result does not belong to the scan request, so
        // those results go to the default handling.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        String contents = result.getContents();
        // The contents are null when the user backs out of the scanner.
        if (contents == null) {
            finish();
        } else if (contents.startsWith("http://") || contents.startsWith("https://")) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(contents)));
            finish();
        } else {
            ((TextView) findViewById(R.id.text_info)).setText(contents);
        }
    }
}
