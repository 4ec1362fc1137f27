/*
 * Takes a card payment through the Stripe SDK, either for a book named by the launching intent or
 * for a donation amount the user types, and then records it on the app's server. A tap on pay
 * posts the amount in cents to the server, whose JSON reply supplies a publishable key and a
 * client secret; these build a Stripe client that confirms the card entered in the widget. The SDK
 * reports back through onActivityResult to PaymentResultCallback. On success with a matching
 * amount, it calls the book purchase endpoint if bookId was set, and the donation endpoint if not.
 * Server replies end in a thank-you or failure dialog that finishes the activity, and network
 * errors offer a retry.
 */
package com.velronix.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;
import com.velronix.R;
import com.velronix.Util.App;
import com.velronix.Util.AppPreferences;
import com.velronix.Util.AppUtils;
import com.velronix.model.CustomStringRequest;
import com.stripe.android.ApiResultCallback;
import com.stripe.android.PaymentIntentResult;
import com.stripe.android.Stripe;
import com.stripe.android.model.ConfirmPaymentIntentParams;
import com.stripe.android.model.PaymentIntent;
import com.stripe.android.model.PaymentMethodCreateParams;
import com.stripe.android.model.StripeIntent;
import com.stripe.android.view.CardInputWidget;

import f.j.b.g_2;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import o.x;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionActivityStripe extends AppCompatActivity {
    MaterialButton payButton;
    TextView titleView;
    LinearLayout payLayout;
    TextInputLayout amountLayout;
    EditText amountInput;
    /**
     * Amount to charge, in cents. It is fixed in onCreate from the book price or set on each tap
     * from the typed amount, then sent to the server and later compared with the confirmed
     * intent's amount.
     */
    int amountInCents = 0;
    /**
     * Shared static spinner: each network or SDK step shows it and hides payLayout, and the result
     * handlers reverse both.
     */
    static ProgressBar progressBar;
    ProgressDialog  progressDialog;
    /**
     * Intent action that switches the screen to book purchase mode; any other action, including
     * none, means donation mode.
     */
    String expectedAction = "ACTION_BUY_BOOK";
    /**
     * Stays null in donation mode, which is how the payment success path chooses between
     * sendDonation and updateBookPurchaseServer.
     */
    String bookId;
    double bookPrice;
    static String logTag = "..." + SubscriptionActivityStripe.class.getSimpleName();
    /**
     * Set by initStripe from the server reply and used by confirmPayment to tie the entered card
     * to that payment intent.
     */
    private String clientSecret;
    private static SharedPreferences loginPrefs;
    static String sessionUserName, sessionUserEmail;
    /**
     * Built anew from each server reply, so it exists only after an intent request has succeeded.
     */
    private Stripe stripe;

    public SubscriptionActivityStripe() {
        new x();
    }

    /**
     * Wires the views and picks the mode from the intent action; the pay button listener checks
     * the action again on every tap.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(SubscriptionActivityStripe.this, getResources().getColor(R.color.colorPrimaryDark));
        setContentView(R.layout.activity_subscription_stripe);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.give));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        new g_2(this);

        titleView = findViewById(R.id.title);
        progressDialog = new ProgressDialog(this);
        // The wait dialog can't be cancelled by the user, so it stays up until a result handler
        // hides or cancels it.
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        amountLayout = findViewById(R.id.input_layout_amount);
        amountInput = findViewById(R.id.edt_amount);
        payLayout = findViewById(R.id.linear_layout_pay_settings);
        progressBar = findViewById(R.id.progress_bar);
        LinearLayout cardWidgetContainer = findViewById(R.id.card);
        progressBar.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        payButton = findViewById(R.id.btn_prem_1);
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In book mode amountInCents was already fixed from the price, so the tap goes
                // straight to the server.
                if (expectedAction.equals(getIntent().getAction())) {
                    requestPaymentIntent();
                }
                else {
                    try {
                        // Only whole numbers parse: "5" gives 500 cents, while "5.5" or an empty
                        // field throws into the catch, leaving amountInCents unchanged and no
                        // request sent.
                        int amount = Integer.parseInt(amountInput.getText().toString());
                        amountInCents = amount * 100;

                        requestPaymentIntent();

                    } catch (NumberFormatException e) {
                        Toast.makeText(getBaseContext(), getString(R.string.please_enter_valid_amount), Toast.LENGTH_LONG).show();
                        amountInput.setError(getString(R.string.please_enter_valid_amount));
                       e.printStackTrace();
                    }
                }

            }
        });

        // Book mode hides the amount field and takes the price from the BOOK_PRICE extra; the int
        // cast drops any fraction, so "2.50" becomes 250 cents.
        if (expectedAction.equals(getIntent().getAction())) {
            amountLayout.setVisibility(View.GONE);
            bookId = getIntent().getStringExtra("BOOK_ID");
            String currentPrice = getIntent().getStringExtra("BOOK_PRICE");
            bookPrice = Double.parseDouble(currentPrice);
            amountInCents = (int) (bookPrice * 100);
            Log.d(logTag, "supplied book id: " + bookId );
            Log.d(logTag, "amount to be sent to stripe: " + amountInCents);
            titleView.setText(getString(R.string.buy_book));
            payButton.setText(getString(R.string.pay));
        }
        else {
            titleView.setText(getString(R.string.sponsor_rhapsody_free_distribution));
            payButton.setText(getString(R.string.give));
        }
    }

    /**
     * Clears the card fields and starts over with a fresh payment intent; reached from the Restart
     * Payment button that showAlert can offer.
     */
    private void onRestartPayment(DialogInterface dialogInterface, int which) {
        CardInputWidget cardInputWidget = findViewById(R.id.cardInputWidget);
        cardInputWidget.clear();
        requestPaymentIntent();
    }

    /**
     * Parses the server reply as a flat map of strings and accepts the publishable key under
     * either capitalization. requireNonNull throws if the reply is null or lacks both keys.
     * Confirmation then starts at once with whatever card is in the widget.
     */
    private void initStripe(String response) {
            Map<String, String> map = new Gson().fromJson(
                    Objects.requireNonNull(response), new TypeToken<Map<String, String>>() {}.getType()
            );

            String publishableKey = map.get("publishableKey");
            if (publishableKey == null) publishableKey = map.get("publishablekey");

            clientSecret = map.get("clientSecret");

            stripe = new Stripe(
                    getApplicationContext(),
                    Objects.requireNonNull(publishableKey)
            );
            confirmPayment();

    }

    /**
     * Hides the pay controls behind the spinner and posts the JSON body; the reply goes to
     * onPaymentIntentResponse, and a failure goes to onPaymentIntentError.
     */
    private void requestPaymentIntent() {
        progressBar.setVisibility(View.VISIBLE);
        payLayout.setVisibility(View.GONE);

        CustomStringRequest customStringRequest = new CustomStringRequest(Request.Method.POST,
                "https://api.reader-app.example/create.php",
                this::onPaymentIntentResponse,
                this::onPaymentIntentError) {

            @Override
            public byte[] getBody() {
                // The amount travels as a quoted string in cents, so 500 gives "amount":"500",
                // alongside a fixed currency and item id.
                String json = "{\"currency\":\"usd\",\"amount\":\""+amountInCents+"\",\"items\":[{\"id\":\"photo_subscription\"}]}";
                Log.d(logTag, "json onfo sent to server: " + json);

                return json.getBytes();
            }

            @Override
            protected Map<String, String> getParams() {
                return super.getParams();
            }
        };

        ((App) getApplication()).getRequestQueue().add(customStringRequest);
    }

    /**
     * Restores the pay controls before passing the reply on; confirmPayment hides them again only
     * when the card entry is complete.
     */
    private void onPaymentIntentResponse(String response) {
        progressBar.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);
        initStripe(response);
    }

    /**
     * Leaves clientSecret and stripe unchanged, so a later tap simply requests a new intent.
     */
    private void onPaymentIntentError(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        payLayout.setVisibility(View.VISIBLE);

        Context context = getBaseContext();
        if (context != null) {
            Log.e(logTag, "network error in startCheckout2(): " + error.toString());
            Toast.makeText(context, getString(R.string.unexpected_network_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Records the book purchase with a GET. Only the email is URL-encoded; the language and book
     * id are appended as they are.
     */
    private void updateBookPurchaseServer() {

        String url = "https://api.reader-app.example/?purchase&add&email="+Uri.encode(AppUtils.getUserEmail(getBaseContext()))+"&lang="+ AppUtils.getLanguage()+"&bookid="+bookId;
        Log.d(logTag, "Url sent in updateBookPurchaseServer()" + url);

        CustomStringRequest bookPurchaseRequest = new CustomStringRequest(Request.Method.GET, url,
                this::onBookPurchaseResponse,
                this::onBookPurchaseError) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        ((App) getApplication()).getRequestQueue().add(bookPurchaseRequest);
    }

    /**
     * Expects a JSON object with an integer status. A status of 1 means the purchase was recorded
     * and shows the thank-you dialog; any other value shows a failure dialog whose OK finishes the
     * activity. A reply that is not such JSON is only logged, and no dialog appears.
     */
    private void onBookPurchaseResponse(String response) {
        Log.d(logTag, "updateBookPurchaseServer() response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            int status = jsonObject.getInt("status");
            if (status == 1) {
                Log.d(logTag, " updateBookPurchaseServer() returned: " + response);
                Log.d(logTag, " updateBookPurchaseServer() starting thank you dialog");

                progressDialog.cancel();
                showThankYouDialog(R.string.your_transaction_has_been_successful_thx);
            }
            else {
                showResponseDialog(getString(R.string.transaction_failed_try_again), getString(R.string.payment_failed), "false");
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
            Log.e(logTag, "Fatal JSON ERROR WHILE sending data to server after book purchase: " + e.toString());
        }
    }

    /**
     * The retry dialog is not cancelable and has only the retry button, so the user leaves it only
     * by repeating the same request.
     */
    private void onBookPurchaseError(VolleyError error) {
        Log.d(logTag, " updateBookPurchaseServer() error: " + error.toString());
        Context context = getBaseContext();
        if (context != null) {
            progressDialog.hide();
            new MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(getString(R.string.unexpected_network_error))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            updateBookPurchaseServer();

                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }


    /**
     * Reports the donation with a GET built from the saved user name, email, country and zone. The
     * amount is the raw text of the field in whole units, not cents. The progress dialog covers
     * the screen until a reply arrives.
     */
    public void sendDonation() {
        progressDialog.show();
        String names = AppUtils.getUserName(getBaseContext());
        String email = AppUtils.getUserEmail(getBaseContext());
        String country = AppUtils.getCountry(getBaseContext());
        String amount = amountInput.getText().toString();
        String transactionId = null;

        String url = "https://api.reader-app.example/index.php?donation&names="+Uri.encode(names)+"&email="+Uri.encode(email)+"&country="+Uri.encode(country)+"&amount="+amount+"&currency="+"usd"+"&txn_id="+transactionId+"&device_date="+ AppUtils.getDeviceDate()+"&device_id&status=Complete&pay_method=stripe&zone_name="+ AppUtils.getSavedString(getBaseContext(), "KEY_ZONE_NAME", "")
                +"&zone_id="+ AppUtils.getSavedString(getBaseContext(), "KEY_ZONE_ID", "")+"&lang="+AppUtils.getLanguage();

        URI uri = null;
        try {
            // Spaces become %20 so that values containing spaces still form a valid URI; a
            // URISyntaxException is only printed.
            uri = new URI(url.replace(" ", "%20"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        // The application context is cast to App, whose shared request queue runs the call.
        Context context = getApplicationContext();
        if (context!= null) {
            CustomStringRequest sponsorshipTransactionRequest = new CustomStringRequest(Request.Method.GET, String.valueOf(uri),
                    this::onDonationSuccess,
                    this::onDonationError) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    return params;
                }
            };
            ((App) context).getRequestQueue().add(sponsorshipTransactionRequest);
        }
    }

    /**
     * Any reply, whatever its content, counts as success and ends in the thank-you dialog.
     */
    private void onDonationSuccess(String response) {
        progressDialog.cancel();
        showThankYouDialog(R.string.thank_you_for_sponsoring_rhapsody_free_distribution);
    }

    /**
     * Same non-cancelable retry loop as onBookPurchaseError; each retry reruns sendDonation, which
     * shows the progress dialog again.
     */
    private void onDonationError(VolleyError error) {
        Context context = getBaseContext();
        if (context != null) {
            progressDialog.hide();
            new MaterialAlertDialogBuilder(this)
                    .setTitle(getString(R.string.error_title))
                    .setMessage(getString(R.string.unexpected_network_error))
                    .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendDonation();
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * The success flag is compared as the text "true": that value opens MainActivity on OK, and
     * any other value finishes this activity.
     */
    private void showResponseDialog(String description, String title, final String success) {
            String positiveText = "OK";
            // The view is inflated against the content root only for its layout params and is not
            // attached; the builder attaches it to the dialog.
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_response, viewGroup, false);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setView(dialogView);
            TextView myTitle = dialogView.findViewById(R.id.txt_response_title);
            TextView dialogContent = dialogView.findViewById(R.id.txt_response_content);
            dialogContent.setText(description);
            myTitle.setText(title);

            builder.setPositiveButton(positiveText, (dialog, which) -> onResponseDialogClosed(success, dialog, which));

            AlertDialog appcompatDialog = builder.create();
            appcompatDialog.show();
    }

    private void onResponseDialogClosed(String success, DialogInterface dialog, int which) {
            if (success.equals("true")) {
                Intent intent = new Intent(SubscriptionActivityStripe.this, MainActivity.class);
                startActivity(intent);
            } else {
                finish();
            }

    }

    /**
     * Shows a thank-you message that only its Close button can dismiss; closing finishes the
     * activity.
     */
    private void showThankYouDialog(int resId) {
        final String positiveText = getResources().getString(R.string.close);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.my_dialog_response, viewGroup, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);
        builder.setCancelable(false);

        TextView myTitle = dialogView.findViewById(R.id.txt_response_title);
        TextView dialogContent = dialogView.findViewById(R.id.txt_response_content);

        dialogContent.setText(resId);
        myTitle.setText(R.string.thank_you);

        builder.setPositiveButton(positiveText, (dialog, which) -> onThankYouClosed(dialog, which));

        AlertDialog appcompatDialog = builder.create();
        appcompatDialog.show();
    }

    private void onThankYouClosed(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * getPaymentMethodCreateParams gives null when the card entry is incomplete or invalid; then
     * nothing is sent and the pay controls stay visible. Otherwise the SDK confirms the intent,
     * may open its own authentication screen, and reports back through onActivityResult.
     */
    void confirmPayment() {
        CardInputWidget cardInputWidget = findViewById(R.id.cardInputWidget);
        PaymentMethodCreateParams params = cardInputWidget.getPaymentMethodCreateParams();
        if (params != null) {

            // show loading indicator
            progressBar.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);

            ConfirmPaymentIntentParams confirmParams = ConfirmPaymentIntentParams
                    .createWithPaymentMethodCreateParams(params, clientSecret);
            stripe.confirmPayment(this, confirmParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode,
                                    Intent data) {
        // Every result is handed to the SDK, which ignores request codes not its own and calls
        // PaymentResultCallback with the refreshed intent.
        super.onActivityResult(requestCode, resultCode, data);

        stripe.onPaymentResult(
                requestCode,
                data,
                new PaymentResultCallback(this)
        );
    }

    /**
     * restartPayment chooses the button: one that clears the card and requests a new intent, or a
     * plain Ok that only closes the dialog.
     */
    private void showAlert(
            String title,
            String message,
            boolean restartPayment
    ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message);
        if (restartPayment) {
            builder.setPositiveButton("Restart Payment", (dialog, which) -> onRestartPayment(dialog, which));
        } else {
            builder.setPositiveButton("Ok", null);
        }
        AlertDialog appcompatDialog = builder.create();
        appcompatDialog.show();
    }

    /**
     * Holds the activity weakly; a result that arrives after the activity is gone is dropped by
     * the null checks.
     */
    private final class PaymentResultCallback implements ApiResultCallback<PaymentIntentResult> {
        private final WeakReference<SubscriptionActivityStripe> activityRef;

        PaymentResultCallback(@NonNull SubscriptionActivityStripe activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onSuccess(@NonNull PaymentIntentResult result) {

            final SubscriptionActivityStripe activity = activityRef.get();
            if (activity == null) {
                return;
            }

            PaymentIntent paymentIntent = result.getIntent();
            StripeIntent.Status status = paymentIntent.getStatus();
            // Statuses other than the two handled here only restore the pay controls at the end.
            // When RequiresPaymentMethod carries no last error, requireNonNull throws.
            if (status == StripeIntent.Status.Succeeded) {
                // Payment completed successfully

                Log.d(logTag, "payment completed successfully: " + paymentIntent.getAmount());

                // The charged amount must equal the amount this screen asked for; on a mismatch
                // only a toast appears and nothing is recorded on the server.
                if (paymentIntent.getAmount() != amountInCents) {
                    Toast.makeText(getBaseContext(), "Error: 0888", Toast.LENGTH_LONG).show();
                }
                else {
                    // Reloads the stored login name and email into the static session fields
                    // before the server call.
                    loginPrefs = getSharedPreferences("login", Context.MODE_PRIVATE);

                    AppPreferences.refresh();
                    sessionUserName = loginPrefs.getString("userName", null);
                    sessionUserEmail = loginPrefs.getString("userEmail", null);

                    Log.d(logTag, "Book ID: " + bookId );
                    if (bookId == null) {
                        sendDonation();
                    }
                    else {
                        updateBookPurchaseServer();
                    }

                }
            } else if (status == StripeIntent.Status.RequiresPaymentMethod) {
                // Payment failed
                activity.showAlert(
                        getString(R.string.payment_failed),
                        Objects.requireNonNull(paymentIntent.getLastPaymentError()).getMessage(),
                        false
                );
            }
            // Runs for every status, so the spinner is hidden even when a success goes on to a
            // server call.
            progressBar.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
        }

        /**
         * Shows the exception text with only an Ok button, so the user starts over by tapping pay
         * again.
         */
        @Override
        public void onError(@NonNull Exception e) {
            final SubscriptionActivityStripe activity = activityRef.get();
            if (activity == null) {
                return;
            }

            // Payment request failed
            activity.showAlert(getString(R.string.error_title), e.toString(), false);
            progressBar.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Delegates to the back behaviour and returns true to mark up navigation as handled.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
