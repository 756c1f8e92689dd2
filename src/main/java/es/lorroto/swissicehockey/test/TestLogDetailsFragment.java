/*
 * Shows the full details of one logged server request as styled text. The event list given to
 * getNewInstance is carried in the fragment arguments. Once the view exists, onViewCreated takes
 * the first index event, fetches the ServerEvent at that position in the shared LorrotoLogger list
 * and passes it to parseServerEvent. That method builds one colored CharSequence on an IO thread
 * and sets it on logTv on the main thread. It keeps the Subscription so onDestroyView can cancel
 * delivery.
 */
package es.lorroto.swissicehockey.test;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import es.lorroto.hallelujah.debugLog.ServerEvent;
import es.lorroto.hallelujah.debugLog.LorrotoLogger;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.TestEventType;

import java.util.List;

import org.parceler.Parcels;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestLogDetailsFragment extends Fragment {

    public static final String TAG = "TestLogDetailsFragment";
    /**
     * Key under which the Parceler-wrapped event list is stored in the arguments Bundle.
     */
    private static final String ARG_EVENTS = "EVENTS";
    private List<Event> eventList;
    private TextView logTv;
    /**
     * Set by parseServerEvent and cancelled in onDestroyView; stays null until a render has
     * started.
     */
    private Subscription renderSubscription;

    public TestLogDetailsFragment() {
    }

    /**
     * Passes the list through the arguments Bundle rather than a constructor, so the framework
     * keeps it when it recreates the fragment; Parcels.wrap makes the list storable as a
     * Parcelable.
     */
    public static TestLogDetailsFragment getNewInstance(List<Event> eventList) {
        TestLogDetailsFragment fragment = new TestLogDetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(ARG_EVENTS, Parcels.wrap(eventList));
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_test_details, container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logTv = ((TextView) view.findViewById(R.id.logTv));
        // Only the first EVENT_INDEX event counts, because of the break below; its data is a
        // decimal position in the logger's event list, so "3" selects the fourth logged event.
        for (Event event : getEventList()) {
            if (event.getType().equals(TestEventType.EVENT_INDEX)) {
                try {
                    // A non-numeric value or a position outside the logger list is swallowed, and
                    // logTv keeps its layout text.
                    int index = Integer.parseInt(event.getData());
                    ServerEvent serverEvent = (ServerEvent) LorrotoLogger.get().getEvents().get(index);
                    parseServerEvent(serverEvent);
                } catch (NumberFormatException ignored) {
                } catch (IndexOutOfBoundsException ignored) {
                }
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unsubscribing stops a render that is still in progress from calling setText on logTv
        // after the view has been torn down.
        if (renderSubscription != null) {
            renderSubscription.unsubscribe();
        }
        super.onDestroyView();
    }

    private List<Event> getEventList() {
        // Unwrapped from the arguments on first use and cached, so every later call returns the
        // same list.
        if (eventList == null) {
            eventList = Parcels.unwrap(getArguments().getParcelable(ARG_EVENTS));
        }
        return eventList;
    }

    /**
     * Assembles the sections in fixed order: title, URL, connection fields, timing, request
     * header, request body, response header and response body. Each value gets a
     * ForegroundColorSpan that starts two characters after the first colon, and the pieces are
     * joined with TextUtils.concat, which keeps the spans.
     */
    private void parseServerEvent(final ServerEvent event) {
        // Taken on the calling thread, so the time logged in onNext covers building the text, the
        // thread hop and the setText call.
        final long start = System.currentTimeMillis();
        // The building runs in flatMap on Schedulers.io(), and observeOn moves onNext to the main
        // thread, where touching logTv is allowed.
        renderSubscription = Observable.just(event)
                .flatMap(new Func1<ServerEvent, Observable<CharSequence>>() {
                    @Override
                    public Observable<CharSequence> call(ServerEvent event) {
                        SpannableString title = new SpannableString("Server Request" + '\n' + '\n');
                        // The relative size covers the whole heading, including its two trailing
                        // newlines.
                        title.setSpan(new RelativeSizeSpan(1.75f), 0, title.length(), 0);
                        SpannableString url = new SpannableString("URL: " + event.getUrl() + '\n' + '\n');
                        // The first colon ends the label, so indexOf(":") + 2 skips the colon and
                        // space; in "URL: x" the colon is at 3, so coloring starts at 5 and runs
                        // through the trailing newlines.
                        url.setSpan(new ForegroundColorSpan(Color.parseColor("#03B1DC")), url.toString().indexOf(":") + 2, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString protocol = new SpannableString("Protocol: " + event.getProtocol() + '\n');
                        protocol.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), protocol.toString().indexOf(":") + 2, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString host = new SpannableString("Host: " + event.getHost() + '\n');
                        host.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), host.toString().indexOf(":") + 2, host.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString endpoint = new SpannableString("Endpoint: " + event.getEndpoint() + '\n');
                        endpoint.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), endpoint.toString().indexOf(":") + 2, endpoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString authority = new SpannableString("Authority: " + event.getAuthority() + '\n' + '\n');
                        authority.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), authority.toString().indexOf(":") + 2, authority.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString requestTime = new SpannableString("Response Received in: " + event.getTimeMillis() + "ms" + '\n' + '\n');
                        requestTime.setSpan(new ForegroundColorSpan(Color.parseColor("#DC6103")), requestTime.toString().indexOf(":") + 2, requestTime.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        SpannableString requestHeader = new SpannableString("RequestHeader" + '\n' + event.getRequestHeader() + '\n');
                        int i2 = 0;
                        int to = 0;
                        // Each pass colors one header value black, from two characters past the
                        // next colon up to the following line separator. For a line "Accept:
                        // json", the span covers "json". i2 then moves to that separator, so the
                        // next search starts on the next line.
                        for (int i1 = 0; i1 < requestHeader.length(); i1++) {
                            int from = requestHeader.toString().indexOf(":", i2);
                            to = requestHeader.toString().indexOf(System.getProperty("line.separator"), from);
                            // When no colon remains, from is -1; the search restarts at the next
                            // separator without adding a span.
                            if (from == -1 && to > 0) {
                                i2 = to;
                                continue;
                            }
                            if (to == -1) {
                                to = requestHeader.length();
                            }
                            // A separator position equal to i2 means the search made no progress,
                            // so the loop stops.
                            if (i2 == to) {
                                break;
                            }
                            requestHeader.setSpan(new ForegroundColorSpan(Color.BLACK), from + 2, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // The last value runs to the end of the text, and nothing remains to
                            // scan.
                            if (to == requestHeader.length()) {
                                break;
                            }
                            i2 = to;
                        }

                        SpannableString requestBody = new SpannableString("");
                        // An empty request body leaves this section as an empty string, so it adds
                        // nothing to the concatenated result.
                        if (!TextUtils.isEmpty(event.getRequestBody())) {
                            requestBody = new SpannableString("RequestBody" + '\n' + prettiefyJSON(event.getRequestBody()).replace("\\/", "/") + '\n' + '\n');
                            // Request body highlighting runs only when the response body is
                            // shorter than 40000 characters.
                            if (event.getResponseBody().length() < 40000) {
                                i2 = 0;
                                // Scans pretty-printed JSON one line at a time. The key, from its
                                // opening quote through whichever of the closing quote or newline
                                // comes first, turns green, and the rest of the line turns blue.
                                // For the line "  \"id\": 5," the green span covers "\"id\"" and
                                // the blue span covers " 5," and its newline.
                                for (int i1 = 0; i1 < requestBody.length(); i1++) {
                                    int from = requestBody.toString().indexOf("\"", i2);
                                    if (from < i2) {
                                        break;
                                    }
                                    int to1 = requestBody.toString().indexOf("\"", from + 1);
                                    int to2 = requestBody.toString().indexOf("\n", from + 1);
                                    to = to2 < to1 ? to2 : to1;
                                    if (from == -1 && to > 0) {
                                        i2 = to;
                                        continue;
                                    }
                                    if (from > to) {
                                        break;
                                    }
                                    if (to == -1) {
                                        to = requestBody.length();
                                    }
                                    if (i2 == to) {
                                        break;
                                    }
                                    requestBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2BA154")), from, to + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    // i2 becomes the start of the next line; the blue span begins
                                    // at to + 2, which skips the character right after the key.
                                    i2 = requestBody.toString().indexOf("\n", to + 2) + 1;
                                    requestBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), to + 2, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            }
                        }
                        SpannableString responseHeader = new SpannableString("ResponeHeader (" + event.getStatusCode() + ")" + '\n' + event.getResponseHeader() + '\n');
                        i2 = 0;
                        for (int i1 = 0; i1 < responseHeader.length(); i1++) {
                            int from = responseHeader.toString().indexOf(":", i2);
                            to = responseHeader.toString().indexOf(System.getProperty("line.separator"), from);
                            if (from == -1 && to > 0) {
                                i2 = to;
                                continue;
                            }
                            if (to == -1) {
                                to = responseHeader.length();
                            }
                            if (i2 == to) {
                                break;
                            }
                            responseHeader.setSpan(new ForegroundColorSpan(Color.BLACK), from + 2, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (to == responseHeader.length()) {
                                break;
                            }
                            i2 = to;
                        }
                        SpannableString responseBody;
                        // Only text starting with "{" or "[" goes through prettiefyJSON, and an
                        // array comes back unchanged because that method accepts only objects.
                        if (event.getResponseBody().startsWith("{") || event.getResponseBody().startsWith("[")) {
                            responseBody = new SpannableString("ResponseBody" + '\n' + prettiefyJSON(event.getResponseBody()).replace("\\/", "/") + '\n');
                        } else {
                            responseBody = new SpannableString("ResponseBody" + '\n' + event.getResponseBody() + '\n');
                        }
                        // Per-line coloring runs only for responses under 40000 characters whose
                        // section is longer than 64 characters; otherwise the else branch paints
                        // the whole body black.
                        if (event.getResponseBody().length() < 40000 && responseBody.length() > 64) {
                            i2 = 0;
                            for (int i1 = 0; i1 < responseBody.length(); i1++) {
                                int from = responseBody.toString().indexOf("\"", i2);
                                if (from < i2) {
                                    break;
                                }
                                int to1 = responseBody.toString().indexOf("\"", from + 1);
                                int to2 = responseBody.toString().indexOf("\n", from + 1);
                                to = to2 < to1 ? to2 : to1;
                                if (from == -1 && to > 0) {
                                    i2 = to;
                                    continue;
                                }
                                if (from > to) {
                                    break;
                                }
                                if (to == -1) {
                                    to = responseBody.length();
                                }
                                if (i2 == to) {
                                    break;
                                }
                                responseBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2BA154")), from, to + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                // Unlike the request loop, this one stops when no newline follows
                                // the value, so it never computes a span end from -1.
                                int nextLine = responseBody.toString().indexOf("\n", to + 2);
                                if (nextLine == -1) {
                                    break;
                                }
                                i2 = nextLine + 1;
                                responseBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), to + 2, i2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        } else {
                            // Index 12 is the newline right after the 12-character "ResponseBody"
                            // label, and length() - 1 leaves out the final newline.
                            responseBody.setSpan(new ForegroundColorSpan(Color.BLACK), 12, responseBody.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        return Observable.just(TextUtils.concat(title, url, protocol, host, endpoint, authority, requestTime, requestHeader, requestBody, responseHeader, responseBody));
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<CharSequence>() {

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure is only printed, so logTv keeps whatever text it had.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(CharSequence message) {
                        // Runs on the main thread because of observeOn, so the text can be set
                        // directly.
                        logTv.setText(message);
                        Log.d("debug rendering: ", (System.currentTimeMillis() - start) + "ms");

                    }
                });

    }

    /**
     * Reindents a JSON object with Gson pretty printing. Text that is not valid JSON, or whose top
     * level is not an object, such as an array, is returned as given.
     */
    public String prettiefyJSON(String json) {
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            return new GsonBuilder().setPrettyPrinting().create().toJson(jsonObject);
        } catch (JsonSyntaxException ignored) {
        } catch (IllegalStateException ignored) {
        }
        return json;
    }

}
