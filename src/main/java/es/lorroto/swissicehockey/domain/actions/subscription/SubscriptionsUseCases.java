/*
 * Declares the subscription updates: goals and results, news and social, or both in sequence; each
 * emits the server's parsed subscription reply.
 */
package es.lorroto.swissicehockey.domain.actions.subscription;

import es.lorroto.swissicehockey.data.settings.SettingsData;
import es.lorroto.swissicehockey.test.data.SubscriptionResponse;

import rx.Single;

public interface SubscriptionsUseCases
{
    Single<SubscriptionResponse> updateAll(SettingsData settings);
    Single<SubscriptionResponse> updateGoalsAndResults(SettingsData settings);
    Single<SubscriptionResponse> updateNewsAndSocial(SettingsData settings);
}
