/*
 * Hosts the work-order screen. Five tab labels switch a child fragment inside order_fl_content,
 * while a Baidu LocationClient started in initView posts every usable location fix to the server.
 * onCreateView sets the layout, finds the views and installs the first tab, then wires the click
 * listeners and sets up the title bar; the location client is stopped in onDestroyView. The tab
 * count labels are static TextViews so that child fragments such as AcceptFragment and
 * CheckedFragment can write their list sizes into them after each load. Each tab tap builds a new
 * child fragment, so switching tabs always reloads that list from the server.
 */
package com.tellefen.airepair.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tellefen.airepair.AiRepairApplication;
import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.ui.fragment.task.AcceptFragment;
import com.tellefen.airepair.ui.fragment.task.CheckedFragment;
import com.tellefen.airepair.ui.fragment.task.ClosedFragment;
import com.tellefen.airepair.ui.fragment.task.ServiceFragment;
import com.tellefen.airepair.ui.fragment.task.UndoneFragment;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

/**
 * 工单
 */
public class TaskFragment extends BaseFragment{

    // 打印日志使用的TAG
    public static String TAG = "TaskFragment";

    /**
     * Title bar, assigned in initView and set up at the end of onCreateView, so it cannot be used
     * before initView has run.
     */
    private TopBarTitle tbt;
    /**
     * Tab labels; the text colour marks the selected tab, and addListener gives each one a click
     * listener.
     */
    public TextView tv_accept,tv_undone,tv_service,tv_checked,tv_closed;
    /**
     * Static so child fragments can reach them as TaskFragment fields and show how many orders
     * they loaded; each run of initView points them at the views of the latest TaskFragment
     * layout.
     */
    public static TextView tv_accept_hint, tv_undone_hint,tv_service_hint,
            tv_checked_hint, tv_closed_hint;

    private Fragment upFragment, nextFragment;
    /**
     * Child fragment references; the click listener replaces each with a new instance on every tap
     * instead of reusing the old one.
     */
    private AcceptFragment acceptFragment;
    private UndoneFragment undoneFragment;
    private ServiceFragment serviceFragment;
    private CheckedFragment checkedFragment;
    private ClosedFragment closedFragment;
    /**
     * Opened in initView to place the first AcceptFragment; tab taps open their own transactions
     * in the click listener.
     */
    private FragmentTransaction transaction;
    private FragmentManager fm;
    private int upPage = 0,nextPage = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){

        }

    }

    /**
     * Order matters here: the layout must be set before initView looks up views, and addListener
     * needs the labels that initView found.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置内容
        setFragmentContentView(R.layout.fragment_task);

        // 初始化视图
        initView();

        // 初始化数据
        initData();

        // 添加监听器
        addListener();

        // Runs after initView because tbt is only assigned there; it hides both side buttons and
        // sets the title text.
        tbt.setLeft(false);
        tbt.setRight(false);
        tbt.setTitleText("任务列表");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Starts location updates first, then finds the views and puts a new AcceptFragment into
     * order_fl_content with replace, so the to-accept tab is what shows when the screen opens.
     */
    public void initView(){
        // 获取当前经纬度
        mLocationClient = new LocationClient(AiRepairApplication.getInstance());
        // The listener is registered and the options are applied before start, so the very first
        // fix already uses the configured options and reaches uploadPosition.
        mLocationClient.registerLocationListener(new MyLocationListenerImpl());
        initLocation();
        mLocationClient.start();

        tbt = (TopBarTitle) findViewById(R.id.tbt);
        tv_accept = (TextView) findViewById(R.id.tv_accept);
        tv_undone = (TextView) findViewById(R.id.tv_undone);
        tv_service = (TextView) findViewById(R.id.tv_service);
        tv_checked = (TextView) findViewById(R.id.tv_checked);
        tv_closed = (TextView) findViewById(R.id.tv_closed);
        tv_accept_hint = (TextView) findViewById(R.id.tv_accept_hint);
        tv_undone_hint = (TextView) findViewById(R.id.tv_undone_hint);
        tv_service_hint = (TextView) findViewById(R.id.tv_service_hint);
        tv_checked_hint = (TextView) findViewById(R.id.tv_checked_hint);
        tv_closed_hint = (TextView) findViewById(R.id.tv_closed_hint);
        // The tab fragments are placed through this fragment's FragmentManager into
        // order_fl_content inside this fragment's layout.
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        acceptFragment = new AcceptFragment();
        transaction.replace(R.id.order_fl_content,acceptFragment);
        nextFragment = acceptFragment;
        transaction.commit();
    }

    private void initData() {


    }

    /**
     * Created in initView and stopped in onDestroyView; initLocation calls methods on it, so
     * initLocation must run only after it has been created.
     */
    private LocationClient mLocationClient ;


    /**
     * Builds the options for mLocationClient: GPS on, high-accuracy mode, address and device
     * direction requested with each fix, and a repeat interval read from Setting.
     */
    public void initLocation(){

        /**
         * 实例化LocationClientOption对象
         */
        LocationClientOption option = new LocationClientOption();
        /**
         * 设置是否打开GPS，默认是不启用GPS。
         */
        option.setOpenGps(true);
        /**
         * 设置定位模式：Hight_Accuracy（高精度）、Battery_Saving（低功耗）、Device_Sensors（仅设备）。
         */
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Coordinate system requested for the latitude and longitude that the listener later posts
        // unchanged.
        option.setCoorType("bd09ll");
        // 定位间隔取自设置（秒），转换为毫秒
        option.setScanSpan(Setting.getPositioning() * 1000);
        // Address and direction are requested, but onReceiveLocation reads only the fix type,
        // longitude and latitude.
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);

        mLocationClient.setLocOption(option);

    }

    /**添加监听器*/
    private void addListener() {
        // Each label gets its own listener instance, but they all run the same switch on the view
        // id, so the chosen tab depends only on which view was clicked.
        tv_accept.setOnClickListener(new MyOnClickListenerImpl());
        tv_undone.setOnClickListener(new MyOnClickListenerImpl());
        tv_service.setOnClickListener(new MyOnClickListenerImpl());
        tv_checked.setOnClickListener(new MyOnClickListenerImpl());
        tv_closed.setOnClickListener(new MyOnClickListenerImpl());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // 视图重建时 initView 会再开一个定位
        mLocationClient.stop();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**事件监听器*/
    private class MyOnClickListenerImpl implements View.OnClickListener {
        /**
         * Each tap opens a new transaction, replaces the container's content with a newly built
         * fragment for that tab and commits it. It then colours the tapped label with
         * task_title_click and the other four with task_title_unclick. Because a new instance is
         * built every time, tapping the already selected tab also reloads its list. An id that
         * matches no case leaves the transaction empty and uncommitted.
         */
        @Override
        public void onClick(View v) {
            FragmentTransaction ts = getFragmentManager().beginTransaction();
            switch (v.getId()){
                case R.id.tv_accept: // 待接受
                    acceptFragment = new AcceptFragment();
                    // Replace removes the previous child, so only one tab fragment sits in
                    // order_fl_content at a time.
                    ts.replace(R.id.order_fl_content,acceptFragment).commit();
                    tv_accept.setTextColor(getResources().getColor(R.color.task_title_click));
                    tv_undone.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_service.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_checked.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_closed.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    break;
                case R.id.tv_undone: // 待完成
                    undoneFragment = new UndoneFragment();
                    ts.replace(R.id.order_fl_content,undoneFragment).commit();
                    tv_accept.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_undone.setTextColor(getResources().getColor(R.color.task_title_click));
                    tv_service.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_checked.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_closed.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    break;
                case R.id.tv_service: // 待服务
                    serviceFragment = new ServiceFragment();
                    ts.replace(R.id.order_fl_content,serviceFragment).commit();
                    tv_accept.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_undone.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_service.setTextColor(getResources().getColor(R.color.task_title_click));
                    tv_checked.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_closed.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    break;
                case R.id.tv_checked: // 已审核
                    checkedFragment = new CheckedFragment();
                    ts.replace(R.id.order_fl_content,checkedFragment).commit();
                    tv_accept.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_undone.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_service.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_checked.setTextColor(getResources().getColor(R.color.task_title_click));
                    tv_closed.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    break;
                case R.id.tv_closed: // 已关闭
                    closedFragment = new ClosedFragment();
                    ts.replace(R.id.order_fl_content,closedFragment).commit();
                    tv_accept.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_undone.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_service.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_checked.setTextColor(getResources().getColor(R.color.task_title_unclick));
                    tv_closed.setTextColor(getResources().getColor(R.color.task_title_click));
                    break;
            }
        }
    }

    /**
     * Receives each fix from the Baidu client; as an inner class it can call uploadPosition on the
     * enclosing fragment.
     */
    public class MyLocationListenerImpl implements BDLocationListener{

        @Override
        public void onReceiveLocation(BDLocation location) {
            // 定位失败时坐标无效, 不上传
            int type = location.getLocType();
            // Only GPS, network and offline fix types pass this check; any other type returns
            // before anything is sent.
            if (type != BDLocation.TypeGpsLocation && type != BDLocation.TypeNetWorkLocation
                    && type != BDLocation.TypeOffLineLocation) {
                return;
            }
            // Concatenating with an empty string turns each double into its decimal text, e.g.
            // 116.404 becomes "116.404".
            String lng =  location.getLongitude() + "";
            String lat =  location.getLatitude() + "";
            // 拿到经纬度上传到服务器
            uploadPosition(Setting.getTelphone(), lng, lat);
        }
    }

    /**
     * 上传位置信息到服务器
     * @param telphone
     * @param lng
     * @param lat
     */
    private void uploadPosition(String telphone, String lng, String lat){
        // Sends the phone number from Setting, the longitude and the latitude as form body fields
        // to Constants.UPLOAD_POSITION.
        RequestParams params = new RequestParams();
        params.addBodyParameter("telphone", telphone);
        params.addBodyParameter("lng", lng);
        params.addBodyParameter("lat", lat);
        // Both callbacks are empty, so the server's answer is never read and each fix is posted on
        // its own.
        HttpUtil.httpPost(Constants.UPLOAD_POSITION, params, new HttpUtil.HttpCallBack() {
            @Override
            public void callSuccessBack(String json) {
            }

            @Override
            public void callFailureBack(String json) {

            }
        });
    }
}
