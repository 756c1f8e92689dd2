/*
 * Shows the events held by LorrotoLogger one at a time in a dialog, and can share the current one
 * as a text file. Next and previous wrap around the event list, and each pass calls updateLog.
 * updateLog builds a coloured SpannableString for a ServerEvent or NotificationEvent on an RxJava
 * io thread and delivers it on the main thread. A render that finishes after the user has moved to
 * another event is dropped, because it compares its captured index with currentLog. The last
 * accepted render is kept in report, and the report button writes it to Downloads and sends it
 * through a FileProvider Uri, asking for storage permission first when it is needed.
 */
package es.lorroto.hallelujah.debugLog;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import es.lorroto.hallelujah.R;
import es.lorroto.hallelujah.views.IconView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DebugDialogFragment extends DialogFragment {

    public static final String TAG = "DebugDialogFragment";

    private TextView responseTv;
    /**
     * The full styled text of the last render accepted by onNext, including anything cut from the
     * view. It stays null until a render finishes, and generateLogFile returns null while it is
     * null.
     */
    private CharSequence report;
    private LorrotoLogger log;
    private TextView counterTv;
    /**
     * Index into log.getEvents() of the event on screen. Each render captures it when it starts,
     * and its subscriber drops the result if the value has changed by the time the result arrives.
     */
    int currentLog;
    /**
     * Overlay made visible when a render starts and hidden again by the subscriber that accepts
     * the result.
     */
    private RelativeLayout loading;
    /**
     * Cache filled by getPackageName on its first call that has a context; it stays null while the
     * fragment is detached.
     */
    private String packageName;

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_WRITE_EXTERNAL_STORAGE = 1;

    /**
     * Returns a new instance with no arguments; all state is set up in onCreateView.
     */
    public static DebugDialogFragment getInstance() {
        return new DebugDialogFragment();
    }

    public DebugDialogFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before content is added to the window, so this
        // comes before the layout is inflated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Fully opaque white background, since alpha is 255.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 255, 255, 255)));
        View view = inflater.inflate(R.layout.dialog_fragment_debug, container);

        responseTv = (TextView) view.findViewById(R.id.debugtext);
        TextView closeBtn = (TextView) view.findViewById(R.id.debug_close);
        TextView reportBtn = (TextView) view.findViewById(R.id.debug_report);
        counterTv = (TextView) view.findViewById(R.id.debug_counter);
        loading = (RelativeLayout) view.findViewById(R.id.loading);

        IconView nextBtn = (IconView) view.findViewById(R.id.debug_next);
        IconView prevBtn = (IconView) view.findViewById(R.id.debug_prev);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });

        reportBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns null when nothing has rendered yet, when storage is not mounted, when
                // the API level is below M, when permission is still missing (a request is
                // started) or when the write fails.
                Uri uri = generateLogFile();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"android.errors@reports.example"});
                intent.putExtra(Intent.EXTRA_SUBJECT, "Android report - " + getPackageName());
                // The chooser opens only when a file Uri exists; otherwise the tap sends nothing
                // and has to be repeated once the file can be written.
                if (uri != null) {
                    intent.putExtra(Intent.EXTRA_TEXT, "PLEASE WRITE A DESCRIPTION...");
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // Lets the receiving app read the content Uri from the FileProvider without
                    // storage permission of its own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(intent, "Send report..."));
                }
            }
        });

        log = LorrotoLogger.get();

        // Without a logger or an event list the dialog shows only its layout, and next and
        // previous get no listeners.
        if (log == null || log.getEvents() == null)
            return view;

        // Starts at the last element of the list; with 5 events currentLog is 4 and the counter
        // reads "5 of 5".
        currentLog = log.getEvents().size() - 1;
        counterTv.setText((currentLog + 1) + " of " + log.getEvents().size());
        Event first = log.getEvents().get(currentLog);
        updateLog(first);
        // Keeps long pretty-printed lines on one row instead of wrapping them.
        responseTv.setHorizontallyScrolling(true);
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the last index, next wraps to 0; for example, with 5 events index 4 becomes 0
                // and the counter reads "1 of 5".
                if (log.getEvents().size() - 1 == currentLog) {
                    currentLog = 0;
                } else {
                    currentLog++;
                }
                counterTv.setText((currentLog + 1) + " of " + log.getEvents().size());
                updateLog(log.getEvents().get(currentLog));
            }
        });

        prevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0, previous wraps to the last index.
                if (currentLog == 0) {
                    currentLog = log.getEvents().size() - 1;
                } else {
                    currentLog--;
                }
                counterTv.setText((currentLog + 1) + " of " + log.getEvents().size());
                updateLog(log.getEvents().get(currentLog));
            }
        });

        return view;
    }


    /**
     * Pretty-prints the input only when it parses as a JSON object; invalid JSON throws
     * JsonSyntaxException and an array like "[1,2]" throws IllegalStateException from
     * getAsJsonObject, and in both cases the input is returned unchanged.
     */
    public String prettiefyJSON(String string) {
        final JsonParser parser = new JsonParser();
        JsonObject jsonObject = null;
        try {
            jsonObject = parser.parse(string).getAsJsonObject();
        } catch (JsonSyntaxException | IllegalStateException ignored) {

        }
        if (jsonObject != null) {
            final Gson gson = new GsonBuilder().setPrettyPrinting().create();
            string = gson.toJson(jsonObject);
        }
        return string;
    }

    /**
     * Only these two subclasses render; any other Event leaves the previous text and overlay as
     * they are.
     */
    private void updateLog(Event event) {
        if (event instanceof ServerEvent) {
            parseServerEvent((ServerEvent) event);
        } else if (event instanceof NotificationEvent) {
            parseNotificationEvent((NotificationEvent) event);
        }
    }


    private void parseNotificationEvent(NotificationEvent event) {
        final long now = System.currentTimeMillis();
        // The index at start time, checked against currentLog in the subscriber so that only the
        // event still on screen is displayed.
        final int shown = currentLog;
        loading.setVisibility(View.VISIBLE);
        // The text is built inside flatMap, which runs on the io scheduler; the spans are then
        // applied on the main thread, where the views are touched.
        Observable.just(event).flatMap(new Func1<NotificationEvent, Observable<CharSequence>>() {
            @Override
            public Observable<CharSequence> call(NotificationEvent event) {

                SpannableString title = new SpannableString("Notification Received" + "\n\n");
                title.setSpan(new RelativeSizeSpan(1.75f), 0, title.length(), 0);
                SpannableString type = new SpannableString("NotificationType: " + event.getPushType() + "\n\n");
                // indexOf(":") + 2 skips the label's colon and the following space, so only the
                // value and its trailing newlines are coloured; the labels contain no other colon,
                // so the first one found is always the label's.
                type.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), type.toString().indexOf(":") + 2, type.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString received = new SpannableString("Received: " + event.getReceived() + "\n");
                received.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), received.toString().indexOf(":") + 2, received.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString notifTitle = new SpannableString("Title: " + event.getTitle() + "\n");
                notifTitle.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), notifTitle.toString().indexOf(":") + 2, notifTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString message = new SpannableString("Message: " + event.getMessage() + "\n");
                message.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), message.toString().indexOf(":") + 2, message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString matchId = new SpannableString("MatchId: " + event.getMatchId() + "\n");
                matchId.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), matchId.toString().indexOf(":") + 2, matchId.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString schemaUrl = new SpannableString("Url: " + event.getSchemaUrl() + "\n\n");
                schemaUrl.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), schemaUrl.toString().indexOf(":") + 2, schemaUrl.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // An empty or null payload adds an empty section to the concatenation.
                SpannableString payload = new SpannableString("");
                if (!TextUtils.isEmpty(event.getPayload())) {

                    payload = new SpannableString("Notification Payload" + "\n" + prettiefyJSON(event.getPayload()).replace("\\/", "/") + "\n\n");
                    // Colouring is skipped for payloads of 40000 characters or more, which are
                    // shown uncoloured.
                    if (event.getPayload().length() < 40000) {
                        // Colour quoted keys and the values that follow them
                        int lastOpened = 0;
                        // The counter only bounds the number of passes; progress through the text
                        // is tracked by lastOpened, which moves to the start of the next line
                        // after each key is coloured.
                        for (int i = 0; i < payload.length(); i++) {

                            int initQuote = payload.toString().indexOf("\"", lastOpened);
                            // indexOf returns -1 when no quote is left, which is below lastOpened,
                            // so the loop stops.
                            if (initQuote < lastOpened)
                                break;

                            int lastQuote = payload.toString().indexOf("\"", initQuote + 1);
                            int newLine = payload.toString().indexOf("\n", initQuote + 1);
                            // A key is cut at the next newline if one comes before the closing
                            // quote, so a span never runs past its line.
                            if (newLine < lastQuote) {
                                lastQuote = newLine;
                            }

                            if (initQuote == -1 && lastQuote > 0) {
                                lastOpened = lastQuote;
                            } else if (initQuote <= lastQuote) {
                                if (lastQuote == -1)
                                    lastQuote = payload.length();

                                if (lastOpened == lastQuote)
                                    break;

                                // Colours the quoted key, quotes included; for the line `  "id":
                                // 5` the span covers `"id"`.
                                payload.setSpan(new ForegroundColorSpan(Color.parseColor("#2BA154")), initQuote, lastQuote + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                // With Gson's pretty printing, lastQuote + 1 is the colon and
                                // lastQuote + 2 the space before the value, so the next search
                                // starts on the following line.
                                lastOpened = payload.toString().indexOf("\n", lastQuote + 2) + 1;
                                // Colours the value from that space through the newline; in the
                                // `"id": 5` example this is " 5\n".
                                payload.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), lastQuote + 2, lastOpened, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            }
                        }
                    }
                }

                // TextUtils.concat keeps each part's spans in the combined text.
                CharSequence texto = TextUtils.concat(title, type, received, notifTitle, message, matchId, schemaUrl, payload);

                return Observable.just(texto);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharSequence>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(CharSequence texto) {
                if (shown != currentLog)
                    return;
                report = texto;
                // The cut-off text is built by string concatenation, so the screen shows it as a
                // plain String without colours; report still holds the full styled text for the
                // file.
                if (texto.length() > 100000) {
                    responseTv.setText(texto.subSequence(0, 100000) + "\n\n..." + "\n\n" + "REPORT TO OBTAIN FULL TRACE");
                } else {
                    responseTv.setText(texto);
                }
                loading.setVisibility(View.GONE);
                // Time in milliseconds from the render request to display.
                Log.d("debug rendering: ", (System.currentTimeMillis() - now) + "ms");
            }
        });
    }

    /**
     * Same pipeline as parseNotificationEvent, but it builds request and response sections and
     * shows an error on screen instead of only logging it.
     */
    private void parseServerEvent(final ServerEvent event) {
        final long now = System.currentTimeMillis();
        final int shown = currentLog;
        loading.setVisibility(View.VISIBLE);
        Observable.just(event).flatMap(new Func1<ServerEvent, Observable<CharSequence>>() {
            @Override
            public Observable<CharSequence> call(ServerEvent event) {

                SpannableString title = new SpannableString("Server Request" + "\n\n");
                title.setSpan(new RelativeSizeSpan(1.75f), 0, title.length(), 0);
                SpannableString url = new SpannableString("URL: " + event.getUrl() + "\n\n");
                url.setSpan(new ForegroundColorSpan(Color.parseColor("#03B1DC")), url.toString().indexOf(":") + 2, url.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString protocol = new SpannableString("Protocol: " + event.getProtocol() + "\n");
                protocol.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), protocol.toString().indexOf(":") + 2, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString host = new SpannableString("Host: " + event.getHost() + "\n");
                host.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), host.toString().indexOf(":") + 2, host.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString endpoint = new SpannableString("Endpoint: " + event.getEndpoint() + "\n");
                endpoint.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), endpoint.toString().indexOf(":") + 2, endpoint.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                SpannableString authority = new SpannableString("Authority: " + event.getAuthority() + "\n\n");
                authority.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), authority.toString().indexOf(":") + 2, authority.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The request's own duration as stored in the event, which is separate from the
                // render time logged below.
                SpannableString elapsed = new SpannableString("Response Received in: " + event.getTimeMillis() + "ms\n\n");
                elapsed.setSpan(new ForegroundColorSpan(Color.parseColor("#DC6103")), elapsed.toString().indexOf(":") + 2, elapsed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                SpannableString requestHeader = new SpannableString("RequestHeader" + "\n" + event.getRequestHeader() + "\n");
                // Colour each header value, from after its colon to the end of its line
                int lastOpened = 0;
                // Colours each header value from two characters after its colon up to the line
                // end; lastOpened moves to each line end, and the counter only bounds the passes.
                for (int i = 0; i < requestHeader.length(); i++) {
                    // The colon that separates a header's name from its value.
                    int colon = requestHeader.toString().indexOf(":", lastOpened);
                    // The platform line separator, which is "\n" on Android, so this finds the end
                    // of the header's line.
                    int lineEnd = requestHeader.toString().indexOf(System.getProperty("line.separator"), colon);
                    if (colon != -1 || lineEnd <= 0) {
                        if (lineEnd == -1)
                            lineEnd = requestHeader.length();

                        if (lastOpened == lineEnd)
                            break;

                        // Assumes a space after the colon; for "Accept: json" the span starts at
                        // the "j" and ends before the newline.
                        requestHeader.setSpan(new ForegroundColorSpan(Color.BLACK), colon + 2, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        // The last header reached the end of the text, so there is nothing left to
                        // scan.
                        if (lineEnd == requestHeader.length())
                            break;
                    }
                    lastOpened = lineEnd;
                }


                SpannableString requestBody = new SpannableString("");
                if (!TextUtils.isEmpty(event.getRequestBody())) {


                    // The same key and value colouring as the notification payload, with the same
                    // 40000-character limit.
                    requestBody = new SpannableString("RequestBody" + "\n" + prettiefyJSON(event.getRequestBody()).replace("\\/", "/") + "\n\n");
                    if (event.getRequestBody().length() < 40000) {
                        lastOpened = 0;
                        for (int i = 0; i < requestBody.length(); i++) {

                            int initQuote = requestBody.toString().indexOf("\"", lastOpened);
                            if (initQuote < lastOpened)
                                break;

                            int lastQuote = requestBody.toString().indexOf("\"", initQuote + 1);
                            int newLine = requestBody.toString().indexOf("\n", initQuote + 1);
                            if (newLine < lastQuote) {
                                lastQuote = newLine;
                            }

                            if (initQuote == -1 && lastQuote > 0) {
                                lastOpened = lastQuote;
                            } else if (initQuote <= lastQuote) {
                                if (lastQuote == -1)
                                    lastQuote = requestBody.length();

                                if (lastOpened == lastQuote)
                                    break;

                                requestBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2BA154")), initQuote, lastQuote + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                                lastOpened = requestBody.toString().indexOf("\n", lastQuote + 2) + 1;
                                requestBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), lastQuote + 2, lastOpened, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                    }
                }

                // The status code goes into the heading line, before the response headers.
                SpannableString responseHeader = new SpannableString("ResponeHeader (" + event.getStatusCode() + ")\n" + event.getResponseHeader() + "\n");
                lastOpened = 0;
                for (int i = 0; i < responseHeader.length(); i++) {
                    int colon = responseHeader.toString().indexOf(":", lastOpened);
                    int lineEnd = responseHeader.toString().indexOf(System.getProperty("line.separator"), colon);
                    if (colon != -1 || lineEnd <= 0) {
                        if (lineEnd == -1)
                            lineEnd = responseHeader.length();

                        if (lastOpened == lineEnd)
                            break;

                        responseHeader.setSpan(new ForegroundColorSpan(Color.BLACK), colon + 2, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        if (lineEnd == responseHeader.length())
                            break;
                    }
                    lastOpened = lineEnd;
                }

                SpannableString responseBody;
                // A body starting with "[" also goes through prettiefyJSON, but an array is
                // returned unchanged because only objects are pretty-printed.
                if (event.getResponseBody().startsWith("{") || event.getResponseBody().startsWith("[")) {
                    responseBody = new SpannableString("ResponseBody" + "\n" + prettiefyJSON(event.getResponseBody()).replace("\\/", "/") + "\n");
                } else {
                    responseBody = new SpannableString("ResponseBody" + "\n" + event.getResponseBody() + "\n");
                }

                // Bodies of 64 characters or less, and bodies of 40000 raw characters or more,
                // skip the quote colouring and are coloured black as a whole.
                if (event.getResponseBody().length() < 40000 && responseBody.length() > 64) {
                    lastOpened = 0;
                    for (int i = 0; i < responseBody.length(); i++) {

                        int initQuote = responseBody.toString().indexOf("\"", lastOpened);
                        if (initQuote < lastOpened)
                            break;

                        int lastQuote = responseBody.toString().indexOf("\"", initQuote + 1);
                        int newLine = responseBody.toString().indexOf("\n", initQuote + 1);
                        if (newLine < lastQuote) {
                            lastQuote = newLine;
                        }

                        if (initQuote == -1 && lastQuote > 0) {
                            lastOpened = lastQuote;
                        } else if (initQuote <= lastQuote) {
                            if (lastQuote == -1)
                                lastQuote = responseBody.length();

                            if (lastOpened == lastQuote)
                                break;

                            responseBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2BA154")), initQuote, lastQuote + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                            lastOpened = responseBody.toString().indexOf("\n", lastQuote + 2) + 1;
                            responseBody.setSpan(new ForegroundColorSpan(Color.parseColor("#2B72A1")), lastQuote + 2, lastOpened, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        }
                    }
                } else {
                    // 12 is the length of "ResponseBody", so the span starts at the newline after
                    // the heading and stops before the trailing newline.
                    responseBody.setSpan(new ForegroundColorSpan(Color.BLACK), 12, responseBody.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


                // The sections appear in this order: summary fields, then the request, then the
                // response.
                CharSequence texto = TextUtils.concat(title, url, protocol, host, endpoint, authority, elapsed, requestHeader, requestBody, responseHeader, responseBody);

                return Observable.just(texto);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<CharSequence>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                if (shown != currentLog)
                    return;
                // On failure the exception's string form replaces the text, but only if the event
                // is still on screen.
                responseTv.setText(String.valueOf(e));
                loading.setVisibility(View.GONE);
            }

            @Override
            public void onNext(CharSequence texto) {
                if (shown != currentLog)
                    return;
                report = texto;
                if (texto.length() > 100000) {
                    responseTv.setText(texto.subSequence(0, 100000) + "\n\n..." + "\n\n" + "REPORT TO OBTAIN FULL TRACE");
                } else {
                    responseTv.setText(texto);
                }
                loading.setVisibility(View.GONE);
                Log.d("debug rendering: ", (System.currentTimeMillis() - now) + "ms");
            }
        });
    }

    /**
     * Writes the plain text of report to Downloads and returns a content Uri for it, or null if it
     * does not produce a file.
     */
    private Uri generateLogFile() {
        if (report == null)
            return null;
        File outFile = null;

        // A path is chosen only when external storage is mounted and the API level is M or above;
        // otherwise outFile stays null and no file is written.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // Without write permission a request is started and null is returned, so the caller
            // sends nothing this time.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermission();
                return null;
            }

            File outDir = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // The name depends only on the package, so each report overwrites the previous one:
            // FileOutputStream truncates an existing file.
            outFile = new File(outDir, "DEBUG_LOG_" + getPackageName() + ".txt");
        }

        if (outFile == null)
            return null;

        try {
            FileOutputStream fos = new FileOutputStream(outFile);
            try {
                // toString drops the spans, and getBytes uses the platform's default charset.
                fos.write(report.toString().getBytes());
            } finally {
                fos.close();
            }
            // FileProvider requires this authority to match a provider declared for the app, with
            // a path that covers the Downloads directory.
            return FileProvider.getUriForFile(getContext(), getPackageName() + ".fileprovider", outFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Shows an explanation dialog first when the system says a rationale should be shown;
     * otherwise it asks for the permission right away.
     */
    private void requestPermission() {
        if (getActivity() != null && ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("You must grant " + Manifest.permission.WRITE_EXTERNAL_STORAGE + " in order to generate a debug report")
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestWriteExternalStoragePermissions();
                        }
                    }).show();
        } else {
            requestWriteExternalStoragePermissions();
        }
    }

    /**
     * Requesting through the fragment sends the result to this fragment's
     * onRequestPermissionsResult.
     */
    private void requestWriteExternalStoragePermissions() {
        if (getActivity() != null)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // On a grant the file is written, but the returned Uri is discarded, so no send intent
        // starts from here.
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
                generateLogFile();
            }
        }
    }

    /**
     * Uses getContext on M and above and getActivity below that, and caches the result; it returns
     * null while the fragment has no context.
     */
    private String getPackageName() {
        if (packageName == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (getContext() != null)
                    packageName = getContext().getApplicationContext().getPackageName();
            } else {
                if (getActivity() != null)
                    packageName = getActivity().getApplicationContext().getPackageName();
            }
        }
        return packageName;
    }
}
