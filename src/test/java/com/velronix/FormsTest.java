/*
 * Robolectric tests of the testimony, prayer request and payment screens, run under the freshApp
 * rule with a signed-in user whose status is inactive. The form tests fill in and submit fields,
 * then read the outcome from the latest toast and from view visibilities. The payment tests type a
 * card, tap pay, answer the activity started for result, and then read the dialog that follows.
 * One purchase test also opens the store to check that the bought book is listed among the
 * purchases.
 */
package com.velronix;

import static com.velronix.TestSupport.dialog;
import static com.velronix.TestSupport.text;
import static com.velronix.TestSupport.toast;
import static com.velronix.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.stripe.android.Stripe;
import com.velronix.Activity.MainActivity;
import com.velronix.Activity.NewTestimonyActivity;
import com.velronix.Activity.PrayerRequestActivity;
import com.velronix.Activity.SubscriptionActivityStripe;
import com.velronix.Util.AppUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FormsTest {

    @Rule
    public final TestRule freshApp = TestSupport.freshApp();

    @Before
    public void setUp() {
        // Every test here runs as this user, and the testimony form's prefilled name and email
        // come from this sign-in.
        TestSupport.signIn("Ada", "ada@example.com", "inactive");
    }

    @Test
    public void testimonyIsRefusedEmptyThenSentWithTheEmailAndDate() {
        NewTestimonyActivity form = Robolectric.buildActivity(NewTestimonyActivity.class).setup().get();
        assertEquals("Ada", text(form, R.id.editText_name_edit_profile));
        assertEquals("ada@example.com", text(form, R.id.editText_email_edit_profile));
        assertEquals(R.drawable.adduser, shadowOf(((ImageView) form.findViewById(R.id.imageView_user_edit_profile)).getDrawable()).getCreatedFromResId());
        EditText testimony = form.findViewById(R.id.edt_testimony);
        form.findViewById(R.id.btn_testimony).performClick();
        // Submitting an empty testimony sets an error on the field instead of sending it.
        assertEquals(form.getString(R.string.testimony_cannot_be_empty), String.valueOf(testimony.getError()));

        testimony.setText("I was healed");
        form.findViewById(R.id.btn_testimony).performClick();
        // The test waits for the toast rather than reading it at once, because it is shown once
        // the send completes.
        assertTrue(waitFor(() -> toast() != null));
        // The toast must name the user's email, today's date as AppUtils formats it, and the kind
        // of form, which here is "testimony".
        assertTrue(toast().contains("ada@example.com") && toast().contains(AppUtils.getDeviceDate()) && toast().contains("testimony"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.success_msg).getVisibility());
        // A successful send empties the field and hides the progress bar, and the success message
        // becomes visible.
        assertEquals("", testimony.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.progressbar_edit_profile).getVisibility());
    }

    @Test
    public void prayerRequestIsTheSameFormOnItsOwnAddress() {
        PrayerRequestActivity form = Robolectric.buildActivity(PrayerRequestActivity.class).setup().get();
        // The screen uses the same field and button ids as the testimony screen; what differs is
        // the toolbar title and the kind named in the toast.
        assertEquals(form.getString(R.string.prayer_request), ((Toolbar) form.findViewById(R.id.toolbar_edit_profile)).getTitle());
        ((EditText) form.findViewById(R.id.edt_testimony)).setText("Rain for the farms");
        form.findViewById(R.id.btn_testimony).performClick();
        assertTrue(waitFor(() -> toast() != null));
        assertTrue(toast().contains("prayer request"));
    }

    /**
     * Opens the payment screen for the given intent and types a card number into the card field,
     * which every payment test needs before it can pay.
     */
    private static SubscriptionActivityStripe payScreen(Intent intent) {
        SubscriptionActivityStripe screen = Robolectric.buildActivity(SubscriptionActivityStripe.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.cardInputWidget)).setText("4242424242424242");
        return screen;
    }

    /** Taps the pay button and hands the card confirmation back, as Stripe's screen does. */
    private static void pay(SubscriptionActivityStripe screen) {
        screen.findViewById(R.id.btn_prem_1).performClick();
        ShadowActivity shadow = shadowOf(screen);
        // The one-slot array lets the lambda hand back the intent it found, since a lambda can
        // only capture effectively final locals.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(waitFor(() -> (started[0] = shadow.getNextStartedActivityForResult()) != null));
        // The screen treats an answer of RESULT_OK with no data as the card confirmation and
        // carries on from there.
        shadow.receiveResult(started[0].intent, Activity.RESULT_OK, null);
    }

    /** A text of the latest dialog; null before any. */
    private static String dialogText(int id) {
        // Yields null when no dialog has been shown yet or when the latest dialog has no view with
        // this id.
        TextView view = dialog() == null ? null : dialog().findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void giveRefusesABadAmountAndIsUnpaidByDefault() {
        // An intent with no action opens the give flow, which has a sponsoring title and a Give
        // button.
        SubscriptionActivityStripe screen = payScreen(new Intent());
        assertEquals(screen.getString(R.string.sponsor_rhapsody_free_distribution), text(screen, R.id.title));
        assertEquals("Give", text(screen, R.id.btn_prem_1));
        EditText amount = screen.findViewById(R.id.edt_amount);
        // A non-numeric amount is refused twice over, by a toast and by an error on the field,
        // before anything is sent.
        amount.setText("ten");
        screen.findViewById(R.id.btn_prem_1).performClick();
        assertEquals(screen.getString(R.string.please_enter_valid_amount), toast());
        assertEquals(screen.getString(R.string.please_enter_valid_amount), String.valueOf(amount.getError()));

        // Zero is not caught by the field check; the attempt ends with the network error toast
        // instead.
        amount.setText("0");
        screen.findViewById(R.id.btn_prem_1).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.unexpected_network_error).equals(toast())));

        amount.setText("5");
        ((EditText) screen.findViewById(R.id.cardInputWidget)).setText("");
        screen.findViewById(R.id.btn_prem_1).performClick();
        assertTrue(waitFor(() -> screen.findViewById(R.id.progress_bar).getVisibility() == View.GONE));
        assertNull("no card typed, nothing confirmed", shadowOf(screen).getNextStartedActivityForResult());

        ((EditText) screen.findViewById(R.id.cardInputWidget)).setText("4242424242424242");
        pay(screen);
        // With no paid amount set, confirming ends in the declined-card message of an alert
        // dialog.
        assertEquals("Your card was declined.", dialogText(android.R.id.message));
    }

    @Test
    public void givePaidSendsTheDonationOrRefusesAnotherAmount() {
        SubscriptionActivityStripe screen = payScreen(new Intent());
        ((EditText) screen.findViewById(R.id.edt_amount)).setText("5");
        // A paid amount of 999 does not match the 5 that was typed (500 in hundredths), so the
        // donation is refused with an error toast.
        Stripe.setPaidAmount(999L);
        pay(screen);
        assertEquals("Error: 0888", toast());
        // 500 matches 5.00 exactly, so the thank-you text for sponsoring appears in the response
        // dialog.
        Stripe.setPaidAmount(500L);
        pay(screen);
        assertTrue(waitFor(() -> screen.getString(R.string.thank_you_for_sponsoring_rhapsody_free_distribution)
                .equals(dialogText(R.id.txt_response_content))));
    }

    @Test
    public void boughtBookIsAddedToTheBuyersPurchases() {
        // The ACTION_BUY_BOOK action with a book id and price switches the screen to buying: the
        // amount field is hidden, the title is for a book, and the button reads Pay. The price
        // 2.50 pairs with the paid amount of 250 set below.
        Intent buy = new Intent("ACTION_BUY_BOOK").putExtra("BOOK_ID", "201").putExtra("BOOK_PRICE", "2.50");
        SubscriptionActivityStripe screen = payScreen(buy);
        assertEquals(View.GONE, screen.findViewById(R.id.input_layout_amount).getVisibility());
        assertEquals(screen.getString(R.string.buy_book), text(screen, R.id.title));
        assertEquals("Pay", text(screen, R.id.btn_prem_1));
        Stripe.setPaidAmount(250L);
        pay(screen);
        assertTrue(waitFor(() -> screen.getString(R.string.your_transaction_has_been_successful_thx)
                .equals(dialogText(R.id.txt_response_content))));

        MainActivity activity = TestSupport.main();
        // The store's purchases list must then hold exactly one book, the one just bought.
        RecyclerView purchases = StoreTest.openStore(activity).findViewById(R.id.rv_all_purchased_books);
        assertTrue(waitFor(() -> purchases.getAdapter() != null));
        assertEquals(1, purchases.getAdapter().getItemCount());
    }

    @Test
    public void unknownBookIsATransactionFailure() {
        // Even though the amounts match here (1 and 100), book id 999 ends in the transaction
        // failure message.
        SubscriptionActivityStripe screen = payScreen(new Intent("ACTION_BUY_BOOK").putExtra("BOOK_ID", "999").putExtra("BOOK_PRICE", "1"));
        Stripe.setPaidAmount(100L);
        pay(screen);
        assertTrue(waitFor(() -> screen.getString(R.string.transaction_failed_try_again)
                .equals(dialogText(R.id.txt_response_content))));
    }
}
