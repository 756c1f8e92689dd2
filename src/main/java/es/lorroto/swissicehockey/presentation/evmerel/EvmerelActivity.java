/*
 * Hosts an externally provided fan-zone fragment inside the navigation-drawer screen. onCreate
 * sets a drawer layout without a header image and then nests two asynchronous callbacks.
 * Configuration runs first, and only its success branch starts the shared event controller's cache
 * update. That update's success branch builds the fragment and passes it to setContentFragment.
 * Pressing Back ends the activity.
 */
package es.lorroto.swissicehockey.presentation.evmerel;

import android.os.Bundle;
import android.util.Log;

import com.evmerel.Evmerel.FNPEventController;
import com.evmerel.Evmerel.FNPFanzone;
import com.evmerel.Evmerel.FNPFanzoneFragment;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.activity.BaseNavigationDrawerActivity;

/**
 * Shows the Evmerel fanzone only after configuration and the event cache update both succeed; if
 * either fails, only a log line is written and no fragment is set.
 */
public class EvmerelActivity extends BaseNavigationDrawerActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentViewDrawerNoImage();

        FNPFanzone.configure(this, new FNPFanzone.ConfigurationResultHandler()
        {
            @Override
            public void handle(Boolean succeeded)
            {
                // succeeded is a boxed Boolean, so a null value would throw NullPointerException
                // on unboxing here rather than reach the error branch.
                if (succeeded)
                {
                    Log.i("Evmerel", "Config succeeded.");
                    FNPEventController controller = FNPEventController.sharedInstance();
                    // The singleton gets the application context rather than this activity, so it
                    // holds no reference to a screen that may be destroyed; the context is
                    // assigned before the cache update is started.
                    controller.context = getApplicationContext();
                    controller.updateEventCache(new FNPEventController.CacheUpdateHandler()
                    {
                        @Override
                        public void handle(FNPEventController.CacheUpdateErrorCode errorCode)
                        {
                            // Any other error code, not only a download failure, lands in the else
                            // branch and leaves the fragment unset.
                            if (errorCode == FNPEventController.CacheUpdateErrorCode.DownloadsFinishedSuccessfully)
                            {

                                Log.i("Evmerel", "Update succeeded.");
                                FNPFanzoneFragment fnFragment = new FNPFanzoneFragment();
                                // The fan zone is this screen's whole content, so it has no close button.
                                Bundle arguments = new Bundle();
                                arguments.putBoolean(FNPFanzoneFragment.FNPFanzoneActivityIntentKeyHideCloseButton, true);
                                fnFragment.setArguments(arguments);
                                // Qualified with EvmerelActivity.this because this runs inside
                                // the anonymous handler.
                                EvmerelActivity.this.setContentFragment(fnFragment, "Fanzone");

                            }
                            else
                            {
                                Log.i("Evmerel", "Update FAIL.");
                            }
                        }
                    });
                }
                else
                {
                    Log.i("Evmerel", "Config error.");
                }
            }
        });
    }

    @Override
    protected int getActivityId()
    {
        // Ties this screen to its navigation drawer entry id.
        return R.id.drawer_evmerel;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // finish() follows the inherited back handling, so pressing Back always ends this
        // activity, whatever the inherited handling does.
        finish();
    }
}
