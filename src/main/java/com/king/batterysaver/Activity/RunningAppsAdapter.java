/*
 * Shows each RunningAppData in the list passed to the constructor as a row with its icon and
 * trimmed label, reusing recycled rows through a ViewHolder tag. Tapping a row stores its position
 * in the static selected_position.
 */
package com.king.batterysaver.Activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.batterysaver.Class.RunningAppData;
import com.king.batterysaver.R;

import java.util.ArrayList;

public class RunningAppsAdapter extends BaseAdapter {

    /**
     * Held per adapter, so a finished activity's context and inflater go with its adapter.
     */
    public Context context;
    /**
     * Shared by every instance; holds the last tapped position and is never reset here.
     */
    public static int selected_position;
    RunningAppData all_apps_data;
    ArrayList<RunningAppData> array_all_apps = new ArrayList<>();
    public LayoutInflater mInflater = null;

    public RunningAppsAdapter(Context c, int i, ArrayList<RunningAppData> apps) {
        // A failure is printed and leaves mInflater null.
        try {

            context = c;
            array_all_apps = apps;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        return array_all_apps.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public RunningAppData getItem(int position) {
        return array_all_apps.get(position);
    }

    public class ViewHolder {
        RelativeLayout rel_main_layout;
        ImageView img_app_icon;
        TextView txt_app_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        try {

            ViewHolder holder;
            // A new row and holder are built only when there is no recycled view; otherwise the
            // holder is read back from the tag.
            if (convertView == null) {
                vi = mInflater.inflate(R.layout.running_apps_row, null);
                holder = new ViewHolder();
                holder.rel_main_layout = vi.findViewById(R.id.runningapps_row_main_layout);
                holder.img_app_icon = vi.findViewById(R.id.runningapps_row_image);
                holder.txt_app_name = vi.findViewById(R.id.runningapps_row_txt_name);
                vi.setTag(holder);
            } else {
                holder = (ViewHolder) vi.getTag();
            }

            all_apps_data = getItem(position);

            // A null label throws; the catch below then returns the row without new content.
            String strAppName = all_apps_data.label.trim();
            Drawable img_app_icon = all_apps_data.icon;

            holder.img_app_icon.setImageDrawable(img_app_icon);
            holder.txt_app_name.setText(strAppName);

            // The listener is set again on every bind, so it records the row's current position
            // rather than a recycled one.
            holder.rel_main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    selected_position = position;

                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return vi;
    }

}
