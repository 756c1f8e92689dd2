/*
 * Removes the device's live push subscription for one match by sending the stored push tokens and
 * the match id as query parameters of a deleteNetwork call to the notification service. It uses
 * the same liveness gate and token handling as SubscribeToMatchLiveEvents, updates the stored
 * registration id from the reply, and emits the match id on success or null otherwise.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import android.text.TextUtils;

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

public class UnsubscribeToMatchLiveEvents
{

    public Observable<String> execute(final Match match)
    {
        return Observable.fromCallable(new Callable<String>() {

            @Override
            public String call() throws Exception
            {
                String response;
                // Matches that isMatchLive rejects, for example one with status ordinal 9 or
                // higher, emit null without any request.
                if (match != null && SubscribeToMatchLiveEvents.isMatchLive(match))
                {
                    String azureToken = PushNotificationTokenPreferences.getAzure();
                    if( TextUtils.isEmpty( azureToken ) || "null".equals( azureToken.toLowerCase() ) )
                    {
                        azureToken = null;
                    }

                    String gcmToken = PushNotificationTokenPreferences.getFcmToken();

                    // The model only supplies query values here; club and platform come from
                    // EventSubscription itself, since this code never sets them.
                    EventSubscription eventSubscriptionModel = new EventSubscription();
                    eventSubscriptionModel.setHandle(gcmToken);
                    eventSubscriptionModel.setRegistrationId(azureToken);
                    eventSubscriptionModel.setMatchId(match.getId());
                    try
                    {
                        // Values are concatenated directly into the query, so a null registration
                        // id is sent as the text null.
                        String registerResponse = new ApiServiceSubscription(true)
                                .deleteNetwork("NotificationService.svc/UnsubscribeFromEvent?registrationId="
                                        + eventSubscriptionModel.getRegistrationId()
                                        + "&handle=" + eventSubscriptionModel.getHandle()
                                        + "&eventId=" + match.getId()
                                        + "&club=" + eventSubscriptionModel.getClub()
                                        + "&platform=" + eventSubscriptionModel.getPlatform() );
                        JSONObject object = new JSONObject(registerResponse);
                        String newAzureToken = object.optString("registrationId", "");
                        // As in the subscribe action, a null stored token makes this comparison
                        // differ, so the reply's value, possibly empty, is stored.
                        if (!newAzureToken.equals(azureToken))
                        {
                            PushNotificationTokenPreferences.setAzure(newAzureToken);
                        }

                        response = match.getId();
                    }
                    catch (IOException e)
                    {
                        // An IOException ends the Observable with onError; malformed JSON is
                        // logged and null is emitted.
                        throw e;
                    }
                    catch (JSONException e)
                    {
                        response = null;
                        Logg.stackTrace(e);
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
}
