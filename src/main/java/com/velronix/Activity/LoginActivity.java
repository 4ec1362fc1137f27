package com.velronix.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.velronix.R;
import com.velronix.Util.AppPreferences;

import app.database.DatabaseHelper;

/**
 * Sign-in with a name and an e-mail. It starts the session in the "login" file and the user's row.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText nameField = findViewById(R.id.login_name);
        EditText emailField = findViewById(R.id.login_email);

        findViewById(R.id.login_submit).setOnClickListener(view -> {
            String name = nameField.getText().toString().trim();
            String email = emailField.getText().toString().trim();
            if (email.isEmpty()) {
                emailField.requestFocus();
                emailField.setError(getString(R.string.email_required));
                return;
            }
            AppPreferences session = new AppPreferences(this);
            // No sign-in or billing server answers here, so a new session has the unpaid status.
            session.editor.putBoolean(session.loginKey, true)
                    .putString("userName", name)
                    .putString("userEmail", email)
                    .putString("subscription_status", "inactive")
                    .commit();
            new DatabaseHelper(this).addUser(name, email, "");
            startActivity(new Intent(this, MainActivity.class));
            finish();
        });
    }
}
