/*
 * Registers the device for live push events of one match with the notification service, but only
 * while isMatchLive considers the match live. It reads the stored push tokens, posts them with the
 * match id as JSON, stores any changed registration id returned, and emits the match id on
 * success. isMatchLive is also the gate used by UnsubscribeToMatchLiveEvents.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import android.text.TextUtils;

import com.google.gson.Gson;

import es.lorroto.swissicehockey.domain.infrastructure.preference.PushNotificationTokenPreferences;
import es.lorroto.swissicehockey.domain.infrastructure.util.Logg;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiServiceSubscription;
import es.lorroto.swissicehockey.domain.model.match.Match;
import es.lorroto.swissicehockey.domain.model.subscription.EventSubscription;

import java.io.IOException;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;

public class SubscribeToMatchLiveEvents
{
    public static final String TAG = SubscribeToMatchLiveEvents.class.getSimpleName();


    public Observable<String> execute(final Match match)
    {
        return Observable.fromCallable(new Callable<String>() {

            @Override
            public String call() throws Exception
            {
                Logg.d(TAG, "Start");
                String response;
                // A null or non-live match skips the request entirely and emits null.
                if (match != null && isMatchLive(match))
                {
                    String azureToken = PushNotificationTokenPreferences.getAzure();
                    // An empty token, or the literal text null in any letter case, is sent as a
                    // real null.
                    if( TextUtils.isEmpty( azureToken ) || "null".equals( azureToken.toLowerCase() ) )
                    {
                        azureToken = null;
                    }
                    String gcmToken = PushNotificationTokenPreferences.getFcmToken();

                    EventSubscription eventSubscriptionModel = new EventSubscription();
                    eventSubscriptionModel.setHandle(gcmToken);
                    eventSubscriptionModel.setRegistrationId(azureToken);
                    eventSubscriptionModel.setMatchId(match.getId());

                    try
                    {
                        String json = new Gson().toJson(eventSubscriptionModel);
                        String registerResponse = new ApiServiceSubscription(true)
                                .postJson("NotificationService.svc/SubscribeToEvent", json);
                        JSONObject object = new JSONObject(registerResponse);
                        String newAzureToken = object.optString("registrationId", "");
                        // With a null stored token the comparison always differs, so even an empty
                        // string from a missing registrationId field is written back.
                        if (!newAzureToken.equals(azureToken))
                        {
                            PushNotificationTokenPreferences.setAzure(newAzureToken);
                        }

                        Logg.d(TAG, "Subscribed to Live match " + match.getId());
                        response = match.getId();
                    }
                    catch (IOException e)
                    {
                        // Network failures propagate and end the Observable with onError, while
                        // unparseable JSON below is logged and emits null instead.
                        throw e;
                    }
                    catch (JSONException e)
                    {
                        response = null;
                        Logg.stackTrace(e);
                        Logg.d(TAG, "Stop");
                    }
                }
                else
                {
                    response = null;
                }

                return response;
            }
        } );
    }

    /**
     * Status ordinals 1 to 8 count as live; otherwise, for ordinal 0 with a start date, a time
     * window around the start decides.
     */
    public static boolean isMatchLive(Match match)
    {
        boolean isLive = false;

        if( match.getStatusCode().ordinal() > 0 && match.getStatusCode().ordinal() < 9)
        {
            isLive = true;
        }
        else if (match.getStartDate() != null)
        {
            long now = System.currentTimeMillis();
            long startTime = match.getStartDate().getTime();

            if (match.getStatusCode() != null && match.getStatusCode().ordinal() >= 9)
            {
                isLive = false;
            }
            else if(now > (startTime - 14400000L) && now < (startTime + 3*3600000L))
            {
                isLive = true;
            }
        }

        return isLive;
    }
}
