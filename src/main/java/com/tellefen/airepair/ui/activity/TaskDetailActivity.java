/*
 * Shows one repair work order and lets the current user move it through its statuses. onCreate
 * reads the task id and list type from the Intent, then queryTaskDetail posts them to the details
 * endpoint. A successful reply goes through handler into taskModel and setUI, which also picks
 * button labels by status. Button, dialog and menu actions call updateTaskStatus with the next
 * status code, and the spent-time picker calls submitSpentTime. That call returns a new deadline,
 * and showDelaySpentTime turns it into a timer on tv_spent_time. Every action that needs the order
 * does nothing until taskModel is filled.
 */
package com.tellefen.airepair.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.entity.TaskDetailModel;
import com.tellefen.airepair.entity.TaskModel;
import com.tellefen.airepair.entity.TaskRemindModel;
import com.tellefen.airepair.ui.fragment.task.AcceptFragment;
import com.tellefen.airepair.ui.fragment.task.CheckedFragment;
import com.tellefen.airepair.ui.fragment.task.ServiceFragment;
import com.tellefen.airepair.ui.fragment.task.UndoneFragment;
import com.tellefen.airepair.util.BaiduMapUtil;
import com.tellefen.airepair.util.CountSpentTimeHelper;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.util.SelectTimePopupWindow;
import com.tellefen.airepair.util.ToastUtil;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.view.ExitDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

public class TaskDetailActivity extends Activity implements OnClickListener{
	
	public static final String TAG = "TaskDetailActivity";
	private TopBarTitle tbt;
	private TextView tv_task_id;
	private TextView tv_create_name;
	private TextView tv_execute_name;
	private TextView tv_create_time;
	private TextView tv_task_status;
	private TextView tv_client_name;
	private TextView tv_client_phone;
	private TextView tv_client_address;
	private TextView tv_device;
	private TextView tv_problem;
	private TextView tv_book_time;
	private TextView tv_spent_time;
	private ImageView iv_edit_spent_time;	
	private Button btn_submit;
	private Button btn_cancel;
	
	/**
	 * Rebuilt from the menu layout on each tap of the right top-bar button, so it only ever refers
	 * to the latest menu.
	 */
	private PopupWindow popWindow;
	private String taskId;
	/**
	 * Names the list the user came from, such as "acceptFragment"; after a successful status
	 * change it selects which fragment's isRefresh flag to set.
	 */
	private String taskType;
	/**
	 * Stays null until the detail query succeeds and the handler stores the result, which is why
	 * every click path checks it.
	 */
	private TaskModel taskModel;
	/**
	 * Holds the running timer so a new deadline or onDestroy can cancel it before another one
	 * writes to tv_spent_time.
	 */
	private CountSpentTimeHelper countDownTimer;
	/**
	 * Deadline in seconds as a string, taken first from the detail reply and later from the
	 * spent-time upload reply; null or empty means no timer.
	 */
	private String deadTime = null;
	/**
	 * Message code that tells handler the detail reply is ready.
	 */
	private static final int QUERY_TASK_DETAIL_SUCCESS = 10001;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras are read before initData, because queryTaskDetail needs taskId.
		taskId = getIntent().getStringExtra("taskId");
		taskType = getIntent().getStringExtra("taskType");
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.task_accept_detail);
		// initView must come first: addListener and the top-bar calls below use the fields it
		// fills and would hit null otherwise.
		initView();
		initData();
		addListener();
		tbt.setLeft(true);
		tbt.setRight(true);
		tbt.setTitleText("任务详情");
		tbt.setLeftDrawable(this.getResources().getDrawable(R.mipmap.back_left));
		tbt.setRightDrawable(this.getResources().getDrawable(R.mipmap.task_menu));
		tbt.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent(){

			@Override
			public void setLeftBack() {
				TaskDetailActivity.this.finish();
			}

			@Override
			public void setRightBack() {
				View view = LayoutInflater.from(TaskDetailActivity.this).inflate(R.layout.task_accept_detail_menu, null);
				popWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
				popWindow.setFocusable(true);
				popWindow.setOutsideTouchable(true);
				// A background drawable is set so that touches outside the popup dismiss it.
				popWindow.setBackgroundDrawable(new BitmapDrawable());
				//获取按钮位置动态设置菜单位置
				int[] location = new int[2];
		        tbt.getLocationOnScreen(location);
		        int xPos = location[0];
		        int yPos = location[1];
				// The offsets are taken from the top bar's screen position and the menu is dropped
				// below the right button.
				popWindow.showAsDropDown(tbt.getRightButton(), xPos - 145, yPos - 40);
				TextView tv_write_remark = view.findViewById(R.id.tv_write_remark);
				tv_write_remark.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						popWindow.dismiss();
						Intent intent = new Intent(TaskDetailActivity.this, RemarkActivity.class);
						intent.putExtra("taskId", taskId);
						startActivity(intent);
					}
				});
				TextView apply_close = view.findViewById(R.id.tv_apply_close);
				apply_close.setOnClickListener(new OnClickListener(){
					public void onClick(View v){
						// Confirming sends the SQGB status; if the detail has not loaded yet, the
						// dialog closes and nothing is sent.
						ExitDialog.confirmDialog(TaskDetailActivity.this, "确定要申请关闭工单吗?", R.mipmap.close_dialog_img, new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(taskModel!=null){
									updateTaskStatus(taskModel.getId(), Setting.getId(), Setting.getCompanyId(), Constants.TaskStatus.SQGB.getStatusCode());
								}
							}

						});
						popWindow.dismiss();
					}
				});
			}
			
		});
	}

	private void initView() {
		tbt = findViewById(R.id.tbt);
		tv_task_id = findViewById(R.id.tv_task_id);
		tv_create_name = findViewById(R.id.tv_create_name);
		tv_execute_name = findViewById(R.id.tv_execute_name);
		tv_create_time = findViewById(R.id.tv_create_time);
		tv_task_status = findViewById(R.id.tv_task_status);
		tv_client_name = findViewById(R.id.tv_client_name);
		tv_client_phone = findViewById(R.id.tv_client_phone);
		tv_client_address = findViewById(R.id.tv_client_address);
		tv_device = findViewById(R.id.tv_device);
		tv_problem = findViewById(R.id.tv_problem);
		tv_book_time = findViewById(R.id.tv_book_time);
		tv_spent_time = findViewById(R.id.tv_spent_time);
		iv_edit_spent_time = findViewById(R.id.iv_edit_spent_time);
		btn_submit = findViewById(R.id.btn_submit);
		btn_cancel = findViewById(R.id.btn_cancel);
	}

	private void initData() {
		queryTaskDetail(taskId);
	}

	private void addListener() {
		tv_client_phone.setOnClickListener(this);
		tv_client_address.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_cancel.setOnClickListener(this);
		iv_edit_spent_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_client_phone:
			callCustomer(tv_client_phone.getText().toString());
			break;
		case R.id.tv_client_address:
			BaiduMapUtil.showLocationMap(TaskDetailActivity.this, tv_client_address.getText().toString());
			break;
		case R.id.iv_edit_spent_time:
			// The time picker opens only for an order in WWC status; for other statuses, or before
			// the detail loads, the tap does nothing.
			if(taskModel!=null&&Constants.TaskStatus.WWC.getStatusCode().equals(taskModel.getStatus())){
				final SelectTimePopupWindow timePopupWindow = new SelectTimePopupWindow(TaskDetailActivity.this);
				timePopupWindow.setBackgroundDrawable(new BitmapDrawable());
				timePopupWindow.setFocusable(true);
				timePopupWindow.setOutsideTouchable(true);
				WindowManager.LayoutParams l = getWindow().getAttributes();
				// Dims the activity window while the picker shows; the dismiss listener sets alpha
				// back to 1.
				l.alpha = 0.5f;
				getWindow().setAttributes(l);//设置背景为半透明灰色
				timePopupWindow.showAtLocation((View) findViewById(R.id.ll_task_detail_root), Gravity.BOTTOM, 0, 0);
				timePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						WindowManager.LayoutParams l = getWindow().getAttributes();
						l.alpha = 1f;
						getWindow().setAttributes(l);
					}
				});
				timePopupWindow.setSelectTimeCallbackListener(new SelectTimePopupWindow.SelectTimeCallbackListener(){

					@Override
					public void sureSelectTime(String selectHour, String selectMinute) {
						if(selectHour!=null&&selectMinute!=null){
                       	 	// The hour is parsed from the picker string after its first character,
                       	 	// and the minute from the whole minute string.
                       	 	int hourNum = Integer.parseInt(selectHour.substring(1));
                       	 	int minuteNum = 0;
                       	 	if("0".equals(selectMinute.charAt(0))){
                       	 		minuteNum = 0;
                       	 	}else{
                       	 		minuteNum = Integer.parseInt(selectMinute);
                       	 	}
                       	 	LogUtil.i(TAG, "小时:"+hourNum+",分钟:"+minuteNum);
                       	 	// For example, hour 2 and minute 30 give 2*60+30 = 150, which is shown
                       	 	// as "150分钟" and uploaded as "150".
                       	 	int totalMinutes = hourNum*60 + minuteNum;
                       	 	tv_spent_time.setText(totalMinutes+"分钟");
                       	 	submitSpentTime(totalMinutes+"", Setting.getId(), taskId);
						}
					}
					
				});
			}
			break;
		case R.id.btn_submit:
			if(taskModel!=null){
				// Submit moves the status forward: DJS becomes WWC (accepting), and WWC becomes
				// YFW (finished); any other status does nothing.
				if(Constants.TaskStatus.DJS.getStatusCode().equals(taskModel.getStatus())){//待接受状况接受任务
					ExitDialog.confirmDialog(this, "确定接受任务?", R.mipmap.assign_dialog_img, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							updateTaskStatus(taskModel.getId(), Setting.getId(), Setting.getCompanyId(), Constants.TaskStatus.WWC.getStatusCode());
						}
					});
				}else if(Constants.TaskStatus.WWC.getStatusCode().equals(taskModel.getStatus())){//待完成状况完成任务
					ExitDialog.confirmDialog(this, "确定服务完成?", R.mipmap.assign_dialog_img, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							updateTaskStatus(taskModel.getId(), Setting.getId(), Setting.getCompanyId(), Constants.TaskStatus.YFW.getStatusCode());
						}
					});
				}
			}
			
			break;
		case R.id.btn_cancel:
			// Rejection sends YJJ whatever the current status, but only once the detail has
			// loaded.
			ExitDialog.confirmDialog(this, "请通知派单人员尽快改派他人,以免客户着急", R.mipmap.assign_dialog_img, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					if(taskModel!=null)
						updateTaskStatus(taskModel.getId(), Setting.getId(), Setting.getCompanyId(), Constants.TaskStatus.YJJ.getStatusCode());
				}
			});
			break;
		default:
			break;
		}
	}
	
	/**
	 * Places the call directly with ACTION_CALL rather than opening the dialer; only a missing SIM
	 * is checked first, and then a toast is shown instead.
	 */
	public void callCustomer(String phoneNumber){
		TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		if(TelephonyManager.SIM_STATE_ABSENT == manager.getSimState()){
			ToastUtil.TextToast(this, "无法获取SIM卡");
		}else{
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phoneNumber));
			startActivity(intent);
		}
	}
	
	/**
	 * 修改工单状态
	 */
	private void updateTaskStatus(String taskId, String userId, String companyId, String statusCode) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("list_id", taskId);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("company_id", companyId);
		params.addBodyParameter("status", statusCode);
		HttpUtil.httpPost("http://repair-service.example/api/list/status.html", params, new HttpUtil.HttpCallBack() {
			
			@Override
			public void callSuccessBack(String responseStr) {
				if(!TextUtils.isEmpty(responseStr)){
					BackResultModel resultModel = GsonTools.changeJsonToBean(responseStr, BackResultModel.class);
					if(resultModel!=null){
						if(Constants.SUCCESS_CODE.equals(resultModel.getCode())){
							LogUtil.i(TAG, "工单状态修改成功:"+responseStr);
							CustomHintDialog.showCustomHintDialog(TaskDetailActivity.this, "工单状态修改成功",new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// Only the fragment matching taskType gets its static flag
									// set; a null or unmatched taskType sets none.
									if(taskType!=null){
										if("acceptFragment".equals(taskType)){
											AcceptFragment.isRefresh = true;
										}else if("undoneFragment".equals(taskType)){
											UndoneFragment.isRefresh = true;
										}else if("serviceFragment".equals(taskType)){
											ServiceFragment.isRefresh = true;
										}else if("checkedFragment".equals(taskType)){
											CheckedFragment.isRefresh = true;
										}
									}
									// Only the buttons change here; the status label and taskModel
									// keep their old values until the screen is opened again.
									btn_submit.setVisibility(View.INVISIBLE);
									btn_cancel.setVisibility(View.INVISIBLE);
								}

							});
						}else{
							LogUtil.i(TAG, "工单状态修改失败:"+responseStr);
							CustomHintDialog.showCustomHintDialog(TaskDetailActivity.this, "工单状态修改失败");
						}
					}
				}
			}
			
			@Override
			public void callFailureBack(String failureMsg) {
				LogUtil.i(TAG, "工单状态修改失败:"+failureMsg);
				CustomHintDialog.showCustomHintDialog(TaskDetailActivity.this, "工单状态修改失败");
			}
		});
	}
	
	/**
	 * 查询工单详情
	 * @param taskId
	 */
	private void queryTaskDetail(String taskId){
		RequestParams params = new RequestParams();
		params.addBodyParameter("list_id", taskId);
		params.addBodyParameter("user_id", Setting.getId());
		HttpUtil.httpPost("http://repair-service.example/api/list/details.html", params, new HttpUtil.HttpCallBack() {
			
			@Override
			public void callSuccessBack(String responseStr) {
				if(!TextUtils.isEmpty(responseStr)){
					TaskRemindModel resultModel = GsonTools.changeJsonToBean(responseStr, TaskRemindModel.class);
					if(resultModel!=null){
						if(Constants.SUCCESS_CODE.equals(resultModel.getCode())){
							LogUtil.i(TAG, "工单详情查询成功:"+responseStr);
							Message msg = Message.obtain();
							msg.what = QUERY_TASK_DETAIL_SUCCESS;
							Bundle bundle = new Bundle();
							// The parsed reply model is passed as a Parcelable, so TaskRemindModel
							// must implement Parcelable for this Bundle.
							bundle.putParcelable("taskModel", resultModel);
							msg.setData(bundle);
							handler.sendMessage(msg);
						}else{
							LogUtil.i(TAG, "工单详情查询失败:"+responseStr);
						}
					}
				}
			}
			
			@Override
			public void callFailureBack(String failureMsg) {
				LogUtil.i(TAG, "工单详情查询失败:"+failureMsg);
			}
		});
	}

	/**
	 * Fills every view from the loaded order and sets the button labels for its status. DJS and
	 * WWC keep the buttons visible with labels for accepting or finishing. YFW, YSH, YGB and any
	 * unknown status hide both buttons, and an unknown status also leaves the status text unset.
	 */
	private void setUI(TaskModel taskModel) {
		if(taskModel!=null){
			tv_task_id.setText(taskModel.getList_no());
			tv_create_name.setText(taskModel.getCreator());
			// The executor name comes from the logged-in user's Setting, not from the order.
			tv_execute_name.setText(Setting.getName());
			tv_create_time.setText(taskModel.getCreate_time());
			// "0分钟" is shown first; showDelaySpentTime may replace it right away if a future
			// deadline exists.
			tv_spent_time.setText("0分钟");
			deadTime = taskModel.getDeadline();
			showDelaySpentTime();
			if(Constants.TaskStatus.DJS.getStatusCode().equals(taskModel.getStatus())){
				tv_task_status.setText(Constants.TaskStatus.DJS.getStatusText());
				btn_submit.setText("接受任务");
				btn_cancel.setText("拒绝任务");
			}else if(Constants.TaskStatus.WWC.getStatusCode().equals(taskModel.getStatus())){
				tv_task_status.setText(Constants.TaskStatus.WWC.getStatusText());
				btn_submit.setText("服务完成");
				btn_cancel.setText("取消服务");
			}else if(Constants.TaskStatus.YFW.getStatusCode().equals(taskModel.getStatus())){
				tv_task_status.setText(Constants.TaskStatus.YFW.getStatusText());
				btn_submit.setVisibility(View.INVISIBLE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}else if(Constants.TaskStatus.YSH.getStatusCode().equals(taskModel.getStatus())){
				tv_task_status.setText(Constants.TaskStatus.YSH.getStatusText());
				btn_submit.setVisibility(View.INVISIBLE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}else if(Constants.TaskStatus.YGB.getStatusCode().equals(taskModel.getStatus())){
				tv_task_status.setText(Constants.TaskStatus.YGB.getStatusText());
				btn_submit.setVisibility(View.INVISIBLE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}else{
				btn_submit.setVisibility(View.INVISIBLE);
				btn_cancel.setVisibility(View.INVISIBLE);
			}
			
			TaskDetailModel detailModel = taskModel.getDetail();
			// Client fields and book time are set only when the nested detail exists; otherwise
			// those views keep their layout text.
			if(detailModel!=null){
				tv_client_name.setText(detailModel.getClient_name());
				tv_client_phone.setText(detailModel.getClient_phone());
				tv_client_address.setText(detailModel.getClient_address());
				tv_device.setText(detailModel.getDevice());
				tv_problem.setText(detailModel.getProblem());
				tv_book_time.setText(taskModel.getBook_time());
			}
		}
	}
	
	/**
	 * 上传预估时间
	 * @param taskId
	 */
	private void submitSpentTime(String minutes, String userId, String taskId){
		RequestParams params = new RequestParams();
		params.addBodyParameter("time", minutes);
		params.addBodyParameter("user_id", userId);
		params.addBodyParameter("list_id", taskId);
		HttpUtil.httpPost("http://repair-service.example/api/list/deadline.html", params, new HttpUtil.HttpCallBack() {
			
			@Override
			public void callSuccessBack(String responseStr) {
				if(!TextUtils.isEmpty(responseStr)){
					BackResultModel resultModel = GsonTools.changeJsonToBean(responseStr, BackResultModel.class);
					if(resultModel!=null){
						if(Constants.SUCCESS_CODE.equals(resultModel.getCode())){
							LogUtil.i(TAG, "预估时间上传成功:"+responseStr);
							deadTime = resultModel.getResult();
							if(countDownTimer != null)
								countDownTimer.cancel();
							showDelaySpentTime();
						}else{
							LogUtil.i(TAG, "预估时间上传失败:"+responseStr);
						}
					}
				}
			}
			
			@Override
			public void callFailureBack(String failureMsg) {
				LogUtil.i(TAG, "预估时间上传失败:"+failureMsg);
			}
		});
	}
	/**
	 * 显示超时时间
	 */
	private void showDelaySpentTime() {
		if(!TextUtils.isEmpty(deadTime)){//当有截止时间时需要显示延时时间
			long deadline = Long.parseLong(deadTime);//得到的时是秒数为单位,需要转成毫秒
			long currentTime = System.currentTimeMillis();
			// Seconds are converted to milliseconds before subtracting; for example, a deadline
			// 600 s after now gives a gapTime of 600000.
			long gapTime = deadline*1000-currentTime;
			if(gapTime > 0){
				// The helper gets the text view to write to, the text "0分钟", the remaining
				// milliseconds and 6000L, and it is kept in countDownTimer so it can be cancelled.
				countDownTimer = new CountSpentTimeHelper(tv_spent_time, "0分钟", gapTime, 6000L);
				countDownTimer.start();
			}else{
				tv_spent_time.setText("0分钟");
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Cancels any running timer so it stops writing to this activity's views after the
		// activity is destroyed.
		if(countDownTimer != null)
			countDownTimer.cancel();
		super.onDestroy();
	}

	/**
	 * Created while the activity is built, so it is bound to the main thread's looper; detail
	 * results therefore reach setUI on the UI thread.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == QUERY_TASK_DETAIL_SUCCESS){
				Bundle bundle = msg.getData();
				TaskRemindModel taskModel = bundle.getParcelable("taskModel");
				if(taskModel != null){
					// The field is assigned before setUI so that click handlers see the loaded
					// order by the time the buttons show their labels.
					TaskDetailActivity.this.taskModel = taskModel.getResult();
					setUI(taskModel.getResult());
				}
			}
		}
	};
}
