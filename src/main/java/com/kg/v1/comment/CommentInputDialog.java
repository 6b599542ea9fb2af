package com.kg.v1.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.kg.v1.toast.ToastManager;
import com.lanveto.player.R;

/**
 * The comment input at the bottom of the screen: a text and a send button. Sending an empty text
 * is refused with a tip; any other text goes to the callback's onSend. Closed without sending, it
 * hands its text on as a draft (onSaveDraft), or tells onCancel when it held none.
 */
public class CommentInputDialog extends Dialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    public interface CommentInputCallback {
        void onSend(String content);

        void onCancel();

        void onSaveDraft(String content);

        /** The input needs a logged-in user. */
        void onRequestLogin();
    }

    private final EditText input;
    private CommentInputCallback callback;
    private boolean sent;

    public CommentInputDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.kg_comment_input_dialog);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        input = (EditText) findViewById(R.id.comment_input_et);
        findViewById(R.id.comment_send_tx).setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void setCallback(CommentInputCallback callback) {
        this.callback = callback;
    }

    /** A reply asks for a reply in its hint, a new comment for a comment. */
    public void setReplyMode(boolean reply) {
        setHint(reply ? R.string.kg_reply_commnet : R.string.kg_write_comment);
    }

    public void setHint(int hint) {
        input.setHint(hint);
    }

    /** A text that was not sent, or whose send failed, is still there; clearInput empties a sent one. */
    @Override
    public void show() {
        sent = false;
        super.show();
        input.requestFocus();
    }

    @Override
    public void onClick(View v) {
        String content = input.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastManager.getInstance().showRes(R.string.kg_comment_empty);
            return;
        }
        sent = true;
        if (callback != null) {
            callback.onSend(content);
        }
    }

    /** The text was sent: it is emptied and the input closes. */
    public void clearInput() {
        input.setText("");
        dismiss();
    }

    public void hideInput() {
        dismiss();
    }

    /** After a login the input opens again with what the user had written. */
    public void onUserLogin() {
        if (!isShowing() && input.length() > 0) {
            show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback == null || sent) {
            return;
        }
        if (input.length() > 0) {
            callback.onSaveDraft(input.getText().toString());
        } else {
            callback.onCancel();
        }
    }
}
