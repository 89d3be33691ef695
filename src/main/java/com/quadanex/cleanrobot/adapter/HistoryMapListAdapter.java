/*
 * Lists sweep records as rows showing a start time, the cleaned area, the clean rate and a map
 * image, each with an enable button. getView derives the time from the task id and the area from
 * the stored total, loads the row image with Glide from the record's URL, and rewires the click
 * listeners for the row's current position. Tapping a row image opens one lazily created
 * full-screen dialog that shows the bitmap the ImageLoader returns for the current device id and
 * task id, and tapping that image closes the dialog. Taps on the enable button go to the listener
 * set through setOnClickListener.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;
import com.quadanex.robotsdk.utils.Constants;
import com.mivevo.utils.LogUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * History map list
 */
public class HistoryMapListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SweepRecord> mList;
    private OnClickListener mListener;
    private static final String TAG = "HistoryMapListAdapter";
    private ImageLoader mImageLoader;
    /**
     * One formatter and one Date are shared by every row; getView resets the Date's time before
     * each format, so no row's value carries over to the next.
     */
    private SimpleDateFormat mDateFormat;
    private Date mDate;
    /**
     * The dialog is created on the first image tap and kept afterwards, while its content view is
     * inflated again each time it is shown.
     */
    private Dialog mMapDialog;
    private ImageView mDialogImage;
    private View mDialogView;

    public HistoryMapListAdapter(Context context, ArrayList<SweepRecord> list, ImageLoader imageLoader) {
        mContext = context;
        mList = list;
        mImageLoader = imageLoader;
        mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        mDate = new Date(0);
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, so callers must take records from the list they passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item, null);
            holder.mImageView = convertView.findViewById(R.id.history_map_item_map_image);
            holder.mTitleText = convertView.findViewById(R.id.history_map_item_name_text);
            holder.mAreaText = convertView.findViewById(R.id.history_map_item_clean_area_text);
            holder.mTimeText = convertView.findViewById(R.id.history_map_item_clean_time_text);
            holder.mButton = convertView.findViewById(R.id.history_map_item_enable_button);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SweepRecord sweepMapBean = mList.get(position);
        // The stored total is scaled by 0.01 and printed with two decimals, so 1234 shows as 12.34
        // and 5 shows as 0.05.
        double area = sweepMapBean.getTotalArea() * 0.01;

        DecimalFormat df = new DecimalFormat("#0.00");

        String areaData = df.format(area);

        long taskID = sweepMapBean.getTaskId();
        int cleanRate = sweepMapBean.getCleanRate();

        // The task id is read as a time in seconds since the epoch and multiplied by 1000 to get
        // milliseconds; it is formatted in the device's default time zone.
        mDate.setTime(taskID * 1000);
        String date = mDateFormat.format(mDate);

        holder.mTitleText.setText(date);
        holder.mAreaText.setText(areaData);
        holder.mTimeText.setText(String.valueOf(cleanRate));
        Bitmap mLoadBitmap = mImageLoader.getBitmap(AppCache.did, taskID);
        String pintuPath = sweepMapBean.getSweepImgUrl();
        if (!TextUtils.isEmpty(pintuPath)) {
            String imageUrl = pintuPath;
            if (!imageUrl.toLowerCase().startsWith("http://") && !imageUrl.toLowerCase().startsWith("https://")) {
                imageUrl = Constants.HTTP_SERVER_URL + pintuPath;
            }

            Log.i(TAG, "HistoryDetail: imageUrl -->> " + imageUrl);
            Glide.with(mContext).load(imageUrl).into(holder.mImageView);
        } else {
            // A record with no image URL shows the placeholder drawable, and loading it through
            // Glide also replaces any image that a recycled row was still showing.
            Glide.with(mContext).load(R.drawable.ic_picture).into(holder.mImageView);
        }
        // The listeners are set on every bind, not only when the row is inflated, because a
        // recycled row must report its new position.
        setListener(holder, position);
        return convertView;
    }

    private void setListener(ViewHolder holder, int position) {
        holder.mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialogImage(position);
            }
        });
        holder.mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onEnableClick(position);
                }
            }
        });
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mTitleText;
        TextView mAreaText;
        TextView mTimeText;
        Button mButton;
    }

    public interface OnClickListener {
        void onEnableClick(int postion);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    private void showDialogImage(int position) {
        if (mMapDialog == null) {
            mMapDialog = new AlertDialog.Builder(mContext, R.style.Theme_Light_Dialog).create();
        }
        // A tap while the dialog is already visible does nothing.
        if (!mMapDialog.isShowing()) {
            mMapDialog.show();
            mDialogView = View.inflate(mContext, R.layout.dialog_show_image, null);
            // The content view is set after show() because AlertDialog installs its own layout the
            // first time it is shown, which would otherwise replace this one.
            mMapDialog.getWindow().setContentView(mDialogView);
            WindowManager.LayoutParams lp = mMapDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            mMapDialog.getWindow().setAttributes(lp);
            mDialogImage = mDialogView.findViewById(R.id.iv_dialog_image);
            mMapDialog.setCancelable(true);
            mDialogImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mMapDialog != null) {
                        mMapDialog.dismiss();
                    }
                }
            });
            long taskID = mList.get(position).getTaskId();
            LogUtils.i(TAG, "taskId : " + taskID);
            // The dialog shows the ImageLoader bitmap keyed by device id and task id, not the
            // image that Glide loaded from the URL for the row.
            Bitmap bitmap = mImageLoader.getBitmap(AppCache.did, taskID);

            mDialogImage.setImageBitmap(bitmap);
        }
    }

}
