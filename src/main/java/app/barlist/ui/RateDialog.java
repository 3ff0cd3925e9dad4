/*
 * A rating prompt with three buttons, each recording its choice in result, logging it and closing
 * the dialog. If the dialog closes without a tap, result keeps its NORATE default. Showing the
 * prompt is logged as a separate event.
 */
package app.barlist.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.Button;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;

import app.settings.GeneralSettings;
import app.telemetry.ErrorReporter;

public final class RateDialog extends Dialog {

    public enum RateResult {
        RATE, NORATE, NEVER
    }

    /**
     * Volatile so another thread reading the result after dismissal sees the last button choice.
     */
    public volatile RateResult result = RateResult.NORATE;

    public RateDialog(Context context) {
        super(context, R.style.RateDialog);

        setContentView(R.layout.rate_layout);

        Button yesButton = (Button) findViewById(R.id.rateButton);
        yesButton.setOnClickListener(v -> {
                result = RateResult.RATE;
                logResult(result);
                this.dismiss();
            });

        Button noButton = (Button) findViewById(R.id.noRateButton);
        noButton.setOnClickListener(v -> {
                result = RateResult.NORATE;
                logResult(result);
                this.dismiss();
            });

        Button neverButton = (Button) findViewById(R.id.neverRateButton);
        neverButton.setOnClickListener(v -> {
                Activity owner = getOwnerActivity();
                // Without an owner activity the tap is ignored and the dialog stays open.
                if (owner == null) {
                    return;
                }
                ((MyBarApplication) owner.getApplication()).getAppState().settings.setBoolean(GeneralSettings.rated, true);

                result = RateResult.NEVER;
                logResult(result);
                this.dismiss();
            });

    }

    @Override
    public void show() {
        super.show();

        ErrorReporter.logEvent("rate_popup", null);
    }

    public final void logResult(RateResult result) {
        ErrorReporter.logEvent("rate_popup_result", "result", result.toString());
    }

}
