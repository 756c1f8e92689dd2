/*
 * Debug screen that runs a chain of push-subscription tests and lists each test's log. onCreate
 * turns debug mode on if it is off, builds the toolbar and list, subscribes to LogMessageRxBus so
 * every Event reaches printResult, and then starts the presenter. onDestroy drops the bus
 * subscription and stops the presenter. Tapping a test row opens TestLogDetailsFragment with that
 * test's events on top of the list.
 */
package es.lorroto.swissicehockey.test;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import es.lorroto.swissicehockey.App;
import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.NpaGridLayoutManager;
import es.lorroto.swissicehockey.test.data.Event;
import es.lorroto.swissicehockey.test.data.LogMessageRxBus;

import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

public class TestActivity extends AppCompatActivity implements TestActivityPresenter.View, TestLogItemView.OnTestClickListener {

	public static final String TAG = "TestActivity";
	private TestActivityPresenter presenter;
	private TestLogAdapter adapter;
	private Subscription busSubscription;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_test);
		// switchDebugMode is called only when showDebug() is false.
		if (!App.showDebug()) {
			App.switchDebugMode();
		}

		initViews();

		// The subscription is made before the presenter starts, so events that the tests send from
		// the first step onward already have a listener.
		busSubscription = LogMessageRxBus.getInstance().getObservable().subscribe(new Action1<Event>() {
			@Override
			public void call(Event message) {
				printResult(message);
			}
		});
		getPresenter().start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The check covers an onDestroy that runs before onCreate got as far as subscribing.
		if (busSubscription != null) {
			busSubscription.unsubscribe();
		}
		getPresenter().stop();
	}

	private TestActivityPresenter getPresenter() {
		if (presenter == null) {
			presenter = new TestActivityPresenter(this);
		}
		return presenter;
	}

	private void initViews() {
		initActionBar();

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
		// A grid with one span gives a single column of rows.
		recyclerView.setLayoutManager(new NpaGridLayoutManager(this, 1));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			// Gap between rows, in pixels.
			private int space = 1;

			@Override
			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent, RecyclerView.State state) {
				outRect.bottom = space;
				// The first row gets 1 pixel above and below, and every other row only 1 below, so
				// adjacent rows are always separated by 1 pixel instead of 2.
				if (parent.getChildLayoutPosition(view) == 0) {
					outRect.top = space;
				} else {
					outRect.top = 0;
				}
			}
		});

		adapter = new TestLogAdapter();
		adapter.setOnTestClickListener(this);
		recyclerView.setAdapter(adapter);
	}

	private void initActionBar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

		setSupportActionBar(toolbar);
		ActionBar ab = getSupportActionBar();

		if (ab != null) {
			ab.setTitle("Test Push Subscriptions");
			ab.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				// The toolbar's up arrow behaves like Back, which first removes any details
				// fragment added to the back stack.
				onBackPressed();
				return true;
			}
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void printResult(Event message) {
		if (message == null) {
			return;
		}

		// The event is added on the thread that delivered it, and only the notify call is posted
		// to the UI thread, where RecyclerView requires it.
		adapter.add(message);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onTestClick(List<Event> events) {
		// commitAllowingStateLoss does not throw if the activity state is already saved, but then
		// the transaction can be lost. addToBackStack lets Back close the details.
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.fragment_container, TestLogDetailsFragment.getNewInstance(events), TestLogDetailsFragment.TAG)
				.addToBackStack(TestLogDetailsFragment.TAG)
				.commitAllowingStateLoss();
	}

}
