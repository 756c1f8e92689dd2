/*
 * Shows one test run as a list row. updateEventList hides the row unless the events contain a
 * START. It then replays the events in order into the title, detail and result views. An END or
 * ERROR event makes the row clickable, and a click passes the latest event list to the registered
 * OnTestClickListener.
 */
package es.lorroto.swissicehockey.test;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.TestEventType;

import java.util.List;

public class TestLogItemView extends LinearLayout {
    private TextView titleTv;
    private TextView detailTv;
    private TextView resultTv;
    private ProgressBar progressBar;
    /**
     * Read only when the row is clicked, so a listener set after binding still receives the click.
     */
    private OnTestClickListener listener;
    /**
     * Replaced on every updateEventList call, so a click always reports the most recent list.
     */
    private List<Event> eventList;

    public void setOnTestClickListener(OnTestClickListener listener) {
        this.listener = listener;
    }

    public TestLogItemView(Context context) {
        super(context);
        init();
    }

    public TestLogItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestLogItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates the row layout into this view and then calls onFinishInflate directly, so the child
     * views are looked up right away whichever constructor was used.
     */
    private void init() {
        inflate(getContext(), R.layout.item_test_event, this);
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setClickable(true);
        setFocusable(true);
        titleTv = (TextView) findViewById(R.id.title);
        resultTv = (TextView) findViewById(R.id.result);
        detailTv = (TextView) findViewById(R.id.detail);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * Shows the row only if at least one event is START. Otherwise it sets the row to GONE and
     * leaves the old texts in place.
     */
    public synchronized void updateEventList(List<Event> eventList) {
        this.eventList = eventList;
        boolean isParent = false;
        for (Event event : eventList) {
            switch (event.getType()) {
                case TestEventType.START:
                    isParent = true;
                    break;
            }
            if (isParent) {
                break;
            }
        }

        if (!isParent) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }

        // Clears the detail text, the result text and the click handler before replaying, because
        // the view can be rebound with a new list.
        detailTv.setText("");
        resultTv.setText("");
        setOnClickListener(null);
        // Holds the list's monitor while iterating. Writers (TestLogAdapter.add) wait on the
        // adapter's map, which onBindViewHolder holds until the row is rebuilt.
        synchronized (eventList) {
            for (Event event : eventList) {
                switch (event.getType()) {
                    case TestEventType.END:
                        // The result uses the check mark emoji for END and the stop sign emoji for
                        // ERROR. Both hide the progress bar and enable clicking, and a later event
                        // of either type overwrites the result.
                        resultTv.setText(getEmoji(0x2714) + " " + event.getData());
                        resultTv.setTextColor(getResources().getColor(R.color.green));
                        progressBar.setVisibility(View.GONE);
                        setOnClickEvent();
                        break;

                    case TestEventType.START:
                        titleTv.setText(event.getData());
                        progressBar.setVisibility(View.VISIBLE);
                        break;
                    case TestEventType.ERROR:
                        resultTv.setText(getEmoji(0x1F6D1) + " " + event.getData());
                        resultTv.setTextColor(getResources().getColor(R.color.red));
                        progressBar.setVisibility(View.GONE);
                        setOnClickEvent();
                        break;
                    case TestEventType.LOG:
                        String currentLog = detailTv.getText().toString();
                        // Each LOG event adds a new line to the detail text, with no separator
                        // before the first one.
                        currentLog = TextUtils.isEmpty(currentLog) ? "" : currentLog + "\n";
                        currentLog = currentLog + event.getData();
                        detailTv.setText(currentLog);
                        break;
                }
            }
        }
    }

    /**
     * Character.toChars turns a code point outside the Basic Multilingual Plane, such as 0x1F6D1,
     * into a surrogate pair, so the resulting String has two chars.
     */
    private String getEmoji(int val) {
        return new String(Character.toChars(val));
    }

    private void setOnClickEvent() {
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTestClick(eventList);
                }
            }
        });
    }

    public interface OnTestClickListener {
        void onTestClick(List<Event> eventList);
    }
}
