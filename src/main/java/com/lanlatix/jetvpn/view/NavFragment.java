/*
 * Builds the navigation screen. It applies fonts and a title size scaled to the screen width,
 * shows the installed version and how long ago the app was first installed, and wires its rows to
 * share, mail, privacy-policy and back actions. onCreateView does all of this in one pass. The
 * intent helpers run from its click listeners, and it calls setVisuals directly. getActivity() is
 * used without null checks, so setup relies on the fragment being attached while it runs.
 */
package com.lanlatix.jetvpn.view;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.utilities.FragUtil;

import java.util.concurrent.TimeUnit;

public class NavFragment extends Fragment {

    /**
     * Title view; setVisuals resizes it from the screen width.
     */
    TextView textViewName;

    LinearLayout linearLayoutShare,linearLayoutContact,linearLayoutFAQ,linearLayoutPrivacyPolicy;

    ImageView iv_go_forward;

    View rootView;

    TextView tv_usage_cu_title,tv_usage_cu_version,tv_usage_app_name,tv_usage_app_copyright,tv_usage_share_title,tv_usage_share_description;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView=inflater.inflate(R.layout.nav_fragmnet,container,false);

        final Typeface font = ResourcesCompat.getFont(getActivity(), R.font.roboto_medium);
        final Typeface font_common = ResourcesCompat.getFont(getActivity(), R.font.roboto_regular);

        textViewName=rootView.findViewById(R.id.txt_title);

        linearLayoutShare=rootView.findViewById(R.id.linearLayoutShare);
        linearLayoutContact=rootView.findViewById(R.id.linearLayoutContact);
        linearLayoutFAQ=rootView.findViewById(R.id.linearLayoutFAQ);
        linearLayoutPrivacyPolicy=rootView.findViewById(R.id.linearLayoutPrivacyPolicy);

        iv_go_forward=rootView.findViewById(R.id.iv_forward);

        tv_usage_cu_title=rootView.findViewById(R.id.tv_usage_cu_title);
        tv_usage_cu_version=rootView.findViewById(R.id.tv_usage_cu_version);
        tv_usage_app_name=rootView.findViewById(R.id.tv_usage_app_name);
        tv_usage_app_copyright=rootView.findViewById(R.id.tv_usage_app_copyright);


        tv_usage_share_title=rootView.findViewById(R.id.tv_usage_share_title);
        tv_usage_share_description=rootView.findViewById(R.id.tv_usage_share_decription);



        tv_usage_cu_title.setTypeface(font);
        tv_usage_cu_version.setTypeface(font_common);
        tv_usage_app_name.setTypeface(font_common);
        tv_usage_app_copyright.setTypeface(font_common);



        // Any failure reading the package info, such as a NameNotFoundException, leaves the
        // version text at its layout default.
        try {
            PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            String version_name = pInfo.versionName;
            tv_usage_cu_version.setText("App version "+version_name);

        } catch (Exception ignored) {

        }



        // The forward arrow defers to the activity's back handling, so it returns to whatever is
        // below this fragment.
        iv_go_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getActivity().onBackPressed();
            }
        });



        linearLayoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                shareTextUrl();
            }
        });


        linearLayoutContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Contact and FAQ differ only in the subject and body handed to sendEmail.
                sendEmail("JET VPN","Your message goes here!");
            }
        });

        linearLayoutFAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail("JET VPN-FAQ","Your queries goes here!");
            }
        });

        linearLayoutPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the content of main_container with the privacy-policy WebViewFragment
                // through FragUtil, adding it to the back stack so back returns here. The four
                // slide animations are passed in this order.
                new FragUtil(getActivity()).changeFragmentWithBackstack(new WebViewFragment(),R.id.main_container,R.anim.anim_slide_in_right, R.anim.anim_slide_out_left,R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });




        //function to set visuals
        setVisuals();



        // get package info
        try {
            // The title becomes a human-readable age of the install, measured from the package's
            // first install time.
            PackageManager packageManager = getActivity().getPackageManager();
            String package_name = getActivity().getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(package_name, 0);
            long firstInstallTime =  packageInfo.firstInstallTime;

            long currentTimeMillis = System.currentTimeMillis();

            // Both times are milliseconds since the epoch, so diff is the install age in
            // milliseconds.
            long diff = currentTimeMillis - firstInstallTime ;

            // If the clock reads at or before the install time, no branch runs and the title keeps
            // its layout text.
            if(currentTimeMillis > firstInstallTime)
            {
                // The ranges do not overlap, so branch order does not change the result. For
                // example, diff 150,000 ms is 2.5 minutes, toMinutes truncates it to 2, and the
                // title reads "Installed 2 Minutes Ago".
                if(diff >= 2*60*1000 && diff < 60 * 60 * 1000)
                {
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toMinutes(diff)+" Minutes Ago");
                }
                else if(diff >= 60 * 60 * 1000 && diff < 2*60 * 60 * 1000)
                {
                    // Covers one to two hours. For example, 5,400,000 ms (90 minutes) truncates to
                    // 1 hour.
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toHours(diff)+" Hour Ago");
                }
                else if(diff >= 2 * 60 * 60 * 1000 && diff < 24 * 60 * 60 * 1000)
                {
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toHours(diff)+" Hours Ago");
                }
                else if(diff >= 24*60*60*1000 && diff < 2 * 24*60*60*1000 )
                {
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toDays(diff)+" Day Ago");
                }
                else if(diff >= 2 * 24 * 60 * 60 * 1000 )
                {
                    // Covers 48 hours and up. For example, 3.5 days truncates to "3 Days Ago".
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toDays(diff)+" Days Ago");
                }
                else if(diff >= 60 * 1000 && diff < 2 * 60 * 1000)
                {
                    // Covers 60 to 120 seconds, so toMinutes always yields 1 here.
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toMinutes(diff)+" Minute ago");
                }
                else if(diff < 1 * 60 * 1000)
                {
                    // Under one minute the age is shown in whole seconds, such as 45,900 ms giving
                    // 45.
                    tv_usage_cu_title.setText("Installed "+TimeUnit.MILLISECONDS.toSeconds(diff)+" Seconds Ago");
                }
            }
        }
        catch (Exception e)
        {
            // Any exception in the block replaces the title with "NA".
            tv_usage_cu_title.setText("NA");
        }


        return rootView;
    }

    /**
     * Builds a send intent with a subject and body.
     */
    private void sendEmail(String subject,String body)
    {
        // The recipient comes from Constants and is passed as a one-element array, as EXTRA_EMAIL
        // expects.
        String recipient = Constants.EMAIL_ADRESS_CONTACT;

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // The message/rfc822 type limits matching apps to those handling email.
        intent.setType("message/rfc822");
        // Pinning the package means startActivity throws when that app is absent. The catch below
        // then makes the tap do nothing.
        intent.setPackage("com.google.android.gm");

        try {
            startActivity(intent);
        }
        catch (Exception e)
        {

        }
    }


    /**
     * Opens a chooser to share a plain-text message holding a Play Store listing link.
     */
    private void shareTextUrl() {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // With this flag, the receiving app's activity is cleared from this task when the task is
        // reset, for example when it is relaunched from the launcher.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Title");
        String linkToShare = "Download from Play Store\n"+" https://play.google.com/store/apps/details?id=com.lanlatix.jetvpn";
        share.putExtra(Intent.EXTRA_TEXT, linkToShare);

        // The chooser asks for a target on every share instead of using a remembered default.
        startActivity(Intent.createChooser(share, "Share link!"));
    }

    //setting visuals
    private void setVisuals()
    {
        // Reads the display width in pixels and sets the title to 6.5% of it. For example, 1080 px
        // gives 70.2 px text, set in raw pixels so no sp scaling applies.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point size = new android.graphics.Point();
        display.getSize(size);
        int width = size.x;

        textViewName.setTextSize(TypedValue.COMPLEX_UNIT_PX,(float)(width*0.065));





    }
}
