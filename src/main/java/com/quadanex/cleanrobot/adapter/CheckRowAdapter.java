/*
 * Base for simple lists where each row shows text and a check circle. Subclasses supply only the
 * row's text and whether it is checked. The base inflates the shared layout and marks checked rows
 * with a blue circle and black text, and unchecked rows with an empty circle and grey text.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * A list of text rows, each with a check mark when chosen (layout item_plan_map_select_list).
 */
abstract class CheckRowAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mList;

    CheckRowAdapter(Context context, List<T> list) {
        mContext = context;
        mList = list;
    }

    /** The row's text and whether it is chosen. */
    abstract CharSequence text(int position);

    abstract boolean checked(int position);

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return mList == null ? 0 : mList.size();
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
        // Rows are recycled. Every call sets the text, icon and colour again, so a reused row
        // keeps nothing from its earlier item.
        View view = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(R.layout.item_plan_map_select_list, parent, false);
        TextView name = view.findViewById(R.id.item_select_name_text);
        ImageView check = view.findViewById(R.id.item_select_check_image);
        name.setText(text(position));
        // The checked state is read once and used for both the icon and the text colour, so the
        // two always agree.
        boolean chosen = checked(position);
        check.setImageResource(chosen ? R.mipmap.img_check_circle_blue : R.mipmap.img_un_check_circle);
        name.setTextColor(ContextCompat.getColor(mContext, chosen ? R.color.black : R.color.text_gray));
        return view;
    }
}
