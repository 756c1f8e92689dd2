/*
 * Gates a parsed ResponseJson for use in flatMap by the same rules as the network branch of
 * BaseWebService.makeCall. A usable response is emitted as a single item, a null one becomes
 * ParseResponseException, and one flagged by isA200Error becomes Error200Exception.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.Error200Exception;
import es.lorroto.swissicehockey.domain.infrastructure.webservice.exception.ParseResponseException;
import es.lorroto.swissicehockey.domain.model.ResponseJson;

import rx.Observable;
import rx.functions.Func1;

/**
 * Transform a Observable<ResponseJson> to pass only a non null and not Error200 Response.
 *
 */
class ResponseJsonToObservable implements Func1<ResponseJson, Observable> {

    final BaseWebService webService;

    ResponseJsonToObservable(BaseWebService webService) {
        this.webService = webService;
    }


    @Override
    public Observable call(ResponseJson json) {
        // Null here is what parseJsonStream returns when parsing threw.
        if (json != null) {
            if(!json.isA200Error()) {
                return Observable.just(json);
            } else {
                return Observable.error(new Error200Exception(json));
            }

        } else {
            return Observable.error(new ParseResponseException());
        }
    }
}
