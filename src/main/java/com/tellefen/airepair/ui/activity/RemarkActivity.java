/*
 * Shows the remarks attached to one repair task and lets the user add a new one. onCreate reads
 * the task id from the launching intent, looks up the views and starts queryRemarkList, which
 * posts the id and rebuilds the list adapter from the parsed reply. showWriteRemarkDialog collects
 * the text, and insertRemark posts it with the id from Setting.getId(). After a successful insert,
 * confirming the hint dialog calls queryRemarkList again, so the list reloads from the server.
 * Every load replaces the remarkList and adapter fields rather than updating them in place.
 */
package com.tellefen.airepair.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tellefen.airepair.Constants;
import com.tellefen.airepair.R;
import com.tellefen.airepair.Setting;
import com.tellefen.airepair.adapter.CommonAdapter;
import com.tellefen.airepair.entity.BackResultModel;
import com.tellefen.airepair.entity.RemarkListModel;
import com.tellefen.airepair.entity.RemarkModel;
import com.tellefen.airepair.model.ViewHolderModel;
import com.tellefen.airepair.util.GsonTools;
import com.tellefen.airepair.util.HttpUtil;
import com.tellefen.airepair.util.LogUtil;
import com.tellefen.airepair.view.CustomHintDialog;
import com.tellefen.airepair.view.SubmitRemarkDialog;
import com.tellefen.airepair.widget.TopBarTitle;
import com.lidroid.xutils.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修任务备注管理
 */
public class RemarkActivity extends Activity {

	private static final String TAG = "RemarkActivity" ;
	/**
	 * Message code the handler matches; the remark list travels in the message's Bundle under the
	 * key "remarkListModel".
	 */
	private static final int QUERY_REMARK_LIST_SUCCESS = 1001 ;
	
	private ListView remarkListView ;
	private List<RemarkModel> remarkList ;
	/** 任务id */
	private String taskId = null ;
	private CommonAdapter<RemarkModel> adapter ;
	/** 创建备注 */
	private TextView writeRemark ;
	private TopBarTitle tbt ;
	
	/**
	 * Rebuilds the list from a RemarkListModel carried in a Message, in the same way as the
	 * success path of queryRemarkList. A null model leaves the current list untouched, and a null
	 * result becomes an empty list, so the adapter always gets a non-null list.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) { 
			
			switch (msg.what) {
			case QUERY_REMARK_LIST_SUCCESS:
				Bundle data = msg.getData() ;
				RemarkListModel remarkListModel = data.getParcelable("remarkListModel") ;
				
				if(remarkListModel != null) {
					remarkList = remarkListModel.getResult() ;
					
					if(remarkList == null) {
						remarkList = new ArrayList<RemarkModel>() ;
					}
					
					LogUtil.i(TAG, "remarkList size="+remarkList.size());
					
					adapter = new CommonAdapter<RemarkModel>(RemarkActivity.this, remarkList, R.layout.remark_item) {
						
						@Override
						public void convert(ViewHolderModel helper, RemarkModel item, int position) {
							helper.setText(R.id.tv_remark_author, item.getUsername());
							helper.setText(R.id.tv_remark_time, item.getCreate_time());
							helper.setText(R.id.tv_remark_text, item.getRemark());
						}
					};
					remarkListView.setAdapter(adapter);
				}
				break;

			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.remark);
		
		// Must be read before initData, because the first query sends it as list_id.
		taskId = this.getIntent().getStringExtra("taskId") ;
		
		// initView must run first, since initData and addListener use the views it looks up; tbt
		// is configured below for the same reason.
		initView();
		initData();
		addListener();
		tbt.setLeft(true);
		tbt.setRight(false);
		tbt.setTitleText("备注");
		tbt.setLeftDrawable(getResources().getDrawable(R.mipmap.back_left));
		tbt.setTopBarSetOnClickListent(new TopBarTitle.TopBarSetOnClickListent() {
			@Override
			public void setRightBack() {
			}
			@Override
			public void setLeftBack() {
				RemarkActivity.this.finish();
			}
		});
	}

	private void initView() {
		tbt = this.findViewById(R.id.tbt); 
		writeRemark = this.findViewById(R.id.tv_write) ;
		remarkListView = this.findViewById(R.id.lv_remark) ;
	}
	
	private void initData() {
		
		queryRemarkList(taskId) ;
	}
	
	private void addListener() {
		
		writeRemark.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showWriteRemarkDialog() ;
			}
		});
		
	}
	
	/**
	 * 显示备注对话框
	 */
	private void showWriteRemarkDialog() { 
		
		final SubmitRemarkDialog dialog = new SubmitRemarkDialog(this) ;
		final EditText editText = (EditText) dialog.getEditText() ;
		 
		dialog.setOnPositiveClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 
				String remark = editText.getText().toString() ;
				
				// Only an empty string is rejected, so whitespace-only text passes and is
				// submitted; on rejection the dialog stays open for editing.
				if(TextUtils.isEmpty(remark)) {
					CustomHintDialog.showCustomHintDialog(RemarkActivity.this,"备注不能为空") ;
					return ;
				}
				
				// The dialog is closed before the request is sent; the outcome is reported later
				// in a separate hint dialog.
				dialog.dismiss() ;
				insertRemark(taskId,Setting.getId(),remark);
			}
		});
		
		dialog.setOnNegativeClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss() ; 
			}
		});
		
		dialog.show() ;
	}

	
	/**
	 * 查询备注列表
	 * @param taskId 任务id
	 */
	private void queryRemarkList(String taskId) {
		
		RequestParams requestParams = new RequestParams() ;
		// Same endpoint as insertRemark; this request carries only list_id, without user_id and
		// remark.
		requestParams.addBodyParameter("list_id", taskId);
		HttpUtil.httpPost("http://repair-service.example/api/list/remark.html", requestParams, new HttpUtil.HttpCallBack() {
			@Override
			public void callSuccessBack(String t) {
					
				// An empty reply, or one that parses to null, returns silently, leaving the
				// previously shown list and showing no message.
				if(TextUtils.isEmpty(t)) {
					return ;
				}
				
				RemarkListModel remarkListModel = GsonTools.changeJsonToBean(t, RemarkListModel.class) ;
				
				if(null == remarkListModel) {
					return ;
				}
				
				// Only a code equal to Constants.SUCCESS_CODE refreshes the list; any other code
				// logs the raw reply and shows the server's msg text.
				if(Constants.SUCCESS_CODE.equals(remarkListModel.getCode())) { 
						remarkList = remarkListModel.getResult() ;
						if(remarkList == null) {
							remarkList = new ArrayList<RemarkModel>() ; 
						}
						 
						// A fresh adapter per load makes the view show exactly the latest result;
						// each row fills author, creation time and remark text from one
						// RemarkModel.
						adapter = new CommonAdapter<RemarkModel>(RemarkActivity.this, remarkList, R.layout.remark_item) {
							
							@Override
							public void convert(ViewHolderModel helper, RemarkModel item, int position) {
								helper.setText(R.id.tv_remark_author, item.getUsername());
								helper.setText(R.id.tv_remark_time, item.getCreate_time());
								helper.setText(R.id.tv_remark_text, item.getRemark());
							}
						};
						remarkListView.setAdapter(adapter);
				} else {
					LogUtil.i(TAG, "备注列表获取失败:"+t);
					CustomHintDialog.showCustomHintDialog(RemarkActivity.this, remarkListModel.getMsg()) ;
				}
			}

			@Override
			public void callFailureBack(String t) {
				
				LogUtil.i(TAG, "备注列表获取失败:"+t);
				// A transport-level failure shows a fixed message, because there is no parsed
				// reply to take a msg from.
				CustomHintDialog.showCustomHintDialog(RemarkActivity.this,"备注列表获取失败") ;
			}
		});
	}

	/**
	 * 插入备注
	 * @param taskId 任务id
	 * @param userId 用户id
	 * @param remark 备注
	 */
	private void insertRemark(final String taskId,String userId, String remark) {
		
		RequestParams requestParams = new RequestParams() ;
		// taskId is final so the success dialog's listener below can reload the same task's list.
		requestParams.addBodyParameter("list_id", taskId); 
		requestParams.addBodyParameter("user_id", userId);
		requestParams.addBodyParameter("remark", remark);
		HttpUtil.httpPost("http://repair-service.example/api/list/remark.html", requestParams, new HttpUtil.HttpCallBack() {
			@Override
			public void callSuccessBack(String t) {
					
				// As in queryRemarkList, an empty or unparseable reply ends the request with no
				// feedback.
				if(TextUtils.isEmpty(t)) {
					return ;
				}
				
				BackResultModel backResultModel = GsonTools.changeJsonToBean(t, BackResultModel.class) ;
				
				if(null == backResultModel) {
					return ;
				}
				
				// On success the list does not refresh at once; it reloads only when the user
				// clicks the hint dialog's button.
				if(Constants.SUCCESS_CODE.equals(backResultModel.getCode())) {
					LogUtil.i(TAG, "备注提交成功:"+t);
					CustomHintDialog.showCustomHintDialog(RemarkActivity.this, backResultModel.getMsg(), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) { 
							dialog.dismiss() ;
							queryRemarkList(taskId) ; 
						}
					}) ;
				} else {
					LogUtil.i(TAG, "备注提交失败:"+t);
					// A rejected insert shows the server's msg and leaves the list as it was; the
					// typed text is gone because the dialog was already dismissed.
					CustomHintDialog.showCustomHintDialog(RemarkActivity.this, backResultModel.getMsg()) ;
				}
			}

			@Override
			public void callFailureBack(String t) {
				LogUtil.i(TAG, "备注提交失败:"+t);
				CustomHintDialog.showCustomHintDialog(RemarkActivity.this,"备注提交失败") ;
			}
		});
	}
	
}
