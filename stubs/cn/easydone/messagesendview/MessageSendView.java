// Stand-in for cn.easydone.messagesendview.MessageSendView, a chat input bar: a text field (editText) and a
// send button, which is also the view's tag. With text typed, a click on the button hands the view to the
// listener's onSendClick (send); with the field empty the button is a hold-to-record key, and its touches go
// to onTouch.
package cn.easydone.messagesendview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MessageSendView extends LinearLayout {
    /** The listener of the send button. */
    public interface OnSendClickListener {
        void onSendClick(MessageSendView view);

        void onTouch(MessageSendView view, MotionEvent event);
    }

    public final EditText editText;
    private final TextView sendButton;
    private OnSendClickListener listener;

    public MessageSendView(Context context) { this(context, null); }

    public MessageSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setHint("Type a message");
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sendButton = new TextView(context);
        sendButton.setText("Send");
        sendButton.setPadding(24, 16, 24, 16);
        sendButton.setClickable(true);
        addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setTag(sendButton);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onSendClick(MessageSendView.this);
            }
        });
        sendButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (listener == null || getEditText().trim().length() > 0) return false;
                listener.onTouch(MessageSendView.this, event);
                return true;
            }
        });
    }

    public void setOnSendClickListener(OnSendClickListener listener) { this.listener = listener; }

    /** The typed text. */
    public String getEditText() { return editText.getText().toString(); }

}
