package com.quadanex.cleanrobot.dialog;

import android.content.Context;
import android.view.View;

import com.quadanex.cleanrobot.R;

/**
 * Asks for a name of the user's own; OK does not close it, the caller does.
 */
public class CustomNameDialog extends BaseRobotDialog<CustomNameDialog> {

    public CustomNameDialog(Context context) {
        super(context);
    }

    @Override
    public CustomNameDialog builder() {
        super.builder();
        setTitle(mContext.getString(R.string.please_input_room_name));
        mEdit.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomNameDialog setButton(View.OnClickListener listener) {
        mPositive.setOnClickListener(listener);
        return this;
    }

    public String getEditText() {
        return mEdit.getText().toString().trim();
    }
}
