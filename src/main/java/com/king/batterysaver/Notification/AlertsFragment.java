/*
 * Shows every stored alert as one text row and opens the editor for a new or tapped alert. The
 * list is rebuilt from the store in each onResume, so changes made in the editor show up on
 * return. The alert id and whether it is new reach AlertUpdateActivity through static fields of
 * Helper, not through intent extras.
 */
package com.king.batterysaver.Notification;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.king.batterysaver.Activity.AlertUpdateActivity;
import com.king.batterysaver.Activity.Helper;
import com.king.batterysaver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the battery alerts (kind, threshold, on or off) with an "Add Alert" button. A new or
 * tapped alert opens AlertUpdateActivity through Helper.EXTRA_ALARM_ID and EXTRA_ALARM_NEW.
 */
public class AlertsFragment extends Fragment {

    ListView alerts_list;
    Button alerts_btn_add;
    AlertStore store;
    /**
     * Kept in the same order as the rows on screen, so a tapped position maps to its alert.
     */
    List<AlertStore.Alert> alerts = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_alerts, container, false);
        store = new AlertStore(getActivity());
        alerts_list = view.findViewById(R.id.alerts_list);
        alerts_btn_add = view.findViewById(R.id.alerts_btn_add);

        alerts_btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is stored first, off and of the first kind, and only then is its id
                // passed to the editor as a new alert.
                OpenAlert(store.add(), true);
            }
        });

        alerts_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                OpenAlert(alerts.get(position).id, false);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        alerts = store.getAll();
        List<String> rows = new ArrayList<>();
        for (AlertStore.Alert alert : alerts) {
            String unit = AlertStore.unit(alert.kind);
            // An on "Charge drops" alert at 20 reads "Charge drops 20% - On"; a "Fully charged"
            // alert has no unit and reads "Fully charged - Off", with no threshold.
            rows.add(AlertStore.name(alert.kind) + (unit.isEmpty() ? "" : " " + alert.threshold + unit)
                    + " - " + (alert.enabled ? "On" : "Off"));
        }
        alerts_list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    private void OpenAlert(int id, boolean is_new) {
        Helper.EXTRA_ALARM_ID = id;
        Helper.EXTRA_ALARM_NEW = is_new;
        startActivity(new Intent(getActivity(), AlertUpdateActivity.class));
    }

    @Override
    public void onDestroy() {
        // Closes the store's database connection together with the fragment.
        store.close();
        super.onDestroy();
    }
}
