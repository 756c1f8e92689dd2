/*
 * Fetches one page of news for the app's club as an Observable of ResponseFeed. At subscription
 * time, execute takes the base class's ApiService, forces the news language from the user's
 * settings on it, and installs it as the custom service. Only then does it call makeCall, with a
 * path built from the club id in ResourceUtils and the page number.
 */
package es.lorroto.swissicehockey.domain.actions.news;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.util.ResourceUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.social.ResponseFeed;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetNews extends BaseWebService<ResponseFeed> {

    /**
     * Source of the news language setting, created once in the constructor from the application
     * context.
     */
    private final SettingsInteractor settings;

    public GetNews() {
        settings = new SettingsInteractor(App.getAppContext());
    }

    @Override
    public ResponseFeed parseJson(Reader json) {
        return GsonUtils.getGsonWithDate().fromJson(json, ResponseFeed.class);
    }

    public Observable<ResponseFeed> execute(final Integer file) {
        return Observable.defer(new Func0<Observable<ResponseFeed>>() {
            @Override
            public Observable<ResponseFeed> call() {
                // Use the language filter only for news
                ApiService service = getApiService();
                // This runs inside defer, so the language is read on every subscription and a
                // setting changed after execute still applies. Keep setCustomApiService ahead of
                // makeCall so the adjusted service is installed before the request is made.
                service.setForceLanguage(settings.getNewsLanguage());
                setCustomApiService(service);

                // Null or negative page numbers become "0"; for example, 4 stays "4".
                String fileString = file != null && file >= 0 ? String.valueOf(file) : "0";
                return makeCall("News/clubid/" + ResourceUtils.getAppClubId() + "/newsfile/" + fileString);
            }
        });
    }
}
