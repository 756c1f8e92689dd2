/*
 * Wraps a lookup of bundled test JSON in a Callable: call returns a Reader from TestJsonAssets for
 * the stored url, or null when the lookup throws.
 */
package es.lorroto.swissicehockey.domain.infrastructure.webservice;

import es.lorroto.swissicehockey.domain.infrastructure.util.TestJsonAssets;

import java.io.Reader;
import java.util.concurrent.Callable;

class MockReaderCallable  implements Callable<Reader> {

    final BaseWebService webService;
    final String url;


    MockReaderCallable(BaseWebService webService,String url){
        this.webService  = webService;
        this.url = url;
    }

    @Override
    public Reader call() throws Exception {
        try {
            return TestJsonAssets.getMockFromUrl(url);
        } catch (Exception e){
            return null;
        }

    }
}
