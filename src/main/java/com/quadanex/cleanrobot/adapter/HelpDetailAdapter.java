/*
 * Shows a list of HelpInfo entries as question-and-answer rows, filling each recycled or newly
 * inflated row through a ViewHolder kept in the view tag.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HelpInfo;

import java.util.List;

public class HelpDetailAdapter extends BaseAdapter {
    private List<HelpInfo> mList;
    private LayoutInflater mInflater;
    private OnPhoneClickListener mListener;
    private Context mContext;

    public interface OnPhoneClickListener {
        void onClick();
    }

    public HelpDetailAdapter(Context context, List<HelpInfo> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
        mContext = context;
    }

    @Override
    public int getCount() {
        // The list given to the constructor must be non-null, since its size is read directly with
        // no check.
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than the HelpInfo entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child lookups run only when a new row is inflated. A recycled row reuses the holder
        // stored in its tag, and both text fields are overwritten, so no text from the previous
        // row remains.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_help_detail_list, null);
            holder.questionText = convertView.findViewById(R.id.item_help_question);
            holder.answerText = convertView.findViewById(R.id.item_help_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HelpInfo info = mList.get(position);

        holder.questionText.setText(info.getQuestion());
        holder.answerText.setText(info.getAnswer());
        return convertView;
    }

    public void showRequestFailInviteRecord(TextView noResult) {

    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        mListener = listener;
    }

    class ViewHolder {
        TextView questionText;
        TextView answerText;
    }

}
