/*
 * Extends the shared alert base with a message that can hold the user agreement notice followed by
 * a tappable link line that opens the agreement screen.
 */
package com.quadanex.cleanrobot.dialog;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.login.ActivityProtocol;

/**
 * The app's alert; its message can be the user agreement with a link to it.
 */
public class RobotDialog extends BaseRobotDialog<RobotDialog> {

    public RobotDialog(Context context) {
        super(context);
    }

    /** The user agreement notice, whose link opens the agreement. */
    public RobotDialog setSpanMessage() {
        String notice = mContext.getString(R.string.user_agreement);
        String link = mContext.getString(R.string.login_protocol);
        // The newline sits between notice and link, so the span starts at notice.length() + 1 and
        // runs to the end, covering only the link text; for example, a 10-character notice puts
        // the span start at 11.
        SpannableString text = new SpannableString(notice + "\n" + link);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mContext.startActivity(new Intent(mContext, ActivityProtocol.class));
            }
        }, notice.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMessage.setText(text);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, so the
        // link would do nothing.
        mMessage.setMovementMethod(LinkMovementMethod.getInstance());
        mMessage.setVisibility(View.VISIBLE);
        return this;
    }
}
