/*
 * Callers get the one tagged instance from getInstance and hand it the current activity with
 * setCIF, which binds the service. They then call sendServiceMessage with a what code. The
 * connection callbacks fill and clear service_messenger, the only state sendServiceMessage reads.
 * A retained fragment reaches onDestroy only when its host finishes for good, not on a rotation,
 * so the binding lives until then.
 */
package com.king.batterysaver.Notification;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Retained fragment without a view that keeps BatteryUpdateInfoService bound for SettingsActivity
 * and passes it messages (4: the settings changed).
 */
public class PersistentBatteryFragment extends Fragment {

    private static final String TAG = "PersistentBatteryFragment";

    /**
     * The activity given to setCIF; onDestroy takes its application context to unbind, so setCIF
     * must have run whenever is_bound is true.
     */
    Activity activity;
    Messenger service_messenger;
    boolean is_bound;

    /**
     * onServiceConnected arrives asynchronously after bindService, so anything sent before it is
     * dropped by sendServiceMessage.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            service_messenger = new Messenger(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service_messenger = null;
        }
    };

    public static PersistentBatteryFragment getInstance(FragmentManager manager) {
        // Looks up by tag first, so a recreated activity reuses the retained instance instead of
        // adding a second one.
        PersistentBatteryFragment fragment = (PersistentBatteryFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PersistentBatteryFragment();
            manager.beginTransaction().add(fragment, TAG).commit();
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Keeps the activity and binds the service through the application context, so the binding
     * outlives a recreated activity.
     */
    public void setCIF(Activity activity) {
        this.activity = activity;
        // This guard keeps a setCIF call from a recreated activity from binding a second time.
        if (!is_bound) {
            is_bound = activity.getApplicationContext().bindService(
                    new Intent(activity, BatteryUpdateInfoService.class), connection, Context.BIND_AUTO_CREATE);
        }
    }

    public void sendServiceMessage(int what) {
        // Null before the connection arrives and after the service disconnects; the message is
        // then silently dropped.
        if (service_messenger == null)
            return;
        try {
            // The message carries no target or payload, only what; the Messenger hands it to the
            // service's handler.
            service_messenger.send(Message.obtain(null, what));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (is_bound)
            activity.getApplicationContext().unbindService(connection);
        super.onDestroy();
    }
}
