/*
 * Shows the day's devotional article in a bottom sheet, built only from a response saved earlier
 * under a fixed key, with no network call. onCreateView inflates the layout, and onViewCreated
 * finds the views, parses the stored JSON, fills the text views with HTML-rendered values and
 * loads the photo with Glide. Two buttons toggle the one-year and two-year reading plan texts.
 */
package app.fragments;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.velronix.R;
import com.velronix.Util.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyArticleFragment extends BottomSheetDialogFragment {
    String tag = "..."+DailyArticleFragment.class.getSimpleName();
    TextView longTitle, excerpt, date, longContent, optionTitle, confession, furtherStudy,
    oneYearPlan, twoYearPlan, openingScripture;
    Button oneYearButton;
    ImageView previewImage;

    /**
     * Stores item_count in the arguments; nothing in this class reads it back.
     */
    public static DailyArticleFragment newInstance(int itemCount) {
        final DailyArticleFragment fragment = new DailyArticleFragment();
        final Bundle args = new Bundle();
        args.putInt("item_count", itemCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_article, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        longTitle = view.findViewById(R.id.long_title);
        excerpt = view.findViewById(R.id.excerpt);
        date = view.findViewById(R.id.date);
        longContent = view.findViewById(R.id.long_content);
        optionTitle = view.findViewById(R.id.option);
        confession = view.findViewById(R.id.confession);
        furtherStudy = view.findViewById(R.id.further_study);
        oneYearPlan = view.findViewById(R.id.one_year_bible_reading_plan);
        twoYearPlan = view.findViewById(R.id.two_year_bible_reading_plan);
        openingScripture = view.findViewById(R.id.opening_scripture);
        oneYearButton = view.findViewById(R.id.btn_one_year_bible_reading_plan);
        Button twoYearButton = view.findViewById(R.id.btn_two_year_bible_reading_plan);
        previewImage = view.findViewById(R.id.imageview_dyna_preview);

        // Reads the response saved under this key; this fragment never fetches or refreshes it.
        String homeJsonContent = AppUtils.loadResponse(getContext(), "RESPONSE_KEY_DAILY_ARTICLE");

        try {
            JSONObject homeObject = new JSONObject(homeJsonContent);
            JSONArray articleArray = homeObject.getJSONArray("devotionals");

            // Only the first devotional is shown. An empty array leaves every view as inflated and
            // sets no button listeners.
            if(articleArray.length() > 0) {
                JSONObject articlePostObj = articleArray.getJSONObject(0);

                // Upper-cases only the first character and keeps the rest, so "morning" becomes
                // "Morning".
                String optionTitleString = articlePostObj.getString("option")
                        .substring(0, 1).toUpperCase() + articlePostObj.getString("option").substring(1);

                longTitle.setText(Html.fromHtml(articlePostObj.getString("title")));
                excerpt.setText(Html.fromHtml(articlePostObj.getString("excerpt")));
                date.setText(Html.fromHtml(articlePostObj.getString("upload_date")));
                longContent.setText(Html.fromHtml(articlePostObj.getString("content_body")));
                optionTitle.setText(optionTitleString);
                confession.setText(Html.fromHtml(articlePostObj.getString("confession_or_prayer")));
                furtherStudy.setText(Html.fromHtml(articlePostObj.getString("further_study")));
                oneYearPlan.setText(Html.fromHtml(articlePostObj.getString("one_yearbb")));
                twoYearPlan.setText(Html.fromHtml(articlePostObj.getString("two_yearbb")));
                openingScripture.setText(Html.fromHtml(articlePostObj.getString("opening_scripture")));

                // Each click flips between VISIBLE and GONE, so the first click hides the plan if
                // the layout starts it visible.
                oneYearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        oneYearPlan.setVisibility(oneYearPlan.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });

                twoYearButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        twoYearPlan.setVisibility(twoYearPlan.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    }
                });

                Log.d(tag, "link; "+articlePostObj.getString("photo_link"));

                // Glide fetches the photo_link URL and center-crops it into the preview; the
                // request is tied to this fragment's context.
                Glide.with(getContext())
                        .load(articlePostObj.getString("photo_link"))
                        .centerCrop()
                        .into(previewImage);
            }


        } catch (JSONException e) {
            // A missing key stops parsing at that point; views filled before it keep their text,
            // and the later ones, the listeners and the image are skipped.
            Log.e(tag, "json exeption: "+e.toString(), e);
            e.printStackTrace();
        }
    }

}
