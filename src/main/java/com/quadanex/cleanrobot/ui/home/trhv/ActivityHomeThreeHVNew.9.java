package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;

/**
 * Home screen activity. The methods shown turn robot fault and warning codes into the error banner
 * and the status line.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private RelativeLayout mErrorLayout;
    private TextView mErrorTitleText;
    private TextView mErrorSummeryText;
    private TextView mStatusText;
    private int mCurrentWorkStatus;
    private boolean isShowErrorTip;
    private int errorConfig;
    public int mFaultCode;
    /**
     * This field is shared by all instances. Its starting value of -1 keeps the charging branch in
     * showExceptionTip off until it is set to 1.
     */
    public static int mChargeStatus = -1;
    private RobotMapApi mRobotMapApi;
    private int remainBattery;

    private final WeakHandler mHandler;

    /**
     * Fills the fault banner for a known code and picks the status line text. The code is kept in
     * mFaultCode for startErrorActivity.
     */
    private void showExceptionTip(int type) {
        String title = "";
        String detail = "";
        String status = "";
        boolean isLowPower = false;
        mFaultCode = type;
        mErrorLayout.setClickable(true);
        switch (type) {
            case 100:
                title = getString(R.string.fault_title_100);
                detail = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                detail = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                detail = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                detail = getString(R.string.fault_summery_502_518);
                isLowPower = true;
                status = getString(R.string.fault_title_low_battery);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                detail = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                detail = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                detail = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                detail = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                detail = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                detail = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                detail = getString(R.string.fault_summery_510);
                setChargeButton(3);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                detail = getString(R.string.fault_summery_511_512);
                // Device types 0x29 and 0x30 get their own summary text. The 572 case applies the
                // same check to its title.
                if (AppCache.deviceType == 0x29 || AppCache.deviceType == 0x30) {
                    detail = getString(R.string.fault_summery_511_512_m1s);
                }
                break;
            case 513:
                title = getString(R.string.fault_title_513);
                detail = getString(R.string.fault_summery_513);
                isLowPower = true;
                status = getString(R.string.home_status_pause);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                detail = getString(R.string.fault_summery_513_514);
                isLowPower = true;
                status = getString(R.string.home_status_pause);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                detail = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                detail = getString(R.string.fault_summery_517);
                break;
            case 518:
                title = getString(R.string.fault_title_518);
                detail = getString(R.string.fault_summery_518);
                // For 518 the buttons are changed before the status text is decided below. This
                // happens even though the banner may stay hidden when errorConfig is nonzero.
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                isLowPower = true;
                status = getString(R.string.fault_title_low_battery);
                // Only these work statuses clear the area map, and 34 is left out of the run from
                // 30 to 35.
                if (mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31 || mCurrentWorkStatus == 32 || mCurrentWorkStatus == 33 || mCurrentWorkStatus == 35) {
                    mRobotMapApi.clearAreaMap();
                }
                // A separate set of statuses clears the navigation pose. No status is in both
                // lists, so at most one of the two clears runs.
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 14) {
                    mRobotMapApi.clearNavigationPose();
                }
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                detail = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                detail = getString(R.string.fault_summery_520);
                break;
            // 530 shows the same texts as 521
            case 521:
            case 530:
                // Resetting the work status to -1 means the paused check below, which tests for
                // 46, cannot match for 521 and 530. 522, 523 and 529 do the same.
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                detail = getString(R.string.fault_summery_521);
                break;
            case 534:
                title = getString(R.string.fault_title_534);
                detail = getString(R.string.fault_detailed_534);
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                detail = getString(R.string.fault_summery_522);
                mCurrentWorkStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                detail = getString(R.string.fault_summery_523);
                mCurrentWorkStatus = -1;
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 529:
                title = getString(R.string.fault_title_529);
                detail = getString(R.string.fault_summery_529);
                mCurrentWorkStatus = -1;
                break;
            case 533:
                title = getString(R.string.fault_title_533);
                detail = getString(R.string.fault_detailed_533);
                break;
            case 550:
                title = getString(R.string.fault_title_550);
                break;
            case 551:
                title = getString(R.string.fault_title_551);
                break;
            case 559:
                title = getString(R.string.fault_title_559);
                detail = getString(R.string.fault_summery_559);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                detail = getString(R.string.fault_summery_560);
                isShowErrorTip = true;
                // Each 560 or 565 call posts its own reset. A reset posted by an earlier call can
                // clear the flag less than 10 seconds after a later call set it.
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 561:
                title = getString(R.string.fault_title_561);
                detail = getString(R.string.fault_summery_561);
                break;
            case 562:
                title = getString(R.string.fault_title_562);
                detail = getString(R.string.fault_summery_562);
                break;
            case 563:
                title = getString(R.string.fault_title_563);
                detail = getString(R.string.fault_summery_563);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                detail = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 566:
                title = getString(R.string.fault_title_566);
                detail = getString(R.string.fault_summery_566);
                break;
            case 567:
                title = getString(R.string.fault_title_567);
                break;
            case 568:
                title = getString(R.string.fault_title_568);
                break;
            case 569:
                title = getString(R.string.fault_title_569);
                break;
            case 570:
                title = getString(R.string.fault_title_570);
                break;
            case 572:
                title = getString(R.string.fault_title_572);
                if (AppCache.deviceType == 0x29 || AppCache.deviceType == 0x30) {
                    title = getString(R.string.fault_title_572_m1s);
                }
                break;
            case 573:
                title = getString(R.string.fault_title_573);
                detail = getString(R.string.fault_summery_573);
                break;
            case 574:
                title = getString(R.string.fault_title_574);
                break;
            case 581:
                title = getString(R.string.fault_title_581);
                detail = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                detail = getString(R.string.fault_summery_582);
                break;
            case 583:
                title = getString(R.string.fault_title_583);
                detail = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                detail = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                detail = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                detail = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                detail = getString(R.string.fault_summery_587);
                break;
            case 588:
                title = getString(R.string.fault_title_588);
                detail = getString(R.string.fault_summery_588);
                break;
            case 589:
                title = getString(R.string.fault_title_589);
                detail = getString(R.string.fault_summery_589);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;
            case 592:
                title = getString(R.string.fault_title_592);
                break;
            case 593:
                title = getString(R.string.fault_title_593);
                break;
            case 594:
                title = getString(R.string.fault_title_594);
                break;
            case 2003:
                // As a fault, 2003 sets only a title, while showWarningTip uses it for the status
                // text.
                title = getString(R.string.fault_title_2003);
                break;
            default:
                break;
        }

        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(detail)) {
            // Unknown codes stop here with nothing shown. By now mFaultCode has already been
            // replaced and the layout made clickable, so startErrorActivity would pass the unknown
            // code.
            return;
        }

        // When errorConfig is nonzero, the layout's visibility is left as it was, but the texts
        // below are still updated.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        // Codes that set only a title, such as 507 or 525, hide the summary line.
        if (TextUtils.isEmpty(detail)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        // Status text priority is charging first, then work status 46 as paused, then the
        // low-power text from the switch, and only then the robot's work mode.
        if (mChargeStatus == 1) {
            // A battery of exactly 100 while charging shows the finished text instead of the
            // charging text.
            if (remainBattery == 100) {
                mStatusText.setText(getString(R.string.fault_robot_chaging_finish));
            } else {
                mStatusText.setText(getString(R.string.home_status_charging));
            }
        } else if (mCurrentWorkStatus == 46) {
            mStatusText.setText(getString(R.string.home_status_pause));
        } else {
            if (isLowPower) {
                mStatusText.setText(status);
            } else {
                statusByWorkMode();
            }
        }

        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(detail);
    }

    /**
     * Sets the status line from the charge state and work mode held in RobotStatus.
     */
    private void statusByWorkMode() {
        // This reads the charge state held in RobotStatus, not the static mChargeStatus that
        // showExceptionTip checks first.
        if (RobotStatus.getInstance().chargeStatus == 1)
            mStatusText.setText(getString(R.string.home_status_charging_));
        else {
            // If none of the work mode checks match, the status text keeps its previous value.
            if (RobotStatus.getInstance().workMode.isIdle())
                mStatusText.setText(getString(R.string.Standby));
            else if (RobotStatus.getInstance().workMode.isPause()) {
                mStatusText.setText(getString(R.string.home_status_pause));
            } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                mStatusText.setText(getString(R.string.home_status_working));
            } else if (RobotStatus.getInstance().workMode.isRecharging()) {
                mStatusText.setText(getString(R.string.home_status_recharging));
            }
        }
    }

    /**
     * Passes the last code given to showExceptionTip, which may be one the banner did not show.
     */
    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Shows a warning in the banner and then refreshes the status line from the robot's work mode.
     */
    private void showWarningTip(int type) {
        // Unlike showExceptionTip, this shows the layout before the type is checked. Unknown types
        // and 2003 reveal it with whatever title and summary were last set.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 2000:
                mErrorTitleText.setText(getString(R.string.fault_title_2000));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2007:
                mErrorTitleText.setText(getString(R.string.fault_title_2007));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2007));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2012:
                mErrorTitleText.setText(getString(R.string.fault_title_2012));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2012));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2013:
                mErrorTitleText.setText(getString(R.string.fault_title_2013));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2014:
                mErrorTitleText.setText(getString(R.string.fault_title_2014));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2015:
                mErrorTitleText.setText(getString(R.string.fault_title_2015));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2017:
                mErrorTitleText.setText(getString(R.string.fault_title_2017));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2017));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            // For 2003 only the status text changes. The title and summary keep their previous
            // values.
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2114:
                mErrorTitleText.setText(getString(R.string.fault_title_2114));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // This runs after the switch and overwrites the status text. The low-power text set for
        // 2003 stays only when the robot is not charging and its work mode is none of idle, pause,
        // cleaning or recharging.
        statusByWorkMode();
    }

}
