/*
 * Loads one alert by Helper.EXTRA_ALARM_ID, fills a switch, a kind spinner and a threshold field
 * from it, and writes each later change straight back through AlertStore. The first values are set
 * before the listeners are attached, and the spinner and text listeners also compare against the
 * alert, so filling the form stores nothing. ShowThreshold keeps the label and the field's enabled
 * state matched to the kind's unit.
 */
package com.king.batterysaver.Notification;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.king.batterysaver.Activity.Helper;
import com.king.batterysaver.R;

import java.util.Arrays;

/**
 * Edits the alert Helper.EXTRA_ALARM_ID: on or off, kind and threshold. Each change is stored at
 * once and clears Helper.EXTRA_ALARM_NEW.
 */
public class Fragment_settings extends Fragment {

    Switch alert_switch_on;
    Spinner alert_spinner_kind;
    TextView alert_lbl_threshold;
    EditText alert_edt_threshold;
    AlertStore store;
    AlertStore.Alert alert;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alert_settings, container, false);
        store = new AlertStore(getActivity());
        // Needs a stored alert with this id; get returns null otherwise, and the reads of alert
        // below then throw a NullPointerException.
        alert = store.get(Helper.EXTRA_ALARM_ID);

        alert_switch_on = view.findViewById(R.id.alert_switch_on);
        alert_spinner_kind = view.findViewById(R.id.alert_spinner_kind);
        alert_lbl_threshold = view.findViewById(R.id.alert_lbl_threshold);
        alert_edt_threshold = view.findViewById(R.id.alert_edt_threshold);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, AlertStore.NAMES);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        alert_spinner_kind.setAdapter(adapter);
        // The spinner position is the kind's index in KINDS, which lines up with NAMES in the
        // adapter.
        alert_spinner_kind.setSelection(Arrays.asList(AlertStore.KINDS).indexOf(alert.kind));
        alert_switch_on.setChecked(alert.enabled);
        // The field shows the stored threshold even for kinds without a unit, and ShowThreshold
        // then disables it.
        alert_edt_threshold.setText(String.valueOf(alert.threshold));
        ShowThreshold();

        // Attached after setChecked, so the starting state is not saved again; each later toggle
        // saves.
        alert_switch_on.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                alert.enabled = b;
                Save();
            }
        });

        // The spinner also reports its first layout, so only a different kind counts as a change.
        alert_spinner_kind.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if (!AlertStore.KINDS[position].equals(alert.kind)) {
                    // Only the kind changes and the old threshold stays, so moving from a % kind
                    // to a °C kind keeps the same number under the new unit.
                    alert.kind = AlertStore.KINDS[position];
                    ShowThreshold();
                    Save();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        alert_edt_threshold.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is skipped, so clearing it keeps the old threshold until digits
                // are typed, and entering the number already stored does not save.
                if (s.length() > 0 && Integer.parseInt(s.toString()) != alert.threshold) {
                    alert.threshold = Integer.parseInt(s.toString());
                    Save();
                }
            }
        });
        return view;
    }

    private void ShowThreshold() {
        String unit = AlertStore.unit(alert.kind);
        alert_lbl_threshold.setText(unit.isEmpty() ? "No threshold for this alert" : "Threshold (" + unit + ")");
        // Disabled for the kinds with no unit, Fully charged and Health failure.
        alert_edt_threshold.setEnabled(!unit.isEmpty());
    }

    private void Save() {
        store.update(alert);
        // Any saved change clears the new flag in Helper's static field.
        Helper.EXTRA_ALARM_NEW = false;
    }

    /**
     * Removes the alert and closes the screen.
     */
    public void delete() {
        store.delete(alert.id);
        // Closes the host activity once the row is deleted.
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        // Closes the store's database together with the fragment.
        store.close();
        super.onDestroy();
    }
}
