/*
 * Fetches the video list in the language chosen in the app's news settings and parses the reply
 * into a ResponseVideo. On each subscription it reads the language, sets it on the ApiService,
 * installs that service, and only then calls makeCall.
 */
package es.lorroto.swissicehockey.domain.actions.video;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.domain.actions.settings.SettingsInteractor;
import es.lorroto.swissicehockey.domain.infrastructure.util.GsonUtils;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.ApiService;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.BaseWebService;
import es.lorroto.swissicehockey.domain.model.social.ResponseVideo;

import java.io.Reader;

import rx.Observable;
import rx.functions.Func0;

public class GetVideos extends BaseWebService<ResponseVideo> {

    /**
     * Created with the application context when a GetVideos object is built; the language itself
     * is read later, once per subscription.
     */
    private final SettingsInteractor settings = new SettingsInteractor(App.getAppContext());

    public Observable<ResponseVideo> execute() {
        return Observable.defer(new Func0<Observable<ResponseVideo>>() {
            @Override
            public Observable<ResponseVideo> call() {
                ApiService apiService = getApiService();
                // Read inside defer, so a language change between subscriptions takes effect on
                // the next request.
                apiService.setForceLanguage(settings.getNewsLanguage());
                setCustomApiService(apiService);
                return makeCall("VideoList/");
            }
        });
    }

    @Override
    public ResponseVideo parseJson(Reader reader) {
        return GsonUtils.getGsonWithDate().fromJson(reader, ResponseVideo.class);
    }
}
