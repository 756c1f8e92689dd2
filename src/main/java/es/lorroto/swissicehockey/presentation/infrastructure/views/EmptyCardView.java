/*
 * Card that shows one message from an EmptyCardViewModel and forwards clicks on its header,
 * content and footer as card clicks. The base constructor inflates the message layout and caches
 * its TextView; setData later fills in the text and attaches the listener.
 */
package es.lorroto.swissicehockey.presentation.infrastructure.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import es.lorroto.swissicehockey.R;
import es.lorroto.swissicehockey.presentation.infrastructure.adapter.viewmodel.EmptyCardViewModel;

public class EmptyCardView extends BaseCardView {
    /**
     * Declared without an initializer, so the value cached during the base constructor is not
     * reset afterwards.
     */
    TextView messageTv;

    public EmptyCardView(Context context) {
        super(context);
    }

    @Override
    protected void inflateContentViews() {
        setContentLayout(R.layout.card_content_empty_message);
    }

    @Override
    protected void setupViews() {
        getMessageTv();
    }

    private TextView getMessageTv() {
        if (messageTv == null) {
            messageTv = findViewById(R.id.card_empty_message);
        }
        return messageTv;
    }

    @Override
    protected void setView() {
        // Models of other types, and null, leave the card unchanged; a null or empty message
        // clears the text.
        if (mData != null && mData instanceof EmptyCardViewModel) {
            EmptyCardViewModel viewModel = (EmptyCardViewModel) mData;
            String message = viewModel.getMessage();
            if (!TextUtils.isEmpty(message)) {
                getMessageTv().setText(message);
            } else {
                getMessageTv().setText("");
            }

            mContentViewGroup.setOnClickListener(clickListener);
            mHeaderViewGroup.setOnClickListener(clickListener);
            mFooterViewGroup.setOnClickListener(clickListener);
        }

    }

    /**
     * Assigned only after the base constructor returns, which works because it is first used in
     * setView; it reads the listener and the model at click time.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnRowClickListener != null) {
                mOnRowClickListener.onCardClick(v, mData);
            }
        }
    };
}
