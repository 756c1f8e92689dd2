/*
 * Groups log Events into one list row per test id, ordered by when each test's START arrived. add
 * keeps an event only if its test is already known or the event is that test's START. Binding
 * hands the row's event list to a TestLogItemView. The map is guarded by a lock because add is
 * called from bus threads.
 */
package es.lorroto.swissicehockey.test;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.TestEventType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TestLogAdapter extends RecyclerView.Adapter<TestLogAdapter.ViewHolder> {

	private TestLogItemView.OnTestClickListener listener;
    /**
     * LinkedHashMap keeps insertion order, so row position N is the (N+1)th test that started.
     */
    private LinkedHashMap<String, List<Event>> events = new LinkedHashMap<>();

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TestLogItemView testLogItemView = new TestLogItemView(parent.getContext());
		// The listener is copied into each new view, so setOnTestClickListener must run before
		// rows are created, or those rows keep the previous one.
		testLogItemView.setOnTestClickListener(listener);
        return new ViewHolder(testLogItemView);
    }

	public void setOnTestClickListener(TestLogItemView.OnTestClickListener listerner){
		this.listener = listerner;
	}

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        synchronized (events) {
			// Copies the values to an array on every bind and picks the row by insertion position.
			holder.setEvents(((List<Event>) events.values().toArray()[position]));
		}
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    /**
     * Each event goes through add, with the same filtering.
     */
    public void updateItems(List<Event> results) {
        for (Event value : results) {
            add(value);
        }
    }

    public void add(Event value) {
        // Events without an id cannot be grouped and are dropped.
        if ((value == null) || (value.getId() == null)) {
            return;
        }

        // Bus events arrive on other threads: the lock that onBindViewHolder holds keeps a row from
        // being rebuilt while its list grows.
        synchronized (events) {
            // A test's log is only collected once its START event has arrived
            List<Event> currentEvents = events.get(value.getId());
            // For example, an END for id "a" that arrives before its START is discarded, and a
            // second START for "a" is appended to the existing list without adding a row.
            if ((currentEvents == null) && TestEventType.START.equals(value.getType())) {
                currentEvents = new ArrayList<>();
                events.put(value.getId(), currentEvents);
            }

            if (currentEvents != null) {
                currentEvents.add(value);
            }
        }
    }

    /**
     * The itemView must be a TestLogItemView, or the cast in the constructor throws.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TestLogItemView view;

        public ViewHolder(View itemView) {
            super(itemView);
            this.view = (TestLogItemView) itemView;
        }

        public void setEvents(List<Event> events) {
            view.updateEventList(events);
        }
    }

}
