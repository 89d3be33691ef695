/*
 * Base for lists of named items, such as maps or plans, keyed by an integer id. Outside edit mode,
 * the item whose id equals the current id gets a check. In edit mode the checks are hidden and
 * every row shows a delete button that reports the item's id. Subclasses supply only the id and
 * the name.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.quadanex.cleanrobot.R;

/**
 * A list of named items with the current one checked; in edit mode each row has a delete button.
 */
abstract class EditListAdapter<T> extends BaseAdapter {
    public interface OnDeleteClickListener {
        void onDelete(int id);
    }

    private final Context mContext;
    private List<T> mList = new ArrayList<>();
    private int mCurrentId;
    private boolean mIsEdit;
    private OnDeleteClickListener mOnDeleteClickListener;

    EditListAdapter(Context context) {
        mContext = context;
    }

    abstract int id(T item);

    abstract String name(T item);

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void setEdit(boolean edit) {
        mIsEdit = edit;
    }

    public boolean getIsEdit() {
        return mIsEdit;
    }

    /**
     * Returns the list itself, not a copy.
     */
    public List<T> getList() {
        return mList;
    }

    /**
     * A null list becomes an empty one. This method does not refresh the view, so call
     * notifyDataSetChanged after it and after setEdit.
     */
    public void setList(List<T> list, int currentId) {
        mList = list == null ? new ArrayList<>() : list;
        mCurrentId = currentId;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_edit_list, parent, false);
        T item = mList.get(position);
        ((TextView) view.findViewById(R.id.item_edit_name_text)).setText(name(item));
        ImageView check = view.findViewById(R.id.item_edit_check_image);
        // INVISIBLE keeps the check's space in the row so names line up. The delete button uses
        // GONE and frees its space outside edit mode.
        check.setVisibility(!mIsEdit && id(item) == mCurrentId ? View.VISIBLE : View.INVISIBLE);
        ImageView delete = view.findViewById(R.id.item_edit_delete_image);
        delete.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        // The listener is set again on every bind and reports the bound item's id, not its row
        // position, so a recycled row deletes the item it now shows.
        delete.setOnClickListener(v -> {
            if (mOnDeleteClickListener != null) {
                mOnDeleteClickListener.onDelete(id(item));
            }
        });
        return view;
    }
}
