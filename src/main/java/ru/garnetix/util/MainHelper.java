package ru.garnetix.util;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import ru.garnetix.dialog.UpdateDialog;
import ru.garnetix.dialog.rate.AddReviewDialog;
import ru.garnetix.migration.common.core.BaseActivity;
import ru.garnetix.migration.data.RepositoryImpl;
import ru.garnetix.migration.entity.retrofit.response.AppVersionResponse;
import ru.garnetix.preferences.Preferences;

/**
 * The main screen's prompts: the app update and the rating.
 */
public class MainHelper {

    /**
     * The version of this build, as the app reports it to the server.
     */
    private static final int CURRENT_VERSION = 109;

    /**
     * The rating prompt is not shown again within this time after it was last shown.
     */
    private static final long RATE_DIALOG_INTERVAL = 7L * 24 * 60 * 60 * 1000;

    private final BaseActivity activity;

    public MainHelper(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Asks the server for the latest version. A newer one shows UpdateDialog: always when it is
     * critical, once otherwise. Errors are ignored.
     */
    public void checkVersion() {
        activity.getCompositeDisposable().add(
                RepositoryImpl.getInstance().getLatestVersion()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            AppVersionResponse.Data data = response.getData();
                            if (data.getVersion() > CURRENT_VERSION
                                    && (data.getCritical() || !Preferences.getInstance().isUpdateDialogShow())) {
                                showUpdateDialog(data.getCritical());
                            }
                        }, e -> {
                        }));
    }

    private void showUpdateDialog(boolean critical) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // The answer may come after the activity saved its state; the prompt then waits for the
        // next check.
        if (manager.isStateSaved()) {
            return;
        }
        Bundle args = new Bundle();
        args.putBoolean("critical", critical);
        UpdateDialog dialog = new UpdateDialog();
        dialog.setArguments(args);
        dialog.show(manager, "UpdateDialog");
    }

    /**
     * Shows AddReviewDialog unless the user chose not to review or it was shown within the last
     * seven days.
     */
    public void detectNeedShowRateDialog() {
        Preferences preferences = Preferences.getInstance();
        if (preferences.isUserChooseNoReview()) {
            return;
        }
        if (System.currentTimeMillis() - preferences.getLastShowRateDate() < RATE_DIALOG_INTERVAL) {
            return;
        }
        new AddReviewDialog().show(activity.getSupportFragmentManager(), "AddReviewDialog");
    }
}
