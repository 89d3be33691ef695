/*
 * Builds a bottom-anchored, full-width dialog that shows a device logo and a user name with accept
 * and reject buttons, through a chained builder. builder() must run first: it inflates the layout
 * and creates mDialog, and every setter, show, isShowing and dismiss dereference that dialog and
 * its views. The dialog's show and dismiss events are forwarded to an optional DisOrShowListener.
 * show and dismiss do nothing once the activity is null or finishing. A non-cancelable dialog on
 * Android P and later is shown only when CheckUtil reports the activity on top.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.CheckUtil;

public class DialogShareDev {
    /**
     * Starts true and changes only through setCancelable. show reads it to decide whether the
     * top-activity check applies.
     */
    private boolean mIsCancelable = true;
    private ImageView ivLogo;
    private TextView tvUser;
    private View btnAccept;
    private View btnReject;
    private final Activity mActivity;
    private Dialog mDialog;
    /**
     * Read only when the dialog fires its event, so it may be set before or after builder().
     */
    private DisOrShowListener disOrShowListener;

    public DialogShareDev(Activity activity) {
        mActivity = activity;
    }

    public interface DisOrShowListener {

        void dismiss();

        void showing();
    }


    /**
     * Must be called before any other method that touches mDialog or the view fields, which are
     * null until this runs.
     */
    public DialogShareDev builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_dev, null);
        // 获取自定义Dialog布局中的控件
        ivLogo = view.findViewById(R.id.iv_dialog_share_dev);
        tvUser = view.findViewById(R.id.tv_user_dialog_share_dev);
        btnAccept = view.findViewById(R.id.btn_accept_dialog_share_dev);
        btnReject = view.findViewById(R.id.btn_reject_dialog_share_dev);
        // 定义Dialog布局和参数
        mDialog = new Dialog(mActivity, R.style.MyDialog);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent); //去掉Dialog四周黑色
        window.getDecorView().setPadding(0, 0, 0, 0); //是Dialog填充整个屏幕
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM; // 设置Dialog底部显示
        windowParams.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; // 控制dialog宽度
        windowParams.horizontalMargin = 0f; // 控制dialog左右边距
        window.setAttributes(windowParams);
        // Dialog fires this for every way it closes, including back press and the buttons, so the
        // listener sees each close.
        mDialog.setOnDismissListener(dialog -> {
            if (null != disOrShowListener) {
                disOrShowListener.dismiss();
            }
        });

        mDialog.setOnShowListener(dialog -> {
            if (null != disOrShowListener) {
                disOrShowListener.showing();
            }
        });

        mDialog.setContentView(view);
        return this;
    }

    public void setDisOrShowListener(DisOrShowListener disOrShowListener) {
        this.disOrShowListener = disOrShowListener;
    }

    public DialogShareDev setCancelable(boolean isCancelable) {
        mIsCancelable = isCancelable;
        // Applies the flag to the live dialog, so builder() must already have run.
        mDialog.setCancelable(isCancelable);
        return this;
    }

    public DialogShareDev setDevLogo(int logo) {
        ivLogo.setImageResource(logo);
        return this;
    }

    public DialogShareDev setUserName(String userName) {
        tvUser.setText(userName);
        return this;
    }

    public DialogShareDev setPositiveButton(View.OnClickListener listener) {
        return setPositiveButton(listener, true);
    }

    /**
     * When isClick is false the dialog stays open and only the listener runs. When it is true, the
     * dismiss happens first, unless the activity is finishing.
     */
    public DialogShareDev setPositiveButton(View.OnClickListener listener, boolean isClick) {
        btnAccept.setOnClickListener(v -> {
            if (isClick && mActivity != null && !mActivity.isFinishing()) {
                mDialog.dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }

    public DialogShareDev setNegativeButton(View.OnClickListener listener) {
        btnReject.setOnClickListener(v -> {
            // Goes through dismiss(), so it skips the close when the activity is finishing but
            // still calls the listener.
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return this;
    }


    public void show() {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        // 不可取消的弹窗只在当前Activity位于前台时显示
        if (!mIsCancelable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Passes the activity's simple class name, so the foreground check compares by that
            // name.
            if (!CheckUtil.isTopActivity(mActivity.getClass().getSimpleName(), mActivity)) {
                return;
            }
        }
        mDialog.show();
    }

    public boolean isShowing() {
        // Throws if builder() has not created mDialog yet.
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (null == mActivity || mActivity.isFinishing()) {
            return;
        }
        mDialog.dismiss();
    }
}
