/*
 * Keeps the battery alerts in one SQLite table and maps rows to Alert objects and back. KINDS and
 * NAMES are parallel arrays, so a kind's index in KINDS picks both its display name and its
 * spinner position. Callers create a store, call add, get, getAll, update or delete, and close it
 * when done; each call gets the database from the helper, which keeps the connection open until
 * close.
 */
package com.king.batterysaver.Notification;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.king.batterysaver.Activity.AlertScreenSaverActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The battery alerts, kept in a small SQLite table. Each has a kind (an AlertScreenSaverActivity
 * CHAN_ID_A_* value), a threshold (% or °C as the kind needs, unused otherwise) and an on/off flag.
 */
public class AlertStore extends SQLiteOpenHelper {

    public static final String[] KINDS = {AlertScreenSaverActivity.CHAN_ID_A_CHARGED,
            AlertScreenSaverActivity.CHAN_ID_A_CDROP, AlertScreenSaverActivity.CHAN_ID_A_CRISE,
            AlertScreenSaverActivity.CHAN_ID_A_TDROP, AlertScreenSaverActivity.CHAN_ID_A_TRISE,
            AlertScreenSaverActivity.CHAN_ID_A_HFAIL};
    public static final String[] NAMES = {"Fully charged", "Charge drops", "Charge rises",
            "Temperature drops", "Temperature rises", "Health failure"};

    /**
     * One row: id is given by SQLite on insert, kind is one of KINDS, threshold is a whole number
     * whose unit comes from unit(kind), and enabled maps to 1 or 0.
     */
    public static class Alert {
        public int id;
        public String kind;
        public int threshold;
        public boolean enabled;
    }

    public AlertStore(Context context) {
        // Database alerts.db at schema version 1; onCreate runs only when the database does not
        // exist yet.
        super(context, "alerts.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE alerts (id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT NOT NULL,"
                + " threshold INTEGER NOT NULL, enabled INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores a new alert that is off, of the first kind, and returns its id.
     */
    public int add() {
        // A fresh Alert keeps the Java defaults, threshold 0 and enabled false, and takes kind
        // KINDS[0].
        Alert alert = new Alert();
        alert.kind = KINDS[0];
        // insert returns the new row id, or -1 when the insert fails; the long id is cast to int.
        return (int) getWritableDatabase().insert("alerts", null, values(alert));
    }

    public Alert get(int id) {
        List<Alert> alerts = query("id = ?", new String[]{String.valueOf(id)});
        // Returns null when no row has that id.
        return alerts.isEmpty() ? null : alerts.get(0);
    }

    public List<Alert> getAll() {
        return query(null, null);
    }

    public void update(Alert alert) {
        getWritableDatabase().update("alerts", values(alert), "id = ?",
                new String[]{String.valueOf(alert.id)});
    }

    public void delete(int id) {
        getWritableDatabase().delete("alerts", "id = ?", new String[]{String.valueOf(id)});
    }

    public static String name(String kind) {
        // Finds the kind's index in KINDS and takes the same index of NAMES; a kind not in KINDS
        // gives index -1 and an ArrayIndexOutOfBoundsException.
        return NAMES[Arrays.asList(KINDS).indexOf(kind)];
    }

    /**
     * "%" or "°C" for the kinds that use a threshold, "" for the others.
     */
    public static String unit(String kind) {
        if (kind.equals(AlertScreenSaverActivity.CHAN_ID_A_CDROP)
                || kind.equals(AlertScreenSaverActivity.CHAN_ID_A_CRISE))
            return "%";
        if (kind.equals(AlertScreenSaverActivity.CHAN_ID_A_TDROP)
                || kind.equals(AlertScreenSaverActivity.CHAN_ID_A_TRISE))
            return "°C";
        return "";
    }

    private ContentValues values(Alert alert) {
        ContentValues values = new ContentValues();
        values.put("kind", alert.kind);
        values.put("threshold", alert.threshold);
        values.put("enabled", alert.enabled ? 1 : 0);
        return values;
    }

    private List<Alert> query(String selection, String[] args) {
        List<Alert> alerts = new ArrayList<>();
        // Reads all columns, filtered by the selection, where null selects every row, and sorted
        // by id, so rows come back in the order they were added.
        Cursor cursor = getReadableDatabase().query("alerts", null, selection, args, null, null, "id");
        while (cursor.moveToNext()) {
            Alert alert = new Alert();
            alert.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            alert.kind = cursor.getString(cursor.getColumnIndexOrThrow("kind"));
            alert.threshold = cursor.getInt(cursor.getColumnIndexOrThrow("threshold"));
            // values stores 1 or 0, so only 1 reads as enabled.
            alert.enabled = cursor.getInt(cursor.getColumnIndexOrThrow("enabled")) == 1;
            alerts.add(alert);
        }
        // Closed once read so the cursor does not keep holding the database.
        cursor.close();
        return alerts;
    }
}
