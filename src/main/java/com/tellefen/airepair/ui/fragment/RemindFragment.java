/*
 * Shows a paged list of reminder messages for the current user and company, fetched by POST from a
 * message endpoint. queryRemindList loads page 1, replaces the contents of the shared remindList
 * and builds a new adapter over it, while refreshRemindList appends later pages for
 * pull-to-load-more and keeps the pageNo field in step. Tapping a row whose status is "0" calls
 * updateRemindStatus, which reloads page 1 on success. Every tap also calls queryTaskDetail, which
 * opens TaskDetailActivity only when the detail query reports success. onResume reloads page 1
 * when the static isRefresh flag has been set.
 */
package com.tellefen.airepair.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tellefen.airepair.AiRepairApplication;
import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.adapter.CommonAdapter;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.entity.RemindListModel;
import com.tellefen.airepair.entity.RemindModel;
import com.tellefen.airepair.entity.TaskRemindModel;
import com.tellefen.airepair.model.ViewHolderModel;
import com.tellefen.airepair.ui.activity.TaskDetailActivity;
import com.tellefen.airepair.util.CircleImage;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.util.pulltorefresh.PullToRefreshLayout;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class RemindFragment extends BaseFragment {

    public static final String TAG = "RemindFragment";
    private static final int QUERY_REMIND_LIST_SUCCESS = 1001;

    private TopBarTitle tbt;

    private ListView listView_remind;
    private PullToRefreshLayout ptrl;
    /**
     * Null until the first successful page-1 query creates it; each later successful page-1 query
     * replaces it with a new instance that wraps the same remindList.
     */
    private CommonAdapter<RemindModel> adapter;
    /**
     * A single list instance, created in initData and never reassigned. Page-1 queries clear and
     * refill it, load-more appends to it, and every adapter built wraps this same instance, so
     * changes appear after a notify.
     */
    private List<RemindModel> remindList;
    /**
     * Public and static, so it is shared by all instances and can be set from outside. It is read
     * and reset only in onResume, where a true value makes the next resume reload page 1.
     */
    public static boolean isRefresh = false;

    //分页加载控制
    private int pageSize = 10;
    /**
     * Pages start at 1. Load-more increments this before each request, and an empty or failed
     * load-more sets it back to the last page loaded. Every query of page 1 sets it to 1.
     */
    private int pageNo = 1;

    public RemindFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        // The content layout is set first so that the lookups in initView run after it. initData
        // then runs before addListener, so the first page-1 request is sent before the
        // pull-to-refresh listener is attached.
        setFragmentContentView(R.layout.fragment_remind);
        initView();
        initData();
        addListener();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initView() {
        tbt = (TopBarTitle) findViewById(R.id.tbt);
        //刷新加载控件
        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        listView_remind = (ListView) findViewById(R.id.listView_remind);

    }

    private void initData() {
        // The list is created before the first query so that its success callback always has a
        // list to clear and fill.
        remindList = new ArrayList<>();
        queryRemindList(Setting.getId(), Setting.getCompanyId(), pageNo);
    }

    private void addListener() {
        // Both side flags of the title bar are passed false, and the click callbacks registered
        // below have empty bodies, so the bar adds no actions beyond its title.
        tbt.setLeft(false);
        tbt.setRight(false);
        tbt.setTitleText("提醒");
        tbt.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
            @Override
            public void setLeftBack() {

            }

            @Override
            public void setRightBack() {

            }
        });

        ptrl.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // Old rows are cleared and the adapter is notified before the request goes out, so
                // the list stays empty until the page-1 response arrives. If no adapter exists
                // yet, only the data list is cleared.
                remindList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                pageNo = 1;
                queryRemindList(Setting.getId(), Setting.getCompanyId(), pageNo);
                // The refresh indicator is closed by a fixed 5000 ms timer, not by the response,
                // so it ends after five seconds whether the query succeeded, failed or is still
                // pending. The no-argument Handler binds to the looper of the thread that calls
                // onRefresh.
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        pullToRefreshLayout.refreshFinish(0);
                    }
                }.sendEmptyMessageDelayed(0, 5000);
            }

            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                // pageNo is raised before the request, and refreshRemindList lowers it again if
                // the page fails. Example: with page 2 loaded, pageNo becomes 3, and a failure on
                // page 3 sets it back to 2.
                pageNo++;
                refreshRemindList(Setting.getId(), Setting.getCompanyId(), pageNo,
                    pullToRefreshLayout);
            }
        });

    }

    @Override public void onResume() {
        super.onResume();
        // The flag is cleared right after the request is sent, not when it completes, so a failed
        // reload is not repeated on the next resume.
        if (isRefresh) {
            // Always page 1 here, so load-more goes on from page 2.
            pageNo = 1;
            queryRemindList(Setting.getId(), Setting.getCompanyId(), pageNo);
            isRefresh = false;
        }
    }

    /**
     * 消息提醒列表查询
     */
    private void queryRemindList(String userId, String companyId, int pageNo) {
        // The pageNo parameter hides the field. This method sends it as the page and never changes
        // the field, so callers set the field themselves before calling.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("company_id", companyId);
        params.addBodyParameter("page", "" + pageNo);

        HttpUtil.httpPost("http://api.example/api/list/message.html",
            params, new HttpUtil.HttpCallBack() {

                @Override
                public void callSuccessBack(String content) {

                    // An empty body, or one that does not map to RemindListModel, is dropped
                    // without a message, and the list and adapter stay as they were.
                    if (!TextUtils.isEmpty(content)) {
                        RemindListModel remindListModel =
                            GsonTools.changeJsonToBean(content, RemindListModel.class);
                        if (remindListModel != null) {

                            if (Constants.SUCCESS_CODE.equals(remindListModel.getCode())) {
                                // The list is replaced, not appended to. A page-1 reload after
                                // several load-mores drops the later pages, and an empty result
                                // leaves an empty list.
                                remindList.clear();
                                if (remindListModel.getResult() != null
                                    && remindListModel.getResult().size() > 0) {
                                    remindList.addAll(remindListModel.getResult());
                                }

                                // A new adapter is built on every success and set on the ListView
                                // below, even when one already exists. It wraps remindList itself,
                                // so the appends in refreshRemindList reach it through
                                // notifyDataSetChanged.
                                adapter = new CommonAdapter<RemindModel>(getViewContext(), remindList,
                                    R.layout.remind_item) {

                                    @Override
                                    public void convert(ViewHolderModel helper,
                                        final RemindModel item, int position) {

                                        final ImageView iv_remind_item_bg =
                                            helper.getView(R.id.iv_remind_item_bg);

                                        // The avatar loads asynchronously. On success the bitmap
                                        // is cropped round by CircleImage before it is shown, and
                                        // on failure a default head image is used. Both callbacks
                                        // write to the captured iv_remind_item_bg rather than to
                                        // the imageView argument.
                                        AiRepairApplication.bitmapUtils.display(iv_remind_item_bg,
                                            item.getPortrait(), new BitmapLoadCallBack<ImageView>() {
                                                @Override
                                                public void onLoadCompleted(ImageView imageView,
                                                    String s, Bitmap bitmap,
                                                    BitmapDisplayConfig bitmapDisplayConfig,
                                                    BitmapLoadFrom bitmapLoadFrom) {
                                                    Bitmap circleBmp =
                                                        CircleImage.toRoundBitmap(bitmap);
                                                    iv_remind_item_bg.setImageBitmap(circleBmp);

                                                    LogUtil.i(TAG, "bitmapWidth:" + circleBmp
                                                        .getWidth() + ",bitmapHeight:" + circleBmp
                                                        .getHeight());
                                                }

                                                @Override
                                                public void onLoadFailed(ImageView imageView,
                                                    String s, Drawable drawable) {
                                                    iv_remind_item_bg.setImageResource(
                                                        R.mipmap.default_head_img);
                                                }
                                            });

                                        ImageView iv_remind_item_hint =
                                            helper.getView(R.id.iv_remind_item_hint);
                                        // The hint icon is shown only for status "0". This check
                                        // ignores case, while the click handler compares
                                        // case-sensitively. A reused row hides it again.
                                        iv_remind_item_hint.setVisibility(
                                            "0".equalsIgnoreCase(item.getStatus()) ? View.VISIBLE : View.GONE);

                                        helper.setText(R.id.tv_remind_name, item.getUsername());
                                        helper.setText(R.id.tv_remind_time, item.getCreate_time());
                                        helper.setText(R.id.tv_remind_text, item.getMessage());

                                        LinearLayout ll_remind_item =
                                            helper.getView(R.id.ll_remind_item);
                                        // A new listener is set on each bind, so a reused row acts
                                        // on the item that is bound to it now.
                                        ll_remind_item.setOnClickListener(new View.OnClickListener() {
                                            @Override public void onClick(View v) {

                                                // Only an exact "0" triggers the status update. The
                                                // detail query below runs on every tap, so tapping
                                                // an unread row sends two requests.
                                                if ("0".equals(item.getStatus())) {
                                                    updateRemindStatus(item.getId());
                                                }

                                                queryTaskDetail(item.getList_id());

                                            }
                                        });
                                    }
                                };

                                listView_remind.setAdapter(adapter);
                            } else {
                                // A non-success code leaves the current rows in place and shows
                                // the server's msg in a dialog.
                                LogUtil.i(TAG, "消息列表查询失败:" + content);
                                CustomHintDialog.showCustomHintDialog(getViewContext(),
                                    remindListModel.getMsg());
                            }
                        }
                    }
                }

                // A transport failure may still carry a JSON body. If it parses as
                // BackResultModel, its msg is shown; otherwise only the log entry remains.
                @Override public void callFailureBack(String content) {
                    LogUtil.i(TAG, "消息列表查询失败:" + content);
                    if (!TextUtils.isEmpty(content)) {
                        BackResultModel backResultModel =
                            GsonTools.changeJsonToBean(content, BackResultModel.class);
                        if (backResultModel != null) {
                            CustomHintDialog.showCustomHintDialog(getViewContext(),
                                backResultModel.getMsg());
                        }
                    }
                }
            });
    }

    /**
     * 消息提醒刷新
     */
    private void refreshRemindList(String userId, String companyId, final int pageNum,
        final PullToRefreshLayout pullToRefreshLayout) {
        // pageNum is sent as the page, while every rollback below acts on the pageNo field rather
        // than on this parameter.
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", userId);
        params.addBodyParameter("company_id", companyId);
        params.addBodyParameter("page", "" + pageNum);

        LogUtil.i(TAG, "-----before load pageNum----" + pageNum);
        HttpUtil.httpPost("http://api.example/api/list/message.html",
            params, new HttpUtil.HttpCallBack() {

                @Override
                public void callSuccessBack(String content) {

                    if (!TextUtils.isEmpty(content)) {
                        RemindListModel remindListModel =
                            GsonTools.changeJsonToBean(content, RemindListModel.class);
                        if (remindListModel != null) {

                            if (Constants.SUCCESS_CODE.equals(remindListModel.getCode())) {
                                LogUtil.i(TAG, "消息刷新成功:" + content);

                                // When a load-more page comes back empty, nothing is appended and
                                // pageNo goes back one. For example, after pages 1–3 load and
                                // page 4 is empty, the next load-more asks for page 4 again.
                                if (remindListModel.getResult() != null
                                    && remindListModel.getResult().size() > 0) {
                                    remindList.addAll(remindListModel.getResult());
                                    // The same list instance the adapter already holds is passed
                                    // back in before the notify. There is no adapter yet if no
                                    // first-page query has succeeded.
                                    if (adapter != null) {
                                        adapter.setmDatas(remindList);
                                        adapter.notifyDataSetChanged();
                                    }
                                } else {
                                    pageNo--;
                                }

                                // On a success code the load-more indicator closes after a fixed
                                // 5000 ms with status 0, whether or not rows were added. The error
                                // paths below close it at once with status 1.
                                new Handler() {
                                    @Override
                                    public void handleMessage(Message msg) {
                                        super.handleMessage(msg);
                                        pullToRefreshLayout.loadmoreFinish(0);
                                    }
                                }.sendEmptyMessageDelayed(0, 5000);
                            } else {
                                LogUtil.i(TAG, "消息刷新失败:" + content);
                                // A server-side error code rolls pageNo back, so the next
                                // load-more asks for the same page again.
                                pageNo--;
                                pullToRefreshLayout.loadmoreFinish(1);
                                CustomHintDialog.showCustomHintDialog(getViewContext(),
                                    remindListModel.getMsg());

                            }
                        }
                    }
                    LogUtil.i(TAG, "-----after load pageNo----" + pageNo);
                }

                @Override public void callFailureBack(String content) {
                    LogUtil.i(TAG, "消息刷新失败:" + content);
                    // pageNo and the indicator are handled before the body is parsed, so both
                    // happen even when no message can be shown.
                    pageNo--;
                    pullToRefreshLayout.loadmoreFinish(1);
                    if (!TextUtils.isEmpty(content)) {
                        BackResultModel backResultModel =
                            GsonTools.changeJsonToBean(content, BackResultModel.class);
                        if (backResultModel != null) {
                            CustomHintDialog.showCustomHintDialog(getViewContext(),
                                backResultModel.getMsg());
                        }
                    }
                }
            });
    }

    /**
     * 点击修改消息提醒状态
     */
    private void updateRemindStatus(String messageId) {
        // Posts to the same URL as the list queries, with message_id as its only parameter.
        RequestParams params = new RequestParams();
        params.addBodyParameter("message_id", messageId);

        HttpUtil.httpPost("http://api.example/api/list/message.html",
            params, new HttpUtil.HttpCallBack() {

                @Override
                public void callSuccessBack(String content) {

                    if (!TextUtils.isEmpty(content)) {
                        BackResultModel backResultModel =
                            GsonTools.changeJsonToBean(content, BackResultModel.class);
                        if (backResultModel != null) {

                            if (Constants.SUCCESS_CODE.equals(backResultModel.getCode())) {
                                LogUtil.i(TAG, "消息状态修改成功:" + content);
                                // After a successful status change, the list is cleared and
                                // queried again from page 1, which builds a new adapter.
                                remindList.clear();
                                // adapter is not null-checked here. This path starts from a row
                                // click, and rows exist only after an adapter has been built.
                                adapter.notifyDataSetChanged();
                                pageNo = 1;
                                queryRemindList(Setting.getId(), Setting.getCompanyId(), pageNo);
                            } else {
                                LogUtil.i(TAG, "消息状态修改失败:" + content);
                            }
                        }
                    }
                }

                @Override public void callFailureBack(String content) {
                    // A failed status change is only logged. The item keeps status "0", so tapping
                    // it again sends the update again.
                    LogUtil.i(TAG, "消息状态修改失败:" + content);
                    if (!TextUtils.isEmpty(content)) {
                        BackResultModel backResultModel =
                            GsonTools.changeJsonToBean(content, BackResultModel.class);
                    }
                }
            });
    }

    /**
     * 点击消息查询工单详情
     */
    private void queryTaskDetail(final String taskId) {
        // Only the response code is used. The activity receives the task id as the "taskId" extra
        // and none of the data fetched here.
        RequestParams params = new RequestParams();

        params.addBodyParameter("list_id", taskId);
        params.addBodyParameter("user_id", Setting.getId());

        HttpUtil.httpPost("http://api.example/api/list/details.html",
            params, new HttpUtil.HttpCallBack() {

                @Override
                public void callSuccessBack(String content) {

                    if (!TextUtils.isEmpty(content)) {
                        TaskRemindModel taskRemindModel =
                            GsonTools.changeJsonToBean(content, TaskRemindModel.class);
                        if (taskRemindModel != null) {

                            // The activity starts only on a success code. Any other code, an empty
                            // or unparsable body, or a network failure ends in at most a log
                            // entry, and the tap has no visible effect.
                            if (Constants.SUCCESS_CODE.equals(taskRemindModel.getCode())) {
                                Intent intent = new Intent(getViewContext(), TaskDetailActivity.class);
                                intent.putExtra("taskId", taskId);
                                startActivity(intent);

                            } else {
                                LogUtil.i(TAG, "点击消息提醒查询工单详情失败:" + content);
                            }
                        }
                    }
                }

                @Override public void callFailureBack(String content) {
                    LogUtil.i(TAG, "点击消息提醒查询工单详情失败:" + content);
                }
            });
    }
}
