/*
 * Three child pages (task, remind, mine) take turns in one container, R.id.main_fl_content,
 * switched from a bottom tab bar: the page being left is hidden and the chosen one is added the
 * first time or shown again after that. init and the click listener share the state,
 * uppage/nextpage for the tab index being left and the one now shown (0 task, 1 remind, 2 mine),
 * and upfragment/nextfragment for the matching fragments. Each switch first moves the current
 * values into the "up" fields and then sets the new ones. Comparing the two indexes picks the
 * slide direction, and the icons and label colors are reset so only the chosen tab is highlighted.
 * init runs from onCreateView and starts on the task tab, or on the remind tab when intentBundle
 * is non-null.
 */
package com.tellefen.airepair.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tellefen.airepair.R;
import com.tellefen.airepair.base.BaseFragment;
import com.tellefen.airepair.util.LogUtil;

//底部任务,提醒，我的选项页面
public class MainFragment extends BaseFragment
{
    private TextView main_task_tv, main_remind_tv, main_mine_tv;
    private ImageView main_task_iv, main_remind_iv, main_mine_iv;
    private LinearLayout main_task_ll, main_mine_ll, main_remind_ll;
    private static final String TAG = "MainFragment";
    FragmentManager fm;
    FragmentTransaction transaction;
    private TaskFragment taskFragment;
    private RemindFragment remindFragment;
    private MineFragment mineFragment;
    /**
     * nextfragment is the page currently shown and upfragment the one a switch will hide; both are
     * null until init assigns the first page.
     */
    private Fragment upfragment, nextfragment;
    /**
     * Both indexes start at 0, so the task tab already counts as current before any switch.
     */
    private int uppage = 0;
    private int nextpage = 0;
    /**
     * A non-null value when the view is created makes init open the remind tab instead of the task
     * tab; init then sets it back to null, so a later view creation starts on the task tab again.
     */
    public Bundle intentBundle = null;
    private Context mContext;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout is set before init runs, because init looks up the tab views in it.
        setFragmentContentView(R.layout.fragment_main);
        mContext = getViewContext();
        LogUtil.i(TAG, "intentBundle===" + intentBundle);
        init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    void init()
    {
        main_task_ll = (LinearLayout) findViewById(R.id.main_task_ll);
        main_task_iv = (ImageView) findViewById(R.id.main_task_iv);
        main_task_tv = (TextView) findViewById(R.id.main_task_tv);
        main_remind_ll = (LinearLayout) findViewById(R.id.main_remind_ll);
        main_remind_iv = (ImageView) findViewById(R.id.main_remind_iv);
        main_remind_tv = (TextView) findViewById(R.id.main_remind_tv);
        main_mine_ll = (LinearLayout) findViewById(R.id.main_mine_ll);
        main_mine_iv = (ImageView) findViewById(R.id.main_mine_iv);
        main_mine_tv = (TextView) findViewById(R.id.main_mine_tv);

        main_task_ll.setOnClickListener(new MyOnClickListener());
        main_mine_ll.setOnClickListener(new MyOnClickListener());
        main_remind_ll.setOnClickListener(new MyOnClickListener());

        // A single transaction is opened here and committed by whichever branch below changes the
        // pages.
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        // On the default entry the task page is added once, or shown again over the page that was
        // shown, and it becomes nextfragment so the next tab switch has a page to hide.
        if (intentBundle == null)
        {
            uppage = nextpage;
            nextpage = 0;
            upfragment = nextfragment;
            if (taskFragment == null)
            {
                taskFragment = new TaskFragment();
                transaction.add(R.id.main_fl_content, taskFragment);
            }
            else
            {
                transaction.show(taskFragment);
            }
            // The hide is skipped when the page that was shown is the task page itself, so running
            // init again with task current keeps it visible.
            if (upfragment != null && upfragment != taskFragment)
            {
                transaction.hide(upfragment);
            }
            nextfragment = taskFragment;
            // The task icon and label get the pressed image and title color, and the other two are
            // set to grey so the bar matches the page shown.
            main_task_iv.setImageResource(R.mipmap.btn_main_task_press);//换成绿色
            main_remind_iv.setImageResource(R.mipmap.btn_main_remind_normal);//换成灰色
            main_mine_iv.setImageResource(R.mipmap.btn_main_mine_normal);//换成灰色
            main_task_tv.setTextColor(getResources().getColor(R.color.title_colors));
            main_mine_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
            main_remind_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
            transaction.commit();
        }
        else
        {
            // 带参数进入时直接打开提醒页
            intentBundle = null;
            // On first entry remindFragment is null, so the remind page is added with no animation,
            // hiding the page that was shown if there is one.
            if (remindFragment == null)
            {
                uppage = nextpage;
                nextpage = 1;
                upfragment = nextfragment;
                if (upfragment != null)
                {
                    transaction.hide(upfragment);
                }
                remindFragment = new RemindFragment();
                transaction.add(R.id.main_fl_content, remindFragment);
                nextfragment = remindFragment;
                transaction.commit();
            }
            else
            {
                // Here the remind page already exists, so it is switched in only if the current
                // tab was not remind already; for example, coming from task gives 0 < 1 and the
                // page slides in from the right.
                uppage = nextpage;
                nextpage = 1;
                upfragment = nextfragment;
                nextfragment = remindFragment;
                if (uppage != nextpage)
                {
                    if (uppage > nextpage)
                    {
                        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                    }
                    else
                    {
                        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                    // The static RemindFragment.isRefresh is set to true each time the remind page
                    // is switched in, both here and in the click handler.
                    RemindFragment.isRefresh = true;
                    // isAdded tells apart a fragment that exists as an object but was never
                    // attached, so add is used once and show every time after that. The old page
                    // is hidden in the same transaction, so only one page is visible.
                    if (!remindFragment.isAdded())
                    {
                        transaction.hide(upfragment).add(R.id.main_fl_content, remindFragment).commit();
                    }
                    else
                    {
                        transaction.hide(upfragment).show(remindFragment).commit();

                    }
                }
            }
            main_task_iv.setImageResource(R.mipmap.btn_main_task_normal);//换成灰色
            main_remind_iv.setImageResource(R.mipmap.btn_main_remind_press);//换成绿色
            main_mine_iv.setImageResource(R.mipmap.btn_main_mine_normal);//换成灰色
            main_task_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
            main_remind_tv.setTextColor(getResources().getColor(R.color.title_colors));
            main_mine_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
        }
    }

    /**
     * Each tab row has its own instance, and each click is routed by view id. A tab's fragment is
     * created on its first click, and on its first real switch it is added to the container.
     */
    private class MyOnClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // A new transaction is needed for every click because a committed transaction cannot
            // be used again; if the click leads to no switch, this one is never committed.
            FragmentTransaction t = getFragmentManager().beginTransaction();
            switch (v.getId())
            {
                case R.id.main_task_ll:
                    // Moving nextpage into uppage first means a click on the tab that is already
                    // current leaves both equal, so the block below is skipped and nothing
                    // changes.
                    uppage = nextpage;
                    nextpage = 0;
                    upfragment = nextfragment;

                    if (taskFragment == null)
                    {
                        taskFragment = new TaskFragment();
                    }
                    nextfragment = taskFragment;
                    // 只有切换到其他页时才执行切换
                    if (uppage != nextpage)
                    {
                        // Going to a lower index slides in from the left; for example, remind (1)
                        // to task (0) gives 1 > 0, so slide_in_left is paired with
                        // slide_out_right.
                        if (uppage > nextpage)
                        {
                            t.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                        else if (uppage < nextpage)
                        {
                            t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        // Add on the first switch, then only show, so the page and its state are
                        // kept while it is hidden.
                        if (!taskFragment.isAdded())
                        {
                            t.hide(upfragment).add(R.id.main_fl_content, taskFragment).commit();
                        }
                        else
                        {
                            t.hide(upfragment).show(taskFragment).commit();

                        }
                        // The bar is updated only inside the switch block, so a click on the
                        // current tab leaves it as it is.
                        main_task_iv.setImageResource(R.mipmap.btn_main_task_press);//换成绿色
                        main_remind_iv.setImageResource(R.mipmap.btn_main_remind_normal);//换成灰色
                        main_mine_iv.setImageResource(R.mipmap.btn_main_mine_normal);//换成灰色
                        main_task_tv.setTextColor(getResources().getColor(R.color.title_colors));
                        main_remind_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                        main_mine_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                    }

                    break;
                case R.id.main_remind_ll:
                    uppage = nextpage;
                    nextpage = 1;
                    upfragment = nextfragment;

                    if (remindFragment == null)
                    {
                        remindFragment = new RemindFragment();
                    }
                    nextfragment = remindFragment;
                    if (uppage != nextpage)
                    {
                        // Coming from mine (2) the remind page slides in from the left, and coming
                        // from task (0) it slides in from the right.
                        if (uppage > nextpage)
                        {
                            t.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                        else if (uppage < nextpage)
                        {
                            t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                        RemindFragment.isRefresh = true;
                        if (!remindFragment.isAdded())
                        {
                            t.hide(upfragment).add(R.id.main_fl_content, remindFragment).commit();
                        }
                        else
                        {
                            t.hide(upfragment).show(remindFragment).commit();

                        }
                        // Only the remind icon and label are highlighted, and task and mine go
                        // back to grey.
                        main_task_iv.setImageResource(R.mipmap.btn_main_task_normal);//换成灰色
                        main_remind_iv.setImageResource(R.mipmap.btn_main_remind_press);//换成绿色
                        main_mine_iv.setImageResource(R.mipmap.btn_main_mine_normal);//换成灰色
                        main_task_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                        main_remind_tv.setTextColor(getResources().getColor(R.color.title_colors));
                        main_mine_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                    }

                    break;
                case R.id.main_mine_ll:
                    uppage = nextpage;
                    nextpage = 2;
                    upfragment = nextfragment;

                    if (mineFragment == null)
                    {
                        mineFragment = new MineFragment();
                    }
                    nextfragment = mineFragment;
                    // Mine has the highest index, so any real switch to it has uppage below 2 and
                    // always slides in from the right; clicking mine while it is current gives 2 <
                    // 2, which is false, so nothing happens.
                    if (uppage < nextpage)
                    {
                        t.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
                        if (!mineFragment.isAdded())
                        {
                            t.hide(upfragment).add(R.id.main_fl_content, mineFragment).commit();
                        }
                        else
                        {
                            t.hide(upfragment).show(mineFragment).commit();

                        }
                        // Only the mine icon and label are highlighted, and the other two go back
                        // to grey.
                        main_task_iv.setImageResource(R.mipmap.btn_main_task_normal);//换成灰色
                        main_remind_iv.setImageResource(R.mipmap.btn_main_remind_normal);//换成灰色
                        main_mine_iv.setImageResource(R.mipmap.btn_main_mine_press);//换成绿色
                        main_task_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                        main_remind_tv.setTextColor(getResources().getColor(R.color.bottom_gray_font));
                        main_mine_tv.setTextColor(getResources().getColor(R.color.title_colors));
                    }

                    break;
                default:
                    break;
            }

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them mParam1 and mParam2 stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();

    }

}
