package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import es.lorroto.swissicehockey.domain.model.ResponseJson;

import java.io.Reader;

import rx.functions.Func1;

/**
 * Parses a reader into a ResponseJson through the given web service.
 */
class ReaderToResponseJson implements Func1<Reader,ResponseJson> {

    final BaseWebService webService;


    ReaderToResponseJson(BaseWebService webService) {
        this.webService = webService;
    }


    /**
     * Goes through parseJsonStream, so the reader is closed and a failed parse yields null.
     */
    @Override
    public ResponseJson call(Reader jsonStrem) {
        return webService.parseJsonStream(jsonStrem);
    }
}
