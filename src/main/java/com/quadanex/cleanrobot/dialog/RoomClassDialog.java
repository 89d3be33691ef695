/*
 * A custom dialog with a grid of room types and a name field. The grid highlights the selected
 * index, and tapping a type records it, copies its name into the field, redraws the grid and tells
 * the caller. Cancel always closes the dialog; the name button only fills in a default name and
 * leaves closing to its listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.RoomClassBean;

import java.util.List;

/**
 * Chooses a room's type (a grid of types) and name (a text field).
 */
public class RoomClassDialog extends Dialog {
    public interface OnRoomItemClickListener {
        void onRoomItemClick(int position);
    }

    private final Context mContext;
    private final List<RoomClassBean> mRooms;
    private final EditText mNameEdit;
    private final View mYes;
    private final View mNo;
    private final GridView mGrid;
    /**
     * Index of the highlighted grid cell; the adapter compares each position against it, so a
     * value outside the list highlights nothing.
     */
    private int mSelected;

    public RoomClassDialog(Context context, List<RoomClassBean> rooms, int selected) {
        super(context, R.style.MyDialog);
        mContext = context;
        mRooms = rooms;
        mSelected = selected;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_room_class, null);
        mNameEdit = view.findViewById(R.id.dialog_room_class_name_edit);
        mYes = view.findViewById(R.id.dialog_room_class_yes);
        mNo = view.findViewById(R.id.dialog_room_class_no);
        mGrid = view.findViewById(R.id.dialog_room_class_grid);
        mGrid.setAdapter(new TypeAdapter());
        // Default cancel behaviour, replaced by setNoOnClickListener.
        mNo.setOnClickListener(v -> dismiss());
        setContentView(view);
    }

    public EditText getNameEditText() {
        return mNameEdit;
    }

    /** Cancel closes the dialog, then runs the listener. */
    public RoomClassDialog setNoOnClickListener(View.OnClickListener listener) {
        mNo.setOnClickListener(v -> {
            dismiss();
            // The listener must not be null, and it runs only after dismiss() has been called.
            listener.onClick(v);
        });
        return this;
    }

    /** The name button: fills in the name when the field is empty, then runs the listener. */
    public RoomClassDialog setYesOnClickListener(View.OnClickListener listener, String name) {
        mYes.setOnClickListener(v -> {
            // A typed name is kept: the default only fills an empty field, and a null default
            // leaves the field empty.
            if (mNameEdit.getText().length() == 0 && name != null) {
                mNameEdit.setText(name);
            }
            // Does not dismiss; the listener decides whether to close.
            mNameEdit.requestFocus();
            listener.onClick(v);
        });
        return this;
    }

    public RoomClassDialog setOnRoomItemClickListener(OnRoomItemClickListener listener) {
        mGrid.setOnItemClickListener((parent, v, position, id) -> {
            mSelected = position;
            // Choosing a type overwrites whatever name was typed with the type's own name.
            mNameEdit.setText(mRooms.get(position).getName());
            ((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
            listener.onRoomItemClick(position);
        });
        return this;
    }

    private class TypeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mRooms.size();
        }

        @Override
        public Object getItem(int position) {
            return mRooms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid offers one; the row layout's root must be a
            // TextView for both casts to work.
            TextView view = convertView != null ? (TextView) convertView
                    : (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_room_class, parent, false);
            RoomClassBean room = mRooms.get(position);
            view.setText(room.getName());
            // Puts the type's icon above its label.
            view.setCompoundDrawablesWithIntrinsicBounds(0, room.getIconRes(), 0, 0);
            view.setBackgroundColor(ContextCompat.getColor(mContext,
                    position == mSelected ? R.color.theme_blue : R.color.color_7c869b));
            return view;
        }
    }
}
