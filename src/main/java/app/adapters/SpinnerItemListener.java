package app.adapters;

import android.view.View;
import android.widget.AdapterView;

import com.velronix.R;
import com.velronix.Util.AppUtils;

/**
 * Keeps the volunteer form's zone choice (KEY_ZONE_NAME, and its position as KEY_ZONE_ID), which
 * the donation request sends.
 */
public class SpinnerItemListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.spinnerzone) {
            AppUtils.saveResponse(parent.getContext(), "KEY_ZONE_NAME", String.valueOf(parent.getItemAtPosition(position)));
            AppUtils.saveResponse(parent.getContext(), "KEY_ZONE_ID", String.valueOf(position + 1));
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
