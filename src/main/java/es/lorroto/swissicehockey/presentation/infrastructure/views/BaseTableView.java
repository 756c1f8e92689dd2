/*
 * TableLayout subclass that runs an empty init hook from both constructors and otherwise behaves
 * as a plain TableLayout.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableLayout;

public class BaseTableView extends TableLayout {
    public BaseTableView(Context context) {
        super(context);
        init();
    }

    public BaseTableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

}
