/*
 * Shows the signed-in user's name and e-mail from the "login" preferences, and the avatar path
 * stored in that user's users.db row. All three fill the item_book row layout. A missing or empty
 * path shows the adduser drawable instead.
 */
package com.velronix.Activity;

import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velronix.R;
import com.velronix.Util.AppUtils;

import app.database.DatabaseHelper;

/**
 * The signed-in user's name, e-mail and avatar.
 */
public class ProfileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_book);
        String email = AppUtils.getUserEmail(this);
        ((TextView) findViewById(R.id.item_title)).setText(AppUtils.getUserName(this));
        ((TextView) findViewById(R.id.item_text)).setText(email);

        ImageView avatar = findViewById(R.id.item_image);
        // getUserProfile gives null when no e-mail is saved, and moveToFirst is false when the
        // e-mail has no row; both leave img null.
        Cursor c = new DatabaseHelper(this).getUserProfile(email);
        String img = c != null && c.moveToFirst() ? c.getString(c.getColumnIndex("local_img_url")) : null;
        // isEmpty covers both null and the empty path that LoginActivity stores for a new user.
        if (TextUtils.isEmpty(img)) {
            avatar.setImageResource(R.drawable.adduser);
        } else {
            avatar.setImageBitmap(BitmapFactory.decodeFile(img));
        }
    }
}
