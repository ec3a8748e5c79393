/*
 * Swaps the fragment shown in a container of the activity it was built with, either as a plain
 * replacement or as a back-stack step with custom animations.
 */
package com.lanlatix.jetvpn.utilities;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

public class FragUtil {

    private Context context;

    public FragUtil(Context context) {
        this.context = context;
    }

    public void changeFragmentWithoutBackstack(Fragment fragment, int holder) {
        try {
            // The context must be an AppCompatActivity; a failed cast or a commit that throws is
            // swallowed, leaving the current fragment in place.
            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(holder, fragment);
            fragmentTransaction.commit();
        } catch (Exception ignored) {

        }
    }

    public void changeFragmentWithBackstack(Fragment fragment, int holder, int animIn , int animOut, int animInBack, int animOutBack) {
        try {
            FragmentTransaction fragmentTransaction = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();

            // Set before replace so the animations apply to this transaction; Back replays it with
            // animInBack and animOutBack.
            fragmentTransaction.setCustomAnimations(animIn, animOut, animInBack, animOutBack);
            fragmentTransaction.replace(holder, fragment);
            fragmentTransaction.addToBackStack(null);

            fragmentTransaction.commit();
        } catch (Exception ignored) {

        }
    }
}
