/*
 * Builds a dialog of three alert rows, each with a toggle, an amount, a unit spinner and a
 * position spinner, plus a default-time button, all filled from the module's CustomAlertPrefs. The
 * constructor decides from the date field's datatype whether items carry times, which picks the
 * unit list and whether the default-time row is shown. Toggles enable their rows, the default-time
 * button opens a TimePickerDialog whose answer returns through onTimeSet, and Apply turns each row
 * into seconds, writes everything to the prefs, dismisses, then has CustomAlertNotifyService
 * reschedule or remove the module's alerts.
 */
package com.lormeno.mobileapp.components.customeralerts;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.lormeno.mobileapp.config_json.MCDConfigJsonParser;
import com.lormeno.mobileapp.services.CustomAlertNotifyService;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The alert preferences of a module: three alerts, each on or off at an amount of minutes, hours,
 * days or weeks before or after the item's date, and the time of day used for items that have a
 * date only. Apply stores them in CustomAlertPrefs and has the alerts scheduled again.
 */
public class AlertPrefsDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        TimePickerDialog.OnTimeSetListener {

    private static final String TAG = AlertPrefsDialog.class.getSimpleName();

    // the format of CustomAlertPrefs' default time, e.g. "12:00 PM"
    private static final String DEFAULT_TIME_FORMAT = "h:mm a";

    /**
     * Index i of each of these arrays is the row of alert i + 1, matching the first, second and
     * third alert getters and setters used below.
     */
    private static final int[] TOGGLE_IDS = {R.id.togglealert1, R.id.togglealert2, R.id.togglealert3};
    private static final int[] AMOUNT_IDS = {R.id.a1amount, R.id.a2amount, R.id.a3amount};
    private static final int[] UNIT_IDS = {R.id.a1unit, R.id.a2unit, R.id.a3unit};
    private static final int[] POSITION_IDS = {R.id.a1position, R.id.a2position, R.id.a3position};

    private Context mContext = null;
    private String mMboId = null;
    private boolean mIsDCM = false;
    private CustomAlertPrefs mAlertPrefs = null;
    private boolean mHasTimes = true;

    private CheckBox[] mToggles = new CheckBox[3];
    private EditText[] mAmounts = new EditText[3];
    private Spinner[] mUnits = new Spinner[3];
    private Spinner[] mPositions = new Spinner[3];
    private Button mDefTimeBtn = null;
    /**
     * 12:00 unless the stored default time parses; onTimeSet keeps these in 24-hour form.
     */
    private int mDefHour = 12;
    private int mDefMinute = 0;

    public AlertPrefsDialog(Context context, String moduleMboId, JSONObject moduleJson, boolean isDCM) {
        super(context);
        this.mContext = context;
        this.mMboId = moduleMboId;
        this.mIsDCM = isDCM;

        // A null module JSON hands null alert data to CustomAlertPrefs, and findColumnDataType
        // then finds nothing.
        mAlertPrefs = new CustomAlertPrefs(context, moduleMboId,
                moduleJson == null ? null : MCDConfigJsonParser.parseCustomAlertData(moduleJson));

        // A date-only field gets the default time of day; a field with a time keeps its own.
        String dataType = findColumnDataType(moduleJson, mAlertPrefs.getDateTimeField());
        // "time" is tested before "date", so a datatype such as "DateTime" (lowercased "datetime")
        // counts as having times. No matching field, or a datatype with neither word, falls back
        // on the stored flag.
        if (dataType != null && dataType.toLowerCase().contains("time")) {
            mHasTimes = true;
        } else if (dataType != null && dataType.toLowerCase().contains("date")) {
            mHasTimes = false;
        } else {
            mHasTimes = mAlertPrefs.getHasTimes();
        }
        // The decision is written back so that the prefs hold the same flag this dialog uses.
        mAlertPrefs.setHasTimes(mHasTimes);
        Log.d(TAG, "AlertPrefsDialog: mboId=" + moduleMboId + ", dataType=" + dataType + ", hasTimes=" + mHasTimes);

        setTitle(R.string.options_menu_item_AlertPrefs);
        setContentView(R.layout.alertdialoglayout);

        boolean[] enabled = {mAlertPrefs.getFirstAlertEnabled(), mAlertPrefs.getSecondAlertEnabled(),
                mAlertPrefs.getThirdAlertEnabled()};
        long[] secs = {mAlertPrefs.getFirstAlertInSecs(), mAlertPrefs.getSecondAlertInSecs(),
                mAlertPrefs.getThirdAlertInSecs()};
        // The unit list and the unit index from getLargestUnitValue below are both chosen with
        // mHasTimes, so the stored index lines up with the list that is shown.
        int unitsArrayId = mHasTimes ? R.array.string_array_alert_units_complex : R.array.string_array_alert_units_simple;

        for (int i = 0; i < 3; i++) {
            mToggles[i] = (CheckBox) findViewById(TOGGLE_IDS[i]);
            mAmounts[i] = (EditText) findViewById(AMOUNT_IDS[i]);
            mUnits[i] = (Spinner) findViewById(UNIT_IDS[i]);
            mPositions[i] = (Spinner) findViewById(POSITION_IDS[i]);

            mUnits[i].setAdapter(createAdapter(unitsArrayId));
            mPositions[i].setAdapter(createAdapter(R.array.string_array_alert_juxtaposition));

            // getLargestUnitValue is called twice on the same seconds: with true its result is the
            // amount shown, with false it is the unit spinner's index.
            mAmounts[i].setText(String.valueOf(CustomAlertPrefs.getLargestUnitValue(secs[i], mHasTimes, true)));
            mUnits[i].setSelection(CustomAlertPrefs.getLargestUnitValue(secs[i], mHasTimes, false));
            mPositions[i].setSelection(CustomAlertPrefs.getJuxtapositionValue(secs[i]));

            mToggles[i].setChecked(enabled[i]);
            // The rows are set here directly because the listener is attached only afterwards, so
            // this setChecked does not reach onCheckedChanged.
            setRowEnabled(i, enabled[i]);
            mToggles[i].setOnCheckedChangeListener(this);
        }

        // the default time of day matters only for items without times
        findViewById(R.id.alertdeftime).setVisibility(mHasTimes ? View.GONE : View.VISIBLE);
        mDefTimeBtn = (Button) findViewById(R.id.deftime);
        try {
            Calendar cal = Calendar.getInstance();
            // Locale.US keeps the AM/PM marker readable whatever the device language; a parse
            // failure leaves 12:00.
            cal.setTime(new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.US).parse(mAlertPrefs.getDefaultTime()));
            // HOUR_OF_DAY turns "2:30 PM" into 14.
            mDefHour = cal.get(Calendar.HOUR_OF_DAY);
            mDefMinute = cal.get(Calendar.MINUTE);
        } catch (ParseException e) {
            Log.d(TAG, "AlertPrefsDialog: bad default time " + mAlertPrefs.getDefaultTime());
        }
        // The button shows the value reformatted, so after a failed parse it reads "12:00 PM".
        mDefTimeBtn.setText(formatDefaultTime());
        mDefTimeBtn.setOnClickListener(this);

        findViewById(R.id.applybtn).setOnClickListener(this);
    }

    private ArrayAdapter<CharSequence> createAdapter(int arrayId) {
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(mContext, arrayId,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        return adapter;
    }

    /**
     * The toggle itself stays enabled; only the amount, unit and position follow it.
     */
    private void setRowEnabled(int row, boolean enabled) {
        mAmounts[row].setEnabled(enabled);
        mUnits[row].setEnabled(enabled);
        mPositions[row].setEnabled(enabled);
    }

    /**
     * Only hour and minute reach the "h:mm a" output: 14 and 5 give "2:05 PM".
     */
    private String formatDefaultTime() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, mDefHour);
        cal.set(Calendar.MINUTE, mDefMinute);
        return new SimpleDateFormat(DEFAULT_TIME_FORMAT, Locale.US).format(cal.getTime());
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        for (int i = 0; i < 3; i++) {
            if (buttonView == mToggles[i]) {
                setRowEnabled(i, isChecked);
            }
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mDefHour = hourOfDay;
        mDefMinute = minute;
        mDefTimeBtn.setText(formatDefaultTime());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.deftime) {
            // false asks for a 12-hour picker, matching the AM/PM text on the button.
            new TimePickerDialog(mContext, this, mDefHour, mDefMinute, false).show();
        } else if (v.getId() == R.id.applybtn) {
            applyPrefs();
        }
    }

    private void applyPrefs() {
        Long[] secs = new Long[3];
        for (int i = 0; i < 3; i++) {
            long amount;
            try {
                // A blank or non-numeric amount becomes 0 instead of stopping Apply, and is still
                // converted with its unit and position.
                amount = Long.parseLong(mAmounts[i].getText().toString().trim());
            } catch (NumberFormatException e) {
                amount = 0;
            }
            // Unit and position go to fieldsToTime as the text of the selected spinner items, not
            // as indexes.
            secs[i] = CustomAlertPrefs.fieldsToTime(amount, mUnits[i].getSelectedItem().toString(),
                    mPositions[i].getSelectedItem().toString());
        }

        mAlertPrefs.setFirstAlertEnabled(mToggles[0].isChecked());
        mAlertPrefs.setFirstAlertInSecs(secs[0]);
        mAlertPrefs.setSecondAlertEnabled(mToggles[1].isChecked());
        mAlertPrefs.setSecondAlertInSecs(secs[1]);
        mAlertPrefs.setThirdAlertEnabled(mToggles[2].isChecked());
        mAlertPrefs.setThirdAlertInSecs(secs[2]);
        mAlertPrefs.setDefaultTime(formatDefaultTime());
        // Seconds after midnight: 14:05 gives 14 * 3600 + 5 * 60 = 50700.
        mAlertPrefs.setDefaultTimeOffset(mDefHour * 3600L + mDefMinute * 60L);
        Log.d(TAG, "applyPrefs: mboId=" + mMboId + ", alertTimes=" + mAlertPrefs.getAlertTimesInSecs());

        // Every prefs value is written before this point, ahead of the service calls below.
        dismiss();

        if (mAlertPrefs.isManual()) {
            // a full reload: the items whose alert is on get the new times
            CustomAlertNotifyService.scheduleManualAlerts(mContext, mMboId, mIsDCM);
        } else if (mAlertPrefs.hasAlerts()) {
            // Reached for a module not in manual mode with at least one alert on.
            CustomAlertNotifyService.scheduleAutoAlerts(mContext, mMboId, mIsDCM);
        } else {
            // every alert is off: the module's scheduled alerts go
            CustomAlertNotifyService.deleteManualAlert(mContext, mMboId, null, mIsDCM);
        }

        // the alert-prefs menu icon shows whether any alert is on
        if (mContext instanceof Activity) {
            ((Activity) mContext).invalidateOptionsMenu();
        }
    }

    /**
     * The datatype of the field whose col_name is colName, searched through the module config
     * (the fields of a DCM module, the views' children of a list); null when none has it.
     */
    private static String findColumnDataType(Object node, String colName) {
        // Depth-first search over the module JSON; the first non-null datatype found ends it, and
        // primitive values return null at once since they are neither object nor array.
        String dataType = null;
        if (node instanceof JSONObject) {
            JSONObject jo = (JSONObject) node;
            // A node matches only when its col_name equals colName and it has a datatype key; a
            // null colName never matches, so the whole search then returns null.
            if (colName != null && colName.equals(jo.optString("col_name", null)) && jo.has("datatype")) {
                return jo.optString("datatype");
            }
            Iterator<?> keys = jo.keys();
            // Keeps walking the keys only while nothing has been found, so a later field with the
            // same col_name is never reached.
            while (dataType == null && keys.hasNext()) {
                dataType = findColumnDataType(jo.opt(keys.next().toString()), colName);
            }
        } else if (node instanceof JSONArray) {
            JSONArray ja = (JSONArray) node;
            for (int i = 0; dataType == null && i < ja.length(); i++) {
                dataType = findColumnDataType(ja.opt(i), colName);
            }
        }
        return dataType;
    }
}
