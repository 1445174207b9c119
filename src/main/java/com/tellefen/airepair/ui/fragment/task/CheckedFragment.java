/*
 * Shows the work orders in the checked status, built the same way as the to-accept list.
 * onCreateView finds listView_checked and posts a TASK_LIST query with the YSH status code. The
 * response goes through a Handler that builds a CommonAdapter over task_accept_item rows, and the
 * number of orders is written into TaskFragment's static tv_checked_hint. The public static
 * isRefresh flag makes the next onResume run the query again. Row taps open TaskDetailActivity
 * with the order id and the tag "checkedFragment".
 */
package com.tellefen.airepair.ui.fragment.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.adapter.CommonAdapter;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.entity.TaskDetailModel;
import com.tellefen.airepair.entity.TaskListModel;
import com.tellefen.airepair.entity.TaskModel;
import com.tellefen.airepair.model.ViewHolderModel;
import com.tellefen.airepair.ui.activity.TaskDetailActivity;
import com.tellefen.airepair.ui.fragment.TaskFragment;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.view.CustomHintDialog;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class CheckedFragment extends BaseFragment {

    // 打印日志使用的TAG
    public  static String TAG = "CheckedFragment";
    /**
     * List for the checked orders; its adapter is replaced on every successful load.
     */
    private ListView taskListView;
    private CommonAdapter adapter;
    /**
     * Holds the latest result, or an empty list when the server sent none.
     */
    private List<TaskModel> taskList;
    /**
     * Shared by all CheckedFragment instances; setting it asks for a single reload at the next
     * onResume.
     */
    public static boolean isRefresh = false;
    /**
     * Same value as in AcceptFragment, which is harmless because each fragment sends it only to
     * its own handler.
     */
    public static final int QUERY_TASK_SUCCESS = 1001;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Runs on every view creation, so each time TaskFragment installs a new CheckedFragment the
     * list is fetched again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置内容
        setFragmentContentView(R.layout.fragment_checked);

        // 初始化视图
        initView();

        // 初始化数据
        initData();

        // 添加监听器
        addListener();

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**初始化视图*/
    public void initView(){
        taskListView = (ListView) findViewById(R.id.listView_checked);
    }

    /**初始化数据*/
    public void initData(){
        // The status sent is the code of Constants.TaskStatus.YSH; the ids are read from Setting
        // on every call.
        queryTaskList(Setting.getId(), Setting.getCompanyId(), Constants.TaskStatus.YSH.getStatusCode());
    }

    /**添加监听器*/
    public void addListener(){

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // The query starts before super.onResume, and the flag is reset right after, so it
        // triggers only once.
        if (isRefresh){
            initData();
            isRefresh = false;
        }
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

    private void queryTaskList(String user_id, String company_id, String status){
        // Same form fields as the to-accept query; only the status value differs between the two
        // lists' requests.
        RequestParams requestParams = new RequestParams();
        requestParams.addBodyParameter("user_id", user_id);
        requestParams.addBodyParameter("company_id", company_id);
        requestParams.addBodyParameter("status", status);
        HttpUtil.httpPost(Constants.TASK_LIST, requestParams, new HttpUtil.HttpCallBack() {
            @Override
            public void callSuccessBack(String json) {

                // An empty body, or a parse result of null, leaves the list unchanged and shows
                // nothing.
                if (!TextUtils.isEmpty(json)){
                    TaskListModel taskListModel = GsonTools.changeJsonToBean(json, TaskListModel.class);
                    if (taskListModel != null){
                        // A non-success code shows the failure hint; only a success reaches the
                        // handler.
                        if (Constants.SUCCESS_CODE.equals(taskListModel.getCode())){
                            // The model is passed through a Bundle to the handler, which does the
                            // list update.
                            Message msg = Message.obtain();
                            msg.what = QUERY_TASK_SUCCESS;
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("taskListModel", taskListModel);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                        }else{
                            CustomHintDialog.showCustomHintDialog(getViewContext(), "已审核工单获取失败");
                        }
                    }

                }
            }

            @Override
            public void callFailureBack(String json) {
                // The failure callback shows the same hint as a bad code.
                CustomHintDialog.showCustomHintDialog(getViewContext(), "已审核工单获取失败");
            }
        });
    }
    /**
     * No-argument Handler: it is bound to the looper of the thread that creates the fragment, and
     * handleMessage runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case QUERY_TASK_SUCCESS: // 获取工单数据成功
                    TaskListModel taskListModel = msg.getData().getParcelable("taskListModel");
                    if (taskListModel != null){
                        // The whole list is replaced by the new result; a null result becomes an
                        // empty list, so the hint reads "0".
                        taskList = taskListModel.getResult();
                        if (taskList == null){
                            taskList = new ArrayList<TaskModel>();
                        }
                        // Reuses the to-accept row layout; a new adapter is built on every load.
                        adapter = new CommonAdapter<TaskModel>(getViewContext(), taskList,R.layout.task_accept_item) {
                            @Override
                            public void convert(ViewHolderModel helper, final TaskModel item, int position) {
                                TaskDetailModel detailModel = item.getDetail();
                                helper.setText(R.id.tv_task_id, item.getId());
                                if (detailModel != null){
                                    helper.setText(R.id.tv_person_name, detailModel.getClient_name());
                                    helper.setText(R.id.tv_machine_name, detailModel.getDevice());
                                    helper.setText(R.id.tv_task_time, item.getCreate_time());
                                    helper.setText(R.id.tv_task_address, detailModel.getClient_address());
                                }else{
                                    // Without a detail object the four text fields are emptied,
                                    // including the creation time that is read from the task
                                    // itself.
                                    helper.setText(R.id.tv_person_name, "");
                                    helper.setText(R.id.tv_machine_name, "");
                                    helper.setText(R.id.tv_task_time, "");
                                    helper.setText(R.id.tv_task_address, "");
                                }
                                LinearLayout ll_task_item = helper.getView(R.id.ll_task_item);
                                ll_task_item.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getViewContext(), TaskDetailActivity.class);
                                        intent.putExtra("taskId", item.getId());
                                        // The "checkedFragment" tag goes to TaskDetailActivity
                                        // with the order id and names the list the tap came from.
                                        intent.putExtra("taskType", "checkedFragment");
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        taskListView.setAdapter(adapter);
                        // For example, five orders write "5" into the checked tab's hint on
                        // TaskFragment.
                        TaskFragment.tv_checked_hint.setText("" + taskList.size());
                    }
                    break;
            }
        }
    };
}
