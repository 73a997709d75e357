/*
 * Shows the online customer-service screen: eight problem-category icons, each sized so four fit
 * in a row, and two chat entries. An icon tap starts one of three problem activities, passing the
 * category name under PROBLEM_NAME. A chat tap opens P2PMessageActivity with an account read from
 * string resources in onCreateView. onCreateView fills the token fields too, but onClick uses only
 * the accounts.
 */
package com.calnotra.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.netease.nim.demo.session.activity.P2PMessageActivity;
import com.calnotra.android.activity.ProblemFatherItemActivity;
import com.calnotra.android.activity.ProblemItemActivity;
import com.calnotra.android.activity.ProblemOvalActivity;
import com.calnotra.android.qysw10000038.R;

import java.util.ArrayList;

/**
 * 在线客服的Fragment
 */
public class OnlineServerFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "OnlineServerFragment";
    /**
     * 传递问题类别名称的key值
     */
    public static final String PROBLEM_NAME = "problem name";
    /**
     * 周边网点的名称
     */
    public static final String PROBLEM_NEARBY_BRANCH = "周边网点";
    /**
     * 保全的名称
     */
    public static final String PROBLEM_PRESERVATION = "保全单证";
    /**
     * 理赔的名称
     */
    public static final String PROBLEM_CLAIM = "理赔单证";
    /**
     * 如何收费的名称
     */
    public static final String PROBLEM_HOW_CHARGE = "如何收费";
    /**
     * 如何付费的名称
     */
    public static final String PROBLEM_HOW_PAY = "如何付费";
    /**
     * 利率的名称
     */
    public static final String PROBLEM_INTEREST_RATE = "利率";
    /**
     * 委托限额的名称
     */
    public static final String PROBLEM_DELEGATION_QUOTA = "委托限额";
    /**
     * 阅读指南的名称
     */
    public static final String PROBLEM_READ_GUIDE = "阅读指南";
    /**
     * Set by the one-argument constructor, or from the host activity in onCreateView when absent.
     * onCreateView casts it to Activity, so it must be
     * an Activity there.
     */
    private Context context;
    /**
     * 布局中图标列表
     */
    private ArrayList<ImageView> iconList = new ArrayList<ImageView>();
    /**
     * 在线客服的Account
     */
    private String accountOnlineServer;
    /**
     * 在线客服的Token
     */
    private String tokenOnlineServer;
    /**
     * 健康管理师的Account
     */
    private String accountHealthManager;
    /**
     * 健康管理师的Token
     */
    private String tokenHealthManager;

    public OnlineServerFragment(Context context) {
        this.context = context;
    }

    public OnlineServerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_online_server, container, false);
        if (context == null) {
            context = getActivity();
        }
        // get screen size
        WindowManager wm = ((Activity) context).getWindowManager();
        // Width of the default display in pixels, used below to size the icons.
        int screenWidth = wm.getDefaultDisplay().getWidth();

        // onCreateView can run again when the view is rebuilt; without the clear, the list would
        // keep the old view's icons and grow past eight.
        iconList.clear();
        //周边网点
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_nearby_branch));
        //保全单证
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_presevation));
        //理赔单证
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_claim));
        //如何收费
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_how_charge));
        //如何付费
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_how_pay));
        //利率
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_interest_rate));
        //委托限额
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_delegation_quota));
        //阅读指南
        iconList.add((ImageView) view.findViewById(R.id.fragment_online_server_icon_read_guide));

        float paddingSide = context.getResources().getDimension(R.dimen.fragment_online_server_padding);
        float paddingInside = context.getResources().getDimension(R.dimen.fragment_online_server_padding_inside);
        //图标的宽高
        int width = (int) ((screenWidth - 2 * paddingSide - 3 * paddingInside) / 4);
        // One params object is shared by all eight icons; it is a LinearLayout type, so each icon
        // sits in a LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        for (int i = 0; i < iconList.size(); i++) {
            iconList.get(i).setLayoutParams(params);
            //设置点击响应
            iconList.get(i).setOnClickListener(this);
        }

        // The two chat entries; onClick sends im_1 to the online-service account and im_2 to the
        // health-manager account.
        view.findViewById(R.id.im_1).setOnClickListener(this);
        view.findViewById(R.id.im_2).setOnClickListener(this);
        //在线客服的Account
        accountOnlineServer = context.getResources().getString(R.string.online_server_account);
        //在线客服的Token
        tokenOnlineServer = context.getResources().getString(R.string.online_server_token);
        //健康管理师的Account
        accountHealthManager = context.getResources().getString(R.string.health_manager_account);
        //健康管理师的Token
        tokenHealthManager = context.getResources().getString(R.string.health_manager_token);
        return view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // Nearby branch, how to charge, how to pay and delegation quota go to ProblemOvalActivity;
        // preservation, claim and interest rate go to ProblemFatherItemActivity; the reading guide
        // goes to ProblemItemActivity.
        switch (v.getId()) {
        case R.id.im_1:
            // The chat cases start their activity here and leave intent null, so the startActivity
            // below is skipped.
            P2PMessageActivity.start(context, accountOnlineServer, "在线95519");
            break;
        case R.id.im_2:
            P2PMessageActivity.start(context, accountHealthManager, "健康管理师");
            break;
        case R.id.fragment_online_server_icon_nearby_branch:
            intent = new Intent(context, ProblemOvalActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_NEARBY_BRANCH);
            break;
        case R.id.fragment_online_server_icon_presevation:
            intent = new Intent(context, ProblemFatherItemActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_PRESERVATION);
            break;
        case R.id.fragment_online_server_icon_claim:
            intent = new Intent(context, ProblemFatherItemActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_CLAIM);
            break;
        case R.id.fragment_online_server_icon_how_charge:
            intent = new Intent(context, ProblemOvalActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_HOW_CHARGE);
            break;
        case R.id.fragment_online_server_icon_how_pay:
            intent = new Intent(context, ProblemOvalActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_HOW_PAY);
            break;
        case R.id.fragment_online_server_icon_interest_rate:
            intent = new Intent(context, ProblemFatherItemActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_INTEREST_RATE);
            break;
        case R.id.fragment_online_server_icon_delegation_quota:
            intent = new Intent(context, ProblemOvalActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_DELEGATION_QUOTA);
            break;
        case R.id.fragment_online_server_icon_read_guide:
            intent = new Intent(context, ProblemItemActivity.class);
            intent.putExtra(PROBLEM_NAME, PROBLEM_READ_GUIDE);
            break;
        default:
            // Ids not listed here return at once and start nothing.
            return;
        }
        if (intent != null)
            startActivity(intent);
    }

}
