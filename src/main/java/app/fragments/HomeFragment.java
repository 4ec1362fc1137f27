/*
 * Builds the home screen: it inflates the layout, wires menu shortcuts to other activities, and
 * fills cards from network replies sent through the app-wide Volley queue or an async HTTP client.
 * The daily article is first drawn from the reply cached by an earlier fetch and then refetched.
 * The daily and video cards stay hidden until a reply parses. When online it also loads books and
 * starts a service. When offline it copies a bundled asset into the cache database instead. A
 * volunteer form dialog checks its required fields and posts them in the query string, and session
 * listening is registered only between onStart and onStop.
 */
package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.velronix.Activity.NewTestimonyActivity;
import com.velronix.Activity.PrayerRequestActivity;
import com.velronix.Activity.ProfileActivity;
import com.velronix.Activity.ScannerActivity;
import com.velronix.Activity.SubscriptionActivityStripe;
import com.velronix.Activity.WatchActivity;
import com.velronix.R;
import com.velronix.Service.DevotionalService;
import com.velronix.Util.ApiConstants;
import com.velronix.Util.App;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.AppUtils;
import com.velronix.Util.SessionTracker;

import cz.msebera.android.httpclient.Header;

import de.hdodenhof.circleimageview.CircleImageView;

import f.c.a.a.f.a;
import app.adapters.BookAdapter;
import app.adapters.NewsAdapter;
import app.adapters.SpinnerItemListener;
import app.database.AppInitializer;
import app.database.CacheDatabase;
import app.database.DatabaseHelper;
import app.database.DownloadDatabase;
import app.database.VerseDatabase;
import app.models.Book;
import app.models.BookSection;
import app.models.NewsItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as a session listener with the app's tracker only while started; onStart registers
 * and onStop unregisters, so callbacks never arrive while stopped.
 */
public class HomeFragment extends Fragment implements a.a_2, SessionTracker.SessionListener {

    /**
     * Horizontal list whose adapter is set only from the books reply, using the first book's
     * sections.
     */
    private RecyclerView relatedBookList;
    private RelativeLayout relatedBookLayout;
    private TextView noBookFoundText, noCommentText;
    TextView greetName, greetTitle;
    CacheDatabase cacheDatabase;
    /**
     * subscriptionStatus is read from the "login" preferences in onCreateView and again on every
     * resume; todayDate holds the yyyy-MM-dd string last produced by either daily load path.
     */
    String subscriptionStatus, todayDate;
    /**
     * Static, so every instance shares one reference; onCreateView and refreshUserInfo both
     * reassign it to the same "login" preference file before reading it.
     */
    private static SharedPreferences loginPrefs;

    /**
     * Created in onCreateView and read again by refreshUserInfo, which relies on onCreateView
     * having run first, as the fragment lifecycle orders them.
     */
    DatabaseHelper userDatabase;

    /**
     * Looked up in the host activity's views rather than this fragment's layout, so that layout
     * must contain the view.
     */
    CircleImageView profileImage;

    /**
     * Reassigned from the same id inside loadNews, so both lookups point at one list.
     */
    private RecyclerView dynaContentList;

    /**
     * Filled only by showDailyArticle; the card that holds these views starts hidden in
     * onCreateView.
     */
    ImageView todayImage;
    TextView todayTitle, todayDetail;
    CardView dailyArticleCard;

    /**
     * Rebuilt on each daily load rather than kept from construction; SimpleDateFormat is not
     * thread-safe, and every use here is on the main thread.
     */
    SimpleDateFormat dateFormat;
    /**
     * Gets its click listener only inside the books success callback, so before that reply,
     * offline, or after a failed request, tapping it does nothing.
     */
    Button viewAllButton;

    ImageView videoThumbnail;

    ImageButton playButton;
    CardView videoCard;
    FrameLayout clickableFrame;
    /**
     * The video card and its views are filled by onVideoResponse, which also binds the play button
     * to the first streamed video.
     */
    TextView videoDetail, videoTitle;

    /**
     * Taken from the application object in onCreate, before onStart registers with it.
     */
    private SessionTracker sessionTracker;

    public Button pclButton;

    /**
     * Evaluates to "...HomeFragment" and tags most log lines here.
     */
    String logTag = "..." + HomeFragment.class.getSimpleName();

    /**
     * Null input does nothing. Input without a "devotionals" array only logs the parse error, and
     * an empty array leaves the card as it was. Only the first entry is drawn: its title and
     * excerpt are rendered as HTML and its photo is loaded by Glide.
     */
    private void showDailyArticle(String response) {
        if (response != null) {
            try {
                JSONObject object = new JSONObject(response);
                JSONArray data = object.getJSONArray("devotionals");

                if (data.length() > 0) {
                    JSONObject item = data.getJSONObject(0);

                    // Html.fromHtml turns markup such as <b> into styled text, so tags never
                    // appear literally.
                    todayTitle.setText(Html.fromHtml(item.getString("title")));
                    todayDetail.setText(Html.fromHtml(item.getString("excerpt")));

                    // Glide is bound to the title view's context, and centerCrop fills the image
                    // view, cropping the overflow.
                    Glide.with(todayTitle.getContext()).load(item.getString("photo_link")).centerCrop().into(todayImage);

                    // The card becomes visible only once every field above was read without a
                    // JSONException.
                    dailyArticleCard.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the volunteer form dialog from dialog_form. Its OK button is a view inside the
     * layout, not a builder button, so tapping it does not close the dialog on its own;
     * validateForm decides whether to dismiss.
     */
    private void showFormDialog() {

        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_form, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        TextView premTitle = dialogView.findViewById(R.id.txt_premium_content);

        EditText firstname = dialogView.findViewById(R.id.v_form_names);
        // Only name, email and country are reset to empty; the other inputs keep whatever the
        // layout sets.
        firstname.setText("");

        EditText emailAddress = dialogView.findViewById(R.id.v_form_email);
        emailAddress.setText("");

        EditText countryCode = dialogView.findViewById(R.id.v_form_countrycode);
        EditText phoneNo = dialogView.findViewById(R.id.v_form_phoneno);
        EditText countryName = dialogView.findViewById(R.id.v_form_country);
        countryName.setText("");
        EditText city = dialogView.findViewById(R.id.v_form_city);
        Spinner volunteerSpinner = dialogView.findViewById(R.id.spinnervolunteer);
        // Both spinners get their own listener instance; their selections are read later through
        // getSelectedItem.
        volunteerSpinner.setOnItemSelectedListener(new SpinnerItemListener());

        Spinner zoneSpinner = dialogView.findViewById(R.id.spinnerzone);
        zoneSpinner.setOnItemSelectedListener(new SpinnerItemListener());

        Button btnok = dialogView.findViewById(com.folioreader.R.id.buttonOk);
        // CANCEL is the only builder button, and it just dismisses the dialog without sending
        // anything.
        builder.setNegativeButton("CANCEL", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

        // The listener is attached after show(); it passes the dialog so validation can dismiss it
        // on success.
        btnok.setOnClickListener((view) -> {
           validateForm(firstname, emailAddress, countryCode, phoneNo, countryName, city,volunteerSpinner, zoneSpinner, alertDialog, view);
        });
    }

    /**
     * Checks phone, then country code, then city, and stops at the first empty one: that field
     * gets focus and an error while the dialog stays open. For example, phone "555", code "" and
     * city "" marks only the country code. Name, email, country and both spinners are never
     * required.
     */
    private void validateForm(EditText firstname, EditText emailAddress, EditText countryCode, EditText phoneNo, EditText countryName, EditText city, Spinner volunteerSpinner, Spinner zoneSpinner, AlertDialog alertDialog, View view){

        String selectedFirstName, fullEmailAddress, selectedCountryCode, selectedPhoneNo, selectedCountryName, selectedCity, selectedVolunteer, selectedZone;

        selectedFirstName = firstname.getText().toString();
        fullEmailAddress = emailAddress.getText().toString();
        selectedCountryCode = countryCode.getText().toString();
        selectedPhoneNo = phoneNo.getText().toString();
        selectedCountryName = countryName.getText().toString();
        selectedCity = city.getText().toString();
        // String.valueOf turns a null selection into the text "null", which is then sent as is.
        selectedVolunteer = String.valueOf(volunteerSpinner.getSelectedItem());
        selectedZone = String.valueOf(zoneSpinner.getSelectedItem());

        // isEmpty and equals("") test the same thing; whitespace alone counts as filled.
        if (selectedPhoneNo.isEmpty() || selectedPhoneNo.equals("")) {
            phoneNo.requestFocus();
            phoneNo.setError("Please Enter phone number");
        }
        else if (selectedCountryCode.isEmpty() || selectedCountryCode.equals("")) {
            countryCode.requestFocus();
            countryCode.setError("Please insert country code");
        }
        else if (selectedCity.isEmpty() || selectedCity.equals("")) {
            city.requestFocus();
            city.setError("Please enter your city");
        }
        else {
            // The dialog is dismissed before the network check, so when offline the toast appears
            // and the typed values are discarded.
            alertDialog.dismiss();
            if (AppPreferences.isNetworkAvailable(getActivity())) {
                submitForm(selectedFirstName, fullEmailAddress, selectedCountryCode, selectedPhoneNo, selectedCountryName, selectedCity, selectedVolunteer, selectedZone);
            } else {
                Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Shows a read-only dialog with the given title and message; DISMISS is its only button.
     */
    private void showMessageDialog(String responseMsg, String titleText) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.my_dialog, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        TextView premTitle = dialogView.findViewById(R.id.txt_premium_content);
        premTitle.setText(responseMsg);

        TextView txtTitle = dialogView.findViewById(R.id.premium_title);

        txtTitle.setText(titleText);

        builder.setNegativeButton("DISMISS", null);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends a POST with an empty parameter map to the daily article URL for today's date. Nothing
     * is sent when the fragment has no context.
     */
    private void loadDailyArticle() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();

        todayDate = dateFormat.format(date);
        // The date is appended with "&", so dailyArticleUrl must already carry a query string. The
        // date is four-digit year, then zero-padded month and day in ASCII digits, formatted in
        // the device's default time zone.
        String requestUrl = AppUtils.dailyArticleUrl + "&date=" + todayDate;
        Log.d(logTag, "Generated url: " + requestUrl);

        Context context = getContext();
        if (context != null) {
            RequestQueue requestQueue = ((App) context.getApplicationContext()).getRequestQueue();
            // The reply goes to onDailyArticleResponse and failures go to onDailyArticleError;
            // both run on the main thread, as Volley delivers them there.
            StringRequest loadDailyArticleRequest = new StringRequest(Request.Method.POST, requestUrl, this::onDailyArticleResponse, this::onDailyArticleError) {
                @Override
                protected Map<String, String> getParams() {
                    // No form fields are sent; everything the server needs is in the URL.
                    Map<String, String> params = new HashMap<String, String>();

                    return params;
                }
            };
            requestQueue.add(loadDailyArticleRequest);
        }
    }

    /**
     * The raw response is cached even when it fails to parse. The next onViewCreated reads it back
     * under the same key, and showDailyArticle ignores unparseable input. A reply that arrives
     * once the fragment is detached is dropped: the next onViewCreated asks again.
     */
    private void onDailyArticleResponse(String response) {

        Log.d(logTag, "daily article Response:::  " + response);
        if (getContext() == null) {
            return;
        }
        showDailyArticle(response);
        AppUtils.saveResponse(getContext(), "RESPONSE_KEY_DAILY_ARTICLE", response);
    }

    /**
     * Only logs, so the card keeps whatever the cached reply showed, or stays hidden.
     */
    private void onDailyArticleError(VolleyError error) {
        Log.e(logTag, "Daily article error: " + error.toString());
    }

    /**
     * Posts an empty form to the video URL. It calls getActivity() without a null check, so it
     * must run while the fragment is attached, as it does from onViewCreated.
     */
    private void loadVideo() {
        String requestUrl = AppUtils.videoUrl;
        RequestQueue queue = ((App) getActivity().getApplication()).getRequestQueue();
        StringRequest request = new StringRequest(Request.Method.POST, requestUrl, this::onVideoResponse, this::onVideoError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }
        };
        queue.add(request);
    }

    private void onVideoError(VolleyError error) {
        Log.e(logTag, "fetchVideo(): " + error.toString());
    }

    /**
     * Uses only the first entry of the "stream" array. A missing key or an empty array raises
     * JSONException before the card is shown, so it stays hidden.
     */
    private void onVideoResponse(String response) {

        Context context = getContext();
        if (context == null) {
            return;
        }

        try {
            JSONObject videoResponse = new JSONObject(response);
            JSONArray videoData = videoResponse.getJSONArray("stream");
            JSONObject video = videoData.getJSONObject(0);
            Log.d(logTag, "fetchVideo() response:  " + response);

            Glide.with(context).load(video.getString("src_thumbnail")).centerCrop().into(videoThumbnail);

            videoTitle.setText(video.getString("title"));
            videoDetail.setText(video.getString("sub_title"));

            // The listener captures this video object, so a later reply rebinds the button to that
            // newer video.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), WatchActivity.class);

                    try {
                        Log.d(logTag, "Clicked: play button with link: " + video.getString("src_link"));
                        intent.setData(Uri.parse(video.getString("src_link").replace("http://", "https://")));
                        intent.putExtra("EXTRA_VIDEO_TITLE", video.getString("title"));
                        intent.putExtra("EXTRA_VIDEO_DESCRIPTION", video.getString("sub_title"));
                        // WatchActivity receives the link as intent data, with the title, subtitle
                        // and fixed id as extras.
                        intent.putExtra("EXTRA_VIDEO_ID", "-1");
                        intent.setAction("com.google.android.exoplayer.demo.action.VIEW");
                        startActivity(intent);
                    } catch (JSONException e) {
                        Log.e(logTag, "error: " + e);
                        e.printStackTrace();
                    }
                }
            });
            Log.d(logTag, "fetchVideo() setting visible:  " + response);
            // Made visible last, so it never shows with the play button unbound.
            videoCard.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            Log.d(logTag, "fetchVideo() error():  ", e);
            e.printStackTrace();
        }
    }

    /**
     * Shortcut views bound in onCreateView; each one opens another screen or the form dialog.
     */
    private TextView testimonyMenu;
    private TextView notesMenu;
    private TextView giveMenu;
    private ImageView profileMenu;
    private TextView prayerRequestMenu;
    private ImageView qrcodeMenu;
    /**
     * Each open method starts one activity and ignores the clicked view it is passed.
     */
    private void openPrayerRequest(View view){
        startActivity(new Intent(getActivity(), PrayerRequestActivity.class));
    }

    private void openSubscription(View view){
        startActivity(new Intent(getContext(), SubscriptionActivityStripe.class));
    }

    private void openProfile(View view){
        startActivity(new Intent(getActivity(), ProfileActivity.class));
    }

    private void openTestimony(View view){
        startActivity(new Intent(getActivity(), NewTestimonyActivity.class));
    }

    private void openScanner(View view){
        startActivity(new Intent(getActivity(), ScannerActivity.class));
    }

    /**
     * Notes shortcut; it opens the volunteer form dialog rather than another activity.
     */
    private void onFormClicked(View view)
    {
        showFormDialog();
    }

    /**
     * Appends the Uri.encode'd email directly to formBaseUrl, so that constant must end with the
     * email parameter's "name=". For example, city "São Paulo" becomes "S%C3%A3o%20Paulo". All
     * data rides in the query string of a POST whose body is empty. The request is skipped when
     * the fragment is detached.
     */
    public void submitForm(String firstName, String emailAddress, String countryCode, String phoneNo, String countryName, String city, String selectedVolunteer , String selectedZone){
        String requestUrl = ApiConstants.formBaseUrl+Uri.encode(emailAddress)+"&names="+Uri.encode(firstName)+"&country_code="+Uri.encode(countryCode)+"&phoneno="+Uri.encode(phoneNo)+"&country="+Uri.encode(countryName)+"&city="+Uri.encode(city)+"&option="+Uri.encode(selectedVolunteer)+"&zone="+Uri.encode(selectedZone);
        URI uri = null;
        try {
            // Each value is already encoded, so "New York" is "New%20York" and "&" is "%26".
            uri = new URI(requestUrl.replace(" ", "%20"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        // Logs the final URL, including every personal field it carries, at error level.
        Log.e("link check->", String.valueOf(uri));

        FragmentActivity activity = getActivity();
        if (activity != null) {
            RequestQueue queue = ((App) activity.getApplication()).getRequestQueue();
            // A reply goes to handleFormResponse and a network failure to showNetworkError.
            StringRequest request = new StringRequest(Request.Method.POST, String.valueOf(uri), this::handleFormResponse, this::showNetworkError) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    return params;
                }
            };
            queue.add(request);
        }
    }

    /**
     * A dialog appears only for status 1. Other statuses, a missing "comment" key or unparseable
     * JSON show nothing to the user, nor does a reply that arrives once the fragment is detached.
     */
    private void handleFormResponse(String response) {
        if (getActivity() == null) {
            return;
        }

        int status;
        String comment;
        try {
            JSONObject formResponse = new JSONObject(response);
            status = formResponse.getInt("status");
            comment = formResponse.getString("comment");
            if (status == 1){
                showMessageDialog(comment, "SUCCESS");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Shows one generic toast whatever the error was, and only when an activity is attached; the
     * VolleyError itself is not shown.
     */
    private void showNetworkError(VolleyError error) {
        FragmentActivity fragmentActivity = getActivity();

        if (fragmentActivity != null) {
            Toast.makeText(fragmentActivity, getString(R.string.unexpected_network_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only defers to the superclass; no setup depends on the context here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        // getActivity() is non-null during onCreate, and the application is cast to App, so the
        // host must use that application class.
        sessionTracker = ((App) getActivity().getApplication()).getSessionTracker();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater built from the activity rather than the one passed in.
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_scdhome, container, false);

        playButton = view.findViewById(R.id.btn_featured_video_top);

        videoCard = view.findViewById(R.id.video_material_card);
        // Hidden until onVideoResponse parses a video, so a failed fetch leaves no empty card.
        videoCard.setVisibility(View.GONE);

        videoTitle = view.findViewById(R.id.video_title);

        videoThumbnail = view.findViewById(R.id.img_featured_video_thumbnail);

        videoDetail = view.findViewById(R.id.detail);

        clickableFrame = view.findViewById(R.id.clickable_x1);

        dailyArticleCard = view.findViewById(R.id.daily_article_card);
        // Hidden until showDailyArticle parses at least one entry, from the cache or the network.
        dailyArticleCard.setVisibility(View.GONE);

        // Tapping the daily card opens DailyArticleFragment as a dialog under this fragment's
        // child fragment manager, so it belongs to this fragment.
        clickableFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(logTag, "Clicked!!!!");
                DailyArticleFragment fragment = DailyArticleFragment.newInstance(30);
                fragment.show(getChildFragmentManager(), "dialog");
            }
        });

        todayImage = view.findViewById(R.id.img_today);
        todayTitle = view.findViewById(R.id.title_home);
        todayDetail = view.findViewById(R.id.detail_home);

        TextView excerpt = view.findViewById(R.id.excerpt);
        TextView dateText = view.findViewById(R.id.date);
        TextView longContent = view.findViewById(R.id.long_content);
        TextView option = view.findViewById(R.id.option);
        TextView confession = view.findViewById(R.id.confession);
        TextView furtherStudy = view.findViewById(R.id.further_study);

        TextView oneYear = view.findViewById(R.id.one_year_bible_reading_plan);
        TextView twoYear = view.findViewById(R.id.two_year_bible_reading_plan);
        TextView openScripture = view.findViewById(R.id.opening_scripture);
        Button btnOneYear = view.findViewById(R.id.btn_one_year_bible_reading_plan);
        Button btnTwoYear = view.findViewById(R.id.btn_two_year_bible_reading_plan);

        //InitializeAllObject
        VerseDatabase verseDatabase = new VerseDatabase(getActivity());
        cacheDatabase = new CacheDatabase(getActivity());
        AppInitializer appInitializer = new AppInitializer(getActivity());

        userDatabase = new DatabaseHelper(getActivity());
        DownloadDatabase readerDatabase = new DownloadDatabase(getActivity());

        // Keeps the soft keyboard hidden when the screen opens, even though the layout contains an
        // EditText.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        float scaleFactor = metrics.density;

        // Converts pixels to dp only for the log; for example 1080 px at density 3.0 gives 360 dp.
        float dpWidth = screenWidth / scaleFactor;
        Log.e("width>>", String.valueOf(dpWidth));
        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        subscriptionStatus = loginPrefs.getString("subscription_status", null);
        String userName = loginPrefs.getString("userName", null);

        // These greeting and profile views come from the host activity's layout, so they must
        // exist there or the setText calls throw.
        greetName = getActivity().findViewById(R.id.greet_name);
        greetName.setText(userName);
        greetTitle = getActivity().findViewById(R.id.greet_title);
        profileImage = getActivity().findViewById(R.id.imageView);
        // A null email is passed straight through to the lookup. When a row exists, its local
        // image path is decoded; BitmapFactory returns null for a missing file, which clears the
        // image.
        Cursor check = userDatabase.getUserProfile(loginPrefs.getString("userEmail", null));
        if (check != null && check.moveToFirst()) {
            String img_url = check.getString(check.getColumnIndex("local_img_url"));
            Bitmap bitmap = BitmapFactory.decodeFile(img_url);
            profileImage.setImageBitmap(bitmap);
        }
        // The cursor is closed whether or not it had a row.
        if (check != null) {
            check.close();
        }
        // Overwrites the greeting title with a fixed Arabic text on every view creation.
        greetTitle.setText("أهلا بك ");

        Button allcommentbtn = view.findViewById(R.id.button_allComment_scd);
        TextView bookname = view.findViewById(R.id.textView_bookName_scd);
        TextView bookauthor = view.findViewById(R.id.textView_authorName_scd);
        relatedBookList = view.findViewById(R.id.recyclerView_relatedBook_scd_1);
        dynaContentList = view.findViewById(R.id.rv_dyna_content);
        relatedBookLayout = view.findViewById(R.id.linearLayout_relatedBook_scdetail);
        noBookFoundText = view.findViewById(R.id.textView_noBookFound_scdetail);
        noCommentText = view.findViewById(R.id.textView_noComment_scdetail);
        TextView ratingBar = view.findViewById(R.id.textView_ratingCount_scd);
        TextView countView = view.findViewById(R.id.textView_view_scd);
        ImageView postComment = view.findViewById(R.id.imageView_dialogBox_comment);
        EditText editTextcmt = view.findViewById(R.id.editText_dialogbox_comment);
        ImageView imgFav = view.findViewById(R.id.image_favorite);
        ImageView imgDownload = view.findViewById(R.id.image_download);
        ImageView imgRead = view.findViewById(R.id.image_read);
        ImageView imgReport = view.findViewById(R.id.image_report);
        LinearLayout lin_main = view.findViewById(R.id.linearLayout_main);
        LinearLayout lay_report = view.findViewById(R.id.lay_report);
        TextView txtdesc = view.findViewById(R.id.text_desc_title);
        TextView txtcmt = view.findViewById(R.id.text_cmt_title);
        TextView txtrel = view.findViewById(R.id.text_related_title);
        viewAllButton = view.findViewById(R.id.button_viewall_scd);
        LinearLayout lin_menu = view.findViewById(R.id.lin_menu);
        relatedBookLayout.setVisibility(View.VISIBLE);
        noBookFoundText.setVisibility(View.GONE);
        noCommentText.setVisibility(View.GONE);
        // Fixed size and a cache of 20 off-screen item views avoid relayout and rebinding while
        // scrolling the horizontal book row.
        relatedBookList.setHasFixedSize(true);
        relatedBookList.setItemViewCacheSize(20);
        relatedBookList.setNestedScrollingEnabled(false);
        LinearLayoutManager relatedBookLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        relatedBookList.setLayoutManager(relatedBookLayoutManager);
        relatedBookList.setFocusable(false);
        relatedBookList.setNestedScrollingEnabled(false);
        LinearLayout lay_download = view.findViewById(R.id.lay_download);
        LinearLayout lay_favorite = view.findViewById(R.id.lay_favorite);
        LinearLayout lay_read = view.findViewById(R.id.lay_read);

        pclButton = view.findViewById(R.id.pcl_button);

        prayerRequestMenu = view.findViewById(R.id.menu_prayer_request);
        giveMenu = view.findViewById(R.id.menu_give);
        profileMenu = view.findViewById(R.id.menu_profile);
        testimonyMenu = view.findViewById(R.id.menu_testimony);
        qrcodeMenu = view.findViewById(R.id.menu_qrcode);
        notesMenu = view.findViewById(R.id.menu_notes);
        // Each shortcut forwards its click to the matching open method, or to the form dialog for
        // notes.
        prayerRequestMenu.setOnClickListener((view2) -> openPrayerRequest(view2));

        giveMenu.setOnClickListener((view2) -> openSubscription(view2));

        profileMenu.setOnClickListener((view2) -> openProfile(view2));

        testimonyMenu.setOnClickListener((view2) -> openTestimony(view2));

        qrcodeMenu.setOnClickListener((view2) -> openScanner(view2));

        notesMenu.setOnClickListener((view2) -> onFormClicked(view2));

        // Connectivity is checked once per view creation. Online starts the books fetch and
        // DevotionalService; offline copies the bundled home asset into the cache database, which
        // needs cacheDatabase from above.
        if (AppPreferences.isNetworkAvailable(getActivity())) {
            loadBooks();
            getActivity().startService(new Intent(getActivity(), DevotionalService.class));
        } else {
            loadHomeFromAssets();
            Toast.makeText(getActivity(), getResources().getString(R.string.internet_connection), Toast.LENGTH_SHORT).show();
        }

        // The ad link is only logged with the subscription status appended; nothing is requested.
        if (AppPreferences.isNetworkAvailable(getActivity())) {
            Log.e("check_ad_link", ApiConstants.adLink + subscriptionStatus);
        }

        // Opens a fixed web page in whatever app handles ACTION_VIEW for that address.
        pclButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.kingsch.at/timeline"));
                startActivity(intent);
            }
        });

        //news api call
        List<NewsItem> list = new ArrayList<>();
        ((App) getActivity().getApplication()).getRequestQueue().add(new JsonObjectRequest(Request.Method.GET, "https://api.publisher.example/api_v1/?news&lang=arabic", null,
                response -> {
                    loadNews(list, view, response);
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("newsres", error.toString());
                    }
                }
        ));


        return view;
    }

    /**
     * Each entry must carry id, title, content, img_url, db_timestamp and call_to_action; a
     * missing key aborts the loop. The adapter is then never set, though earlier items remain in
     * the list. The summary is copied from content.
     */
    private void loadNews(List<NewsItem> list, View view, JSONObject response)
    {
        try {
            Log.e("newsres",response.toString());
            // Re-parses a string copy of the reply, so edits to obj never touch the Volley object.
            JSONObject obj = new JSONObject(response.toString());
            JSONArray jsonArray = obj.getJSONArray("response");
            Log.e("newsres",jsonArray.toString());
            for (int i=0; i< jsonArray.length(); i++){
                JSONObject jobject = jsonArray.getJSONObject(i);
                Log.e("JARRAY2", jsonArray.toString());
                Log.e("JOBJECT", jobject.toString());
                Log.e("JOBJECT2", jobject.getString("title"));
                Log.e("URL", jobject.getString("call_to_action"));
                NewsItem newsItem = new NewsItem();
                newsItem.id = jobject.getString("id");
                newsItem.title = jobject.getString("title");
                newsItem.content = jobject.getString("content");
                newsItem.summary = jobject.getString("content");
                // Strips every backslash from the image URL; for example a\/b becomes a/b.
                newsItem.imageUrl = jobject.getString("img_url").replace("\\","");
                newsItem.timestamp = jobject.getString("db_timestamp");
                newsItem.callToAction = jobject.getString("call_to_action");
                list.add(newsItem);
            }
            dynaContentList = view.findViewById(R.id.rv_dyna_content);
            dynaContentList.setHasFixedSize(true);
            dynaContentList.setItemViewCacheSize(20);
            dynaContentList.setNestedScrollingEnabled(false);
            // With no items, no layout manager or adapter is set, so the list shows nothing.
            if (!list.isEmpty())
            {
                LinearLayoutManager dynaContentListLayoutManager = new LinearLayoutManager(getActivity());
                dynaContentList.setLayoutManager(dynaContentListLayoutManager);

                NewsAdapter newsAdapter = new NewsAdapter(getActivity(),list);
                dynaContentList.setAdapter(newsAdapter);
            }
        } catch (JSONException e) {
            Log.e("newsres", e.toString());
        }
    }


    /**
     * Reloads the profile image on every resume, including a return from the profile screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshUserInfo();
    }

    @Override
    public void onStart() {
        super.onStart();

        sessionTracker.register(this);
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, mirroring onStart, so no session callback reaches a
        // stopped fragment.
        sessionTracker.unregister(this);
        super.onStop();
    }

    /**
     * Repeats the preference and profile-image lookup from onCreateView, using the userDatabase
     * created there.
     */
    private void refreshUserInfo() {
        loginPrefs = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
        subscriptionStatus = loginPrefs.getString("subscription_status", null);
        Log.e("on refresh session-->", String.valueOf(subscriptionStatus));

        Cursor check = userDatabase.getUserProfile(loginPrefs.getString("userEmail", null));
        if (check != null && check.moveToFirst()) {
            String img_url = check.getString(check.getColumnIndex("local_img_url"));
            Bitmap bitmap = BitmapFactory.decodeFile(img_url);
            profileImage.setImageBitmap(bitmap);
        }
        if (check != null) {
            check.close();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // load static response to be immediately shown. Actual response will be loaded
        // from the network
        showDailyArticle(AppUtils.loadResponse(getContext(), "RESPONSE_KEY_DAILY_ARTICLE"));
        // The network fetches start only after the cached article has been drawn; the daily and
        // video requests do not depend on each other.
        loadDailyArticle();
        loadVideo();
    }

    /**
     * Clears the shared static book list before the request, so any other reader sees it empty
     * until the reply arrives, or for good if the request fails.
     */
    private void loadBooks() {
        ApiConstants.allBooks.clear();

        AsyncHttpClient client = new AsyncHttpClient();
        client.get("https://api.publisher.example/api_v1/?books&lang=arabic", null, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // new String(byte[]) uses the platform charset, which is UTF-8 on Android.
                String userResponse = new String(responseBody);
                Log.d("Response", userResponse);

                try {
                    JSONObject obj = new JSONObject(userResponse);
                    JSONArray jsonArray = obj.getJSONArray("response");

                    List<Book> bookList = new ArrayList<>();
                    ArrayList<BookSection> dummySectionList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject bookObject = jsonArray.getJSONObject(i);

                        String bookId = bookObject.getString("id");
                        String bookName = bookObject.getString("book_title");
                        String bookDesc = bookObject.getString("book_description");
                        String bookCoverImage = bookObject.getString("book_cover_img");
                        String bookBackground = bookObject.getString("book_bg_img");
                        String bookFile = bookObject.getString("book_file_type");
                        String bookAuthor = bookObject.getString("book_author");

                        // Each book is built twice with identical fields: once for the local list
                        // and once for the shared static list that feeds the adapter.
                        bookList.add(new Book(bookId, bookName, bookDesc, bookBackground, bookCoverImage, bookFile, "", "0", "0", "0", bookAuthor,bookList,dummySectionList));
                        ApiConstants.allBooks.add(new Book(bookId, bookName, bookDesc, bookBackground, bookCoverImage, bookFile, "", "0", "0", "0", bookAuthor,bookList,dummySectionList));
                    }
                    // The HTTP callback can arrive after the fragment is detached. The adapter is
                    // attached only while the fragment is added and the response held a book.
                    if (isAdded() && !ApiConstants.allBooks.isEmpty()) {
                        // The adapter receives only the first book's sections, not the whole book
                        // list.
                        BookAdapter relatedBookAdapter = new BookAdapter(getActivity(), ApiConstants.allBooks.get(0).getSections());
                        relatedBookList.setAdapter(relatedBookAdapter);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This runs even when parsing failed. The tap replaces the main frame with
                // TranslationsFragment tagged "most"; commit only schedules the swap, so the flag
                // is set before the new fragment starts.
                viewAllButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        transaction.replace(R.id.framlayout_main, new TranslationsFragment(), "most");
                        transaction.commit();
                        AppPreferences.openedFromMost = true;
                    }
                });
            }

            // Failures are ignored: the static list stays empty and View all stays unbound.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Offline path: reads the bundled home_sept.txt asset and stores it in the cache database
     * under "home" with today's date. readLine drops line breaks, so lines are joined directly.
     * cacheDatabase must already exist, as onCreateView creates it first.
     */
    public void loadHomeFromAssets() {
        dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = new Date();
        todayDate = dateFormat.format(date);
        StringBuffer sbuffer = new StringBuffer();
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("home_sept.txt")));
            String line;
            while ((line = buffer.readLine()) != null) {
                sbuffer.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            try {
                buffer.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        String response = sbuffer.toString();

        Log.i("JSON HOME FILE", response);

        // The insert result is only logged; nothing on screen changes either way.
        boolean isSqliteSuccess = cacheDatabase.insert("home", response, todayDate);

        if (isSqliteSuccess) {
            Log.e("(json)sqlite--->", "insert OK at " + todayDate);
        } else {
            Log.e("(json)sqlite--->", "someting wrong" + todayDate);
        }

    }

    @Override
    public void e() {
        // nothing to do
    }
}
