/*
 * Profile screen with three buttons for testing database transactions across threads. The first
 * button starts a background thread that opens an ActiveAndroid transaction and holds it on the
 * shared mLock monitor for up to five seconds, then commits. The second button calls notifyAll on
 * mLock so that a waiting thread commits early. The third button saves a new customer with fixed
 * values. The inflated view is kept in the view field and returned on later calls.
 */
package com.velmeren.UI.Modules.UserProfile;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.activeandroid.ActiveAndroid;
import com.velmeren.DB.Models.DBCustomer;
import com.velmeren.R;
import com.velmeren.UI.Modules.ModuleDetailFragment;

public class UserProfileFragment extends ModuleDetailFragment {
    public static final String TAG = "testAction";
    /**
     * The transaction thread waits on this monitor and testAction2 notifies it, so both must use
     * this same object.
     */
    private final Object mLock = new Object();
    private Button mButton3;
    private Button mButton4;
    private Button mButton5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Later calls return the view that is already built, so the buttons and listeners are not
        // set up a second time.
        if (view != null)
        {
            return view;
        }

        view = inflater.inflate(R.layout.fragment_user_profile, container, false);

        mButton3 = (Button) view.findViewById(R.id.testButton3);
        mButton4 = (Button) view.findViewById(R.id.testButton4);
        mButton5 = (Button) view.findViewById(R.id.button14);

        mButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testAction();
            }
        });

        mButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testAction2();
            }
        });

        mButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testAction3();
            }
        });

        return view;
    }

    /**
     * Builds a customer with fixed name and phone values and stores it with saveWithoutRelations.
     */
    private void testAction3() {
        DBCustomer c = DBCustomer.createNew();
        c.firstName = "Auto";
        c.lastName = "Auto";
        c.setCellPhone("123123123");
        c.saveWithoutRelations();
    }

    private void testAction2() {
        synchronized(mLock) {
            // Wakes every thread waiting in testAction, so their transactions commit before the
            // five-second limit. If no thread is waiting, this does nothing.
            mLock.notifyAll();
        }
    }

    private void testAction() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "Thread started...");

                // The transaction is opened before the wait, so it stays open for the whole time
                // the thread waits.
                ActiveAndroid.beginTransaction();
                Log.i(TAG, "Thread transaction started...");
                try {
                    synchronized (mLock) {
                        // Returns after 5000 ms, or earlier if testAction2 notifies. In both cases
                        // the transaction is then marked successful.
                        mLock.wait(5000);
                    }

                    ActiveAndroid.setTransactionSuccessful();
                    Log.i(TAG, "Thread transaction commited");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, so the transaction is closed even when the wait fails.
                    ActiveAndroid.endTransaction();
                }

                Log.i(TAG, "Thread ended");
            }
        });
        // Each click starts a new thread, and the name carries that thread's id so concurrent
        // transaction threads can be told apart.
        thread.setName("Transaction-" + thread.getId());
        thread.start();
    }
}
