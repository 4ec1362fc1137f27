/*
 * Shows a form for sending a testimony. The name and email come prefilled from the "login"
 * preferences, and the toolbar shows the user's stored profile picture. The submit button checks
 * the text and passes it with today's date to submitTestimony, which sends it to
 * ApiConstants.testimonyUrl and reads the server's answer. On success it shows the server's
 * message and clears the text. The progress bar stays visible from the start of a request until
 * its success or failure callback runs.
 */
package com.velronix.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.database.DatabaseHelper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.velronix.R;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.AppPreferences;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewTestimonyActivity extends AppCompatActivity {

    public Toolbar toolbar;
    private ProgressBar progressBar;
    private EditText nameField, emailField, testimonyField;
    /**
     * Static reference, reassigned in each onCreate to the private "login" preferences file.
     */
    private static SharedPreferences prefs;
    CircleImageView userImage;
    TextView successMsg;

    DatabaseHelper dbHelper;

    Button submitButton;
    /**
     * Read when the activity object is constructed, so a later change to ApiConstants.testimonyUrl
     * does not affect an existing instance.
     */
    String formUrl = ApiConstants.testimonyUrl;
    int titleId = R.string.share_testimony;


    /**
     * Sends email, testimony text and date as query parameters of a GET request; the name field is
     * not part of it. The reply should hold a "result" array whose entries carry msg and success.
     * Success "1" shows msg, reveals the confirmation text and empties the testimony box; any
     * other value shows msg only. On failure the form is left as it is and no message appears.
     */
    public void submitTestimony(final String email, final String testimony, String date) {
        progressBar.setVisibility(View.VISIBLE);

        RequestParams params = new RequestParams("email", email, "testimony", testimony, "device_date", date);
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(formUrl, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable throwable) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
// called when response HTTP status is "200 OK"
                Log.d("Response", new String(responseBody));
                String jsonString = new String(responseBody);
                try {
                    JSONObject responseObject = new JSONObject(jsonString);
                    JSONArray jsonArray = responseObject.getJSONArray("result");
                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        String msg = jsonObject.getString("msg");
                        String success = jsonObject.getString("success");
                        if (success.equals("1")) {

                            Toast.makeText(NewTestimonyActivity.this, msg, Toast.LENGTH_SHORT).show();
                            successMsg.setVisibility(View.VISIBLE);
                            testimonyField.setText("");

                        } else {
                            Toast.makeText(NewTestimonyActivity.this, msg, Toast.LENGTH_SHORT).show();

                        }
                    }
                    // Hidden after the loop, so it also disappears for an empty result array.
                    progressBar.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON or a missing key hides the bar and shows a generic error.
                    // Entries handled before the bad one keep their effects.
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(NewTestimonyActivity.this, getString(R.string.unexpected_network_error), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_testimony);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        dbHelper = new DatabaseHelper(this);
        AppPreferences.setupWindow(this.getWindow(), this);
        prefs = getSharedPreferences("login", Context.MODE_PRIVATE);
        String names = prefs.getString("userName", null);
        String email = prefs.getString("userEmail", null);
        toolbar = findViewById(R.id.toolbar_edit_profile);

        toolbar.setTitle(getResources().getString(titleId));

        setSupportActionBar(toolbar);
        userImage = findViewById(R.id.imageView_user_edit_profile);

        // The cursor is closed below whether or not it had a row. A null or empty stored path
        // falls back to the add-user drawable.
        Cursor c = dbHelper.getUserProfile(prefs.getString("userEmail", null));

        if (c != null && c.moveToFirst()) {


            String img = c.getString(c.getColumnIndex("local_img_url"));
            if (!TextUtils.isEmpty(img)) {
                userImage.setImageBitmap(BitmapFactory.decodeFile(img));
            } else {
                userImage.setImageDrawable(getResources().getDrawable(R.drawable.adduser));
            }

        }
        if (c != null) {
            c.close();
        }

        // getSupportActionBar is non-null only after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        progressBar = findViewById(R.id.progressbar_edit_profile);
        nameField = findViewById(R.id.editText_name_edit_profile);
        emailField = findViewById(R.id.editText_email_edit_profile);
        testimonyField = findViewById(R.id.edt_testimony);
        successMsg = findViewById(R.id.success_msg);
        progressBar.setVisibility(View.GONE);

        //Set current user data
        nameField.setText(names);
        emailField.setText(email);


        submitButton = findViewById(R.id.btn_testimony);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The email typed into the form is sent, which may differ from the stored one.
                String typedEmail = emailField.getText().toString();
                String testimony = testimonyField.getText().toString();
                // Only an empty string is rejected; text made only of spaces passes.
                if (testimony.isEmpty()) {

                    testimonyField.requestFocus();
                    testimonyField.setError(getResources().getString(R.string.testimony_cannot_be_empty));

                }
                else {
                    // The date is formatted with the device's default time zone, in ASCII digits.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

                    // Gives a four-digit year, a two-digit month and a two-digit day, joined by
                    // hyphens.
                    String date = dateFormat.format(new Date());
                    submitTestimony(typedEmail, testimony, date);
                }

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.edit_profile_menu, menu);

        return true;
    }

    /**
     * Returns true for every item, so no item reaches other handlers. Only the home arrow acts, by
     * leaving through onBackPressed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }


    /**
     * Up navigation also goes through onBackPressed instead of opening a parent activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }


}
