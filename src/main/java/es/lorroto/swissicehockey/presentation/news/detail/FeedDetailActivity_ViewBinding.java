/*
 * Connects FeedDetailActivity's three view fields to the views with matching ids and routes clicks
 * on the more button to onClickMore. unbind undoes each of these steps and may run only once.
 */
package es.lorroto.swissicehockey.presentation.news.detail;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import es.lorroto.swissicehockey.R;

public class FeedDetailActivity_ViewBinding implements Unbinder {
  private FeedDetailActivity target;

  private View view2131296553;

  public FeedDetailActivity_ViewBinding(FeedDetailActivity target) {
    // With no explicit root, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public FeedDetailActivity_ViewBinding(final FeedDetailActivity target, View source) {
    this.target = target;

    View view;
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.feed_full_header, "field 'tvHeader'", TextView.class);
    target.tvText = Utils.findRequiredViewAsType(source, R.id.feed_full_text, "field 'tvText'", TextView.class);
    // The more button is also kept as a plain View in view2131296553, so unbind can remove its
    // listener after the target fields are cleared.
    view = Utils.findRequiredView(source, R.id.feed_more_button, "field 'mMoreButton' and method 'onClickMore'");
    target.mMoreButton = Utils.castView(view, R.id.feed_more_button, "field 'mMoreButton'", RelativeLayout.class);
    view2131296553 = view;
    // Each accepted click calls onClickMore on the target captured by this constructor.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickMore();
      }
    });
  }

  @Override
  public void unbind() {
    FeedDetailActivity target = this.target;
    // A second unbind finds target null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvHeader = null;
    target.tvText = null;
    target.mMoreButton = null;

    view2131296553.setOnClickListener(null);
    view2131296553 = null;
  }
}
