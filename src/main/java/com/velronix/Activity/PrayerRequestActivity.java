package com.velronix.Activity;

import com.velronix.R;
import com.velronix.Util.ApiConstants;

/**
 * Prayer request: the testimony form, sent to its own address under its own title.
 */
public class PrayerRequestActivity extends NewTestimonyActivity {

    public PrayerRequestActivity() {
        formUrl = ApiConstants.prayerRequestUrl;
        titleId = R.string.prayer_request;
    }
}
