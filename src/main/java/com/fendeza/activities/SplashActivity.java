/*
 * Shows an animated splash while a retained StartupFragment warms up, then picks what comes next.
 * If the application has an unlock pending, it shows a notice. Otherwise, on non-pro builds that
 * are not yet rated, it shows a rate prompt once the launch count reaches a threshold. In every
 * other case it starts MainActivity. onResume continues at once if the warm-up task has finished,
 * or else registers the activity as the fragment's listener; onPause clears that listener and the
 * static resumed flag.
 */
package com.fendeza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.screens.StartupFragment;
import app.settings.GeneralSettings;
import app.barlist.ui.RateDialog;
import app.barlist.ui.ViewUtils;
import app.backup.BuildFlags;

public class SplashActivity extends AppCompatActivity implements StartupFragment.WarmUpListener {
    /**
     * Set in onResume and cleared in onPause. Because it is static, every instance of this
     * activity shares it, and showRateOrContinue checks it before showing the rate dialog.
     */
    public static volatile boolean resumed = false;

    public RateDialog rateDialog;
    public AlertDialog unlockDialog;
    public StartupFragment initFragment;

    @Override
    public void onWarmedUp() {
        showRateOrContinue();
    }

    public final void startMainActivity() {
        startActivity(new Intent(this, MainActivity.class));

        // Plays the main screen's fade-in together with the splash fade-out in place of the
        // default transition.
        overridePendingTransition(R.anim.main_fadein, R.anim.splash_fadeout);
    }

    public final void showRateOrContinue() {
        MyBarApplication application = (MyBarApplication)getApplication();
        // The flag lives on the application object, so it outlasts this activity being recreated;
        // only dismissing the notice below clears it.
        boolean unlockPending = application.unlockPending;
        if (unlockPending && !isFinishing()) {
            // Pausing leaves the notice on screen, so a later call shows no second one.
            if (unlockDialog != null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.RateDialog);
            builder.setView(R.layout.unlock_layout);

            AlertDialog dialog = builder.create();
            // Stored in the field so the early return above finds it on a later call. Dismissing
            // the notice clears the pending flag and then starts the main screen.
            unlockDialog = dialog;
            dialog.show();

            dialog.findViewById(R.id.okButton).setOnClickListener((v) -> dialog.dismiss());
            dialog.setOnDismissListener((d) -> {
                application.unlockPending = false;
                startMainActivity();
            });

            return;
        }

        Context context = this;

        GeneralSettings settings = ((MyBarApplication)getApplication()).getAppComponent().settings;

        int launches = settings.getInt(GeneralSettings.launches);
        int launchesToRate = settings.getInt(GeneralSettings.launchesToRate);
        boolean rated = settings.getBoolean(GeneralSettings.rated);
        // Example: on a non-pro build that was never rated, with launches 6 and launchesToRate 5,
        // the threshold becomes 10 and the prompt follows. With launches 4, the main screen starts
        // instead. The threshold is doubled before the resumed check below, so it grows even when
        // that check skips the dialog.
        if (!BuildFlags.isPro && launches >= launchesToRate && !rated) {
            settings.setInt(GeneralSettings.launchesToRate, launchesToRate * 2);
        } else {
            startMainActivity();
            return;
        }

        //if the activity was paused while the data loaded, skip dialog
        if (!resumed || isFinishing())
            return;

        // How the dialog is dismissed decides the next step: a RATE result opens the rating page
        // and does not start the main screen, while any other result starts it.
        rateDialog = new RateDialog(this);
        rateDialog.setOnDismissListener((dialog1) -> {
            // onPause dismisses the dialog and then nulls this field, so a dismissal caused by
            // pausing leads nowhere.
            if (rateDialog == null)
                return;

            if (rateDialog.result == RateDialog.RateResult.RATE) {
                ViewUtils.openRatingPage(context, settings, BuildFlags.packageName);
            } else {
                startMainActivity();
            }
        });
        rateDialog.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.splash_activity);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        // The fragment is looked up by tag first, so after recreation the existing one and its
        // warm-up task are reused instead of being started again.
        initFragment = (StartupFragment)fragmentManager.findFragmentByTag("initFragment");
        if (initFragment == null) {
            initFragment = new StartupFragment(2000);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(initFragment, "initFragment");
            transaction.commit();
        }

        View splashImage = findViewById(R.id.splashImage);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_image);
        splashImage.startAnimation(animation);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the fragment with no listener to call while the activity is paused; onResume sets
        // it again or continues directly.
        initFragment.listener = null;

        // On resume, showRateOrContinue runs again with the threshold already doubled. For
        // example, with launches 6 and the threshold now 10, it goes straight to the main screen
        // instead of showing a new dialog.
        if (rateDialog != null && rateDialog.isShowing())
            rateDialog.dismiss();
        rateDialog = null;

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // If the warm-up finished while the activity was away, continue now; otherwise wait for
        // onWarmedUp.
        if (initFragment.warmUpTask.getStatus() == AsyncTask.Status.FINISHED)
            showRateOrContinue();
        else
            initFragment.listener = this;
    }
}
