/*
 * Shows the alarm records stored on the device, newest first, with an unread count and a total
 * count. The user can open one record in a popup, mark all records read, or delete them all.
 * onUpdate reloads the list and both counters from the alarm database: first during init, then 30
 * seconds later, then every 10 seconds through the shared handler. The list, the counters and the
 * adapter are shared by these refreshes and by every click path, and each change to them is made
 * under one lock. The handler also takes popup requests to open live view, open playback or delete
 * one record. showMsg4System shows a popup for a push payload carried in the launch intent.
 */
package com.ml.cloudEye4AIPlus.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.apkfuns.logutils.LogUtils;
import com.ml.cloudEye4AIPlus.BaseActivity;
import com.ml.cloudEye4AIPlus.R;
import com.ml.cloudEye4AIPlus.activity2.MainActivity2;
import com.ml.cloudEye4AIPlus.adapter.MessageNoticeAdapter;
import com.ml.cloudEye4AIPlus.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlus.model.AlarmRecord;
import com.ml.cloudEye4AIPlus.model.DeviceRecord;
import com.ml.cloudEye4AIPlus.model.PullAlarmParam;
import com.ml.cloudEye4AIPlus.model.PushUnpack;
import com.ml.cloudEye4AIPlus.model.PushUnpack4System;
import com.ml.cloudEye4AIPlus.utils.AppUtil;
import com.ml.cloudEye4AIPlus.utils.FileUtils;
import com.ml.cloudEye4AIPlus.utils.Popup4PortraitUtil;
import com.ml.cloudEye4AIPlus.utils.ScreenUtil;
import com.ml.cloudEye4AIPlus.utils.ShowLoadWindowUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

public class MessageNoticeActivity extends BaseActivity implements View.OnClickListener
{
    ImageView mBackImageView;           //返回图像控件
    TextView mReadCountTextView;        //未读数目控件
    TextView mCountTextView;            //总消息数目控件
    RelativeLayout mDelRelativeLayout;  //删除控件
    RelativeLayout mReadRelativeLayout; //全部已读控件
    ListView mMessageListView;          //消息列表控件

    /**
     * Kept in step with the database by hand between refreshes. It goes down by one when an unread
     * record is opened, and is set to zero by mark-all and delete-all.
     */
    long mNoReadCounter = 0;                    //未读消息数目
    long mAlarmRecordCounter = 0;               //消息总数目
    /**
     * Holds the records in the reverse of the order getAlarmRecords returns them. Positions here
     * match adapter rows, so item clicks and the delete message index into it directly. onUpdate
     * replaces the whole list each time it runs.
     */
    ArrayList<AlarmRecord> mAlarmRecordList=null;     //消息记录

    MessageNoticeAdapter mMessageNoticeAdapter = null;  //MessageNoticeAdapter执行消息通知信息的倒入工作

    /**
     * Created as a field initializer, so it uses the looper of the thread that builds the
     * activity, the main thread. The periodic refresh, the delayed popups and the popup requests
     * all run through it.
     */
    MessageNoticeHandlerMessageHandler mMessageNoticeHandler=new MessageNoticeHandlerMessageHandler(this);

    PopupWindow mPopupWindow = null;
    /**
     * Fair lock guarding mAlarmRecordList, both counters, the adapter refresh and the count
     * labels. Every lock() is paired with an unlock() in straight-line code, so any exit added
     * between them must unlock first.
     */
    ReentrantLock mLock4AlarmContext=new ReentrantLock(true);     //报警信息互斥访问锁

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_notice);

        // init must run first, because it finds mBackImageView, which the push popup posted by
        // showMsg4System uses as its anchor.
        init();
        showMsg4System(getIntent());
    }

    public void init()
    {
        //根据布局文件初始化各个控件对象
        mBackImageView=(ImageView)findViewById(R.id.msg_back);
        mReadCountTextView=(TextView)findViewById(R.id.msg_num);
        mCountTextView=(TextView)findViewById(R.id.msg_txt);
        mDelRelativeLayout=(RelativeLayout)findViewById(R.id.msg_del);
        mReadRelativeLayout=(RelativeLayout)findViewById(R.id.msg_read);
        mMessageListView=(ListView)findViewById(R.id.msg_lv);
        // Loads the list before the click listener is attached, so the first item click already
        // has records to index.
        onUpdate();

        mMessageListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                AlarmRecord selectedAlarmRecord;
                int popupWindownWidth;
                int popupWindownHeight;

                // The popup is 11/12 of the screen width and 5/12 of the screen height. On a
                // 1080-pixel-wide screen the width is 11*1080/12 = 990. Multiplying before
                // dividing keeps integer precision.
                popupWindownWidth=(11*ScreenUtil.getSrceenWidth(MessageNoticeActivity.this))/12;
                popupWindownHeight=(5*ScreenUtil.getSrceenHeightv2(MessageNoticeActivity.this))/12;
                //根据点击的Item索引进行对应的消息记录查找
                LogUtils.i("alarm record index["+position+"]");
                // The record is read under the lock because the timed refresh can swap in a new
                // mAlarmRecordList.
                mLock4AlarmContext.lock();
                selectedAlarmRecord = mAlarmRecordList.get(position);
                mLock4AlarmContext.unlock();
                if(selectedAlarmRecord!=null)
                {
                    //初始化弹出窗口
                    Popup4PortraitUtil.initMessageNoticeWindow(MessageNoticeActivity.this,mMessageNoticeHandler,selectedAlarmRecord,popupWindownWidth,popupWindownHeight,position,selectedAlarmRecord.getId());
                    // Tapping while the popup is already showing only closes it. A closed popup is
                    // shown anchored to the back icon.
                    if (!Popup4PortraitUtil.mMessageNoticeWindow.isShowing())
                    {
                        Popup4PortraitUtil.showMessageNoticeWindow(mBackImageView);
                    }
                    else
                    {
                        Popup4PortraitUtil.mMessageNoticeWindow.dismiss();
                    }
                    // Only an unread record (flag 0) changes the database and the counters.
                    // Opening a record that is already read leaves both alone.
                    if(selectedAlarmRecord.getReadFlag()==0)//如果有未读标志，清除未读标志
                    {
                        //更新数据库
                        ArrayList<Integer>idList=new ArrayList<>();
                        idList.add(selectedAlarmRecord.getId());
                        CloudEyeAPP.getAlarmDataDB().updateReadFlags(idList);
                        //更新显示上下文
                        mLock4AlarmContext.lock();
                        // The list may have been replaced since the record was read, so the id is
                        // checked again before the entry at this position is changed. On a
                        // mismatch only the database flag is updated, and the next refresh shows
                        // it.
                        if(selectedAlarmRecord.getId()==mAlarmRecordList.get(position).getId())
                        {
                            mAlarmRecordList.get(position).setReadFlag(1);
                            mNoReadCounter--;
                            // Clamped so the unread count shown never drops below zero, for
                            // example when the database count was already 0.
                            mNoReadCounter=(mNoReadCounter>=0)?mNoReadCounter:0;
                            mMessageNoticeAdapter.refresh(mAlarmRecordList);
                            mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                            mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
                        }
                        mLock4AlarmContext.unlock();
                    }
                }
            }
        });

        mBackImageView.setOnClickListener(this);
        mDelRelativeLayout.setOnClickListener(this);
        mReadRelativeLayout.setOnClickListener(this);

        //启动定时器执行定时刷新工作
        Runnable refreshRunnable=new Runnable()
        {
            @Override
            public void run()
            {
                onUpdate();
                // Reposts itself after each run, so after the first run at 30 seconds the list
                // reloads every 10 seconds.
                mMessageNoticeHandler.postDelayed(this,10*1000);
            }
        };
        mMessageNoticeHandler.postDelayed(refreshRunnable,30*1000);

        // A null or empty flag is stored as "0", so the equals calls below and in onKeyDown have a
        // value to compare.
        if(TextUtils.isEmpty(AboutActivity.mForce4Notice))
        {
            AboutActivity.mForce4Notice="0";
        }
        // When the flag is "1", a cover popup is shown 100 ms after init, and onKeyDown swallows
        // every key.
        if(AboutActivity.mForce4Notice.equals("1") == true )//强制点告警界面
        {
            Runnable forceLiveVideoRunnable=new Runnable()
            {
                @Override
                public void run()
                {
                    //初始化弹出窗口
                    Popup4PortraitUtil.initCoverWindow(MessageNoticeActivity.this);
                    if (!Popup4PortraitUtil.mCoverWindow.isShowing())
                    {
                        Popup4PortraitUtil.showCoverWindow(mBackImageView);
                    }
                    else
                    {
                        Popup4PortraitUtil.mCoverWindow.dismiss();
                    }
                }
            };
            mMessageNoticeHandler.postDelayed(forceLiveVideoRunnable, 100);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Flushes the app log each time this screen is paused.
        AppUtil.saveLog();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mMessageNoticeHandler.removeCallbacksAndMessages(null);
        // Closes any dialog from ShowLoadWindowUtil, including the loading dialog that the back
        // path shows just before finish.
        ShowLoadWindowUtil.dismiss();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent;

        switch (v.getId())
        {
            case R.id.msg_back:
                //判断是否有MainActivity,如果没有就启动MainActivity
                if (!AppUtil.isExistActivity(MainActivity2.class,this))
                {
                    intent=new Intent(MessageNoticeActivity.this,MainActivity2.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);

                    ShowLoadWindowUtil.showLoadDialogPB(0.5f,MessageNoticeActivity.this,getString(R.string.string_destroy));
                }
                finish();
                break;
            case R.id.msg_del:
                // Confirm first deletes the alarm folder, then clears the list and counters under
                // the lock, then deletes the database rows. Cancel only closes the dialog.
                ShowLoadWindowUtil.showMsgCS(MessageNoticeActivity.this, R.mipmap.icon_notice_red, getString(R.string.prompt),
                        getString(R.string.clean_all_message_describe), true,
                        getString(R.string.cancel), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ShowLoadWindowUtil.dismiss();
                            }
                        }, getString(R.string.confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<Integer> idList=new ArrayList<>();
                                //清除所有报警信息
                                AppUtil.deleteFile(new File(FileUtils.getFileStoragePath() + "alarm/"));

                                //先清除当前显示上下文
                                mLock4AlarmContext.lock();
                                // Ids come from the displayed list, so only records loaded by the
                                // last refresh are deleted from the database.
                                for(int i=0;i<mAlarmRecordList.size();i++)
                                {
                                    idList.add(mAlarmRecordList.get(i).getId());
                                }
                                mNoReadCounter=0;
                                mAlarmRecordCounter=0;
                                mAlarmRecordList.clear();
                                // The same list object is cleared and passed back, so the adapter
                                // shows an empty list until the next onUpdate.
                                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                                //清空显示上下文
                                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                                mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
                                mLock4AlarmContext.unlock();

                                //后清除数据库消息
                                CloudEyeAPP.getAlarmDataDB().delAlarmRecords(idList);
                                ShowLoadWindowUtil.dismiss();
                            }
                        });
                break;
            // Marks every displayed record read in memory, sets the unread count to zero, and then
            // writes the same ids to the database outside the lock. Records stored after the last
            // refresh keep their flags.
            case R.id.msg_read://将全部消息设置为已读
                ArrayList<Integer>idList=new ArrayList<>();
                //检测将要设置的报警信息id
                mLock4AlarmContext.lock();
                for(int i=0;i<mAlarmRecordList.size();i++)
                {
                    idList.add(mAlarmRecordList.get(i).getId());
                    mAlarmRecordList.get(i).setReadFlag(1);
                }
                mNoReadCounter=0;
                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
                mLock4AlarmContext.unlock();
                //更新数据库
                CloudEyeAPP.getAlarmDataDB().updateReadFlags(idList);
                break;
            default:
                break;
        }
    }

    /**
     * 按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event)
    {
        // While the forced-notice flag is "1", every key, including back, returns false without
        // calling super, so the activity's default key handling does not run.
        if(AboutActivity.mForce4Notice.equals("1") == true )
        {
            return false;
        }
        else
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    //结束当前Activity
                    if (!AppUtil.isExistActivity(MainActivity2.class,MessageNoticeActivity.this))
                    {
                        Intent intent=new Intent(MessageNoticeActivity.this,MainActivity2.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.left_to_right,R.anim.left_to_right_exit);
                        ShowLoadWindowUtil.showLoadDialogPB(0.5f,MessageNoticeActivity.this,getString(R.string.string_destroy));
                    }
                    MessageNoticeActivity.this.finish();
                    // Returns without calling super, since finish has already been requested.
                    return false;
                default:
                    break;
            }

            return super.onKeyDown(keyCode,event);
        }
    }

    /**
     * Builds a delete-all confirmation popup 3/4 of the screen width wide. Its delete button runs
     * the same clearing steps as the msg_del confirm button. This must run before showPopupWindow,
     * otherwise mPopupWindow is still null.
     */
    public void initPopupWindow(Context context)
    {
        int popupWindownWidth;

        View popupView=((LayoutInflater)CloudEyeAPP.getInstance()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pup_delallnotice,null);

        popupWindownWidth=(3*ScreenUtil.getSrceenWidth(context))/4;
        // For a 1080-pixel-wide screen the width is 3*1080/4 = 810, and the height wraps the
        // inflated layout.
        mPopupWindow=new PopupWindow(popupView,popupWindownWidth,ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);

        RelativeLayout rl_del=(RelativeLayout)popupView.findViewById(R.id.allnotice_btn1);
        RelativeLayout rl_cancel=(RelativeLayout)popupView.findViewById(R.id.allnotice_btn2);

        rl_del.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ArrayList<Integer>idList=new ArrayList<>();
                //清除所有报警信息
                AppUtil.deleteFile(new File(FileUtils.getFileStoragePath() + "alarm/"));
                //先清除当前显示上下文
                mLock4AlarmContext.lock();
                for(int i=0;i<mAlarmRecordList.size();i++)
                {
                    idList.add(mAlarmRecordList.get(i).getId());
                }
                mNoReadCounter=0;
                mAlarmRecordCounter=0;
                mAlarmRecordList.clear();
                mMessageNoticeAdapter.refresh(mAlarmRecordList);
                //清空显示上下文
                mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
                mLock4AlarmContext.unlock();
                //后清除数据库消息
                CloudEyeAPP.getAlarmDataDB().delAlarmRecords(idList);
                // Closes the popup only after the database delete, so it stays on screen while the
                // records are removed.
                mPopupWindow.dismiss();
            }
        });

        rl_cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mPopupWindow.dismiss();
            }
        });
    }

    public void showPopupWindow(View view)
    {
        mPopupWindow.showAtLocation(view, Gravity.CENTER,0,0);
    }

    /**
     * Reloads the unread count, the total count and the records under the lock, then reverses the
     * records before display. The adapter is created and attached only on the first call. Later
     * calls hand it the new list through refresh.
     */
    public void onUpdate()
    {
        mLock4AlarmContext.lock();

        mNoReadCounter=CloudEyeAPP.getAlarmDataDB().getCount4NoRead();
        mAlarmRecordCounter=CloudEyeAPP.getAlarmDataDB().getAlarmRecordCount();
        mAlarmRecordList=CloudEyeAPP.getAlarmDataDB().getAlarmRecords();
        Collections.reverse(mAlarmRecordList);
        //重新设置Adapter用于刷新显示 1)初始化 2)重置
        if(mMessageNoticeAdapter==null)
        {
            mMessageNoticeAdapter=new MessageNoticeAdapter(this,mAlarmRecordList);
            mMessageListView.setAdapter(mMessageNoticeAdapter);
        }
        // Also runs on the first call, right after construction, so both paths leave the adapter
        // holding the current list.
        mMessageNoticeAdapter.refresh(mAlarmRecordList);
        //显示更新
        mReadCountTextView.setText(String.valueOf(mNoReadCounter));
        mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
        mLock4AlarmContext.unlock();
    }

    /**
     * Reads "data" and "isFromOpen" from the launch extras. One second later it unpacks the push
     * payload into a temporary record and shows it in the notice popup. If nothing in the payload
     * parses, the popup is not shown, and any exception is caught and printed.
     */
    public void showMsg4System(Intent intent)
    {
        // Without an intent or extras, only the stored list is shown.
        if(intent==null)
        {
            return;
        }
        if(intent.getExtras()==null)
        {
            return;
        }
        final String finalData=intent.getExtras().getString("data");
        final boolean finalIsFromOpen = intent.getExtras().getBoolean("isFromOpen");
        LogUtils.e(AppUtil.getTopStackInfo()+"====data==="+finalData+"==isFromOpen=="+finalIsFromOpen);

        mMessageNoticeHandler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // data is parsed even when isFromOpen is true, so it must be valid JSON or the
                    // catch below drops it.
                    JSONObject object=new JSONObject(finalData);

                    String msg_content;
                    // If isFromOpen is true, data itself is the outer message. Otherwise the outer
                    // message is the n_extras field of data.
                    if(finalIsFromOpen)
                    {
                        msg_content=finalData;
                    }
                    else
                    {
                        msg_content = object.optString("n_extras");//获取自定义字段内容
                    }
                    final PushUnpack4System pushUnpack4System = CloudEyeAPP.gson.fromJson(msg_content, PushUnpack4System.class);//数据返回
                    if(pushUnpack4System ==null) return;

                    // The outer message's msg_content is a second JSON layer that is parsed into
                    // PushUnpack.
                    final PushUnpack pushUnpack= CloudEyeAPP.gson.fromJson(pushUnpack4System.getMsg_content(), PushUnpack.class);//数据返回
                    if(pushUnpack==null) return;
                    // alarm_context is Base64-decoded into JSON for PullAlarmParam, and the device
                    // name is looked up by the uid from the same message.
                    String alarm_context = AppUtil.Base64Decode(pushUnpack.getAlarm_context());
                    String alarm_dev_uid = pushUnpack.getUid();
                    PullAlarmParam pullAlarmParam = CloudEyeAPP.gson.fromJson(alarm_context, PullAlarmParam.class);
                    DeviceRecord deviceRecord= CloudEyeAPP.getDeviceDB().getDeviceRecordByUid(alarm_dev_uid);
                    if(pullAlarmParam==null) return;
                    List<PullAlarmParam.AlarmDataBean> alarm_data = pullAlarmParam.getAlarm_data();
                    if(alarm_data==null) return;
                    AlarmRecord alarmRecord =new AlarmRecord();
                    // Only the first alarm entry is used. Content is joined with commas in the
                    // order type, param, state, time, uid, device name. For example, type 3, param
                    // 1, state 0 and time T for uid U1 named Cam give "3,1,0,T,U1,Cam".
                    alarmRecord.setContent(alarm_data.get(0).getType()+","+
                            alarm_data.get(0).getParam()+","+
                            alarm_data.get(0).getState()+","+
                            alarm_data.get(0).getTime()+","+
                            alarm_dev_uid+","+deviceRecord.getDevName());

                    int popupWindownWidth=(11*ScreenUtil.getSrceenWidth(MessageNoticeActivity.this))/12;
                    int popupWindownHeight=(5*ScreenUtil.getSrceenHeightv2(MessageNoticeActivity.this))/12;
                    //初始化弹出窗口
                    Popup4PortraitUtil.initMessageNoticeWindow(MessageNoticeActivity.this,mMessageNoticeHandler,alarmRecord,popupWindownWidth,popupWindownHeight,0,0);
                    if (!Popup4PortraitUtil.mMessageNoticeWindow.isShowing())
                    {
                        Popup4PortraitUtil.showMessageNoticeWindow(mBackImageView);
                    }
                    else
                    {
                        Popup4PortraitUtil.mMessageNoticeWindow.dismiss();
                    }

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

            }
        },1000);
    }

    /**
     * Handles the popup's requests on the main thread. Because it is an inner class, its cases use
     * the activity's fields, startActivity and finish directly. Both jump cases add
     * FromNotice=true and then finish this screen.
     */
    private class MessageNoticeHandlerMessageHandler extends Handler
    {
        private final WeakReference<MessageNoticeActivity> messageNoticeActivity;
        public MessageNoticeHandlerMessageHandler(MessageNoticeActivity activity)
        {
            messageNoticeActivity=new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            switch (message.what)
            {
                case 768://跳转实时预览
                    Bundle mainBundle = message.getData();
                    Bundle intentLiveBundle=new Bundle();
                    intentLiveBundle.putString("DevUid", mainBundle.getString("DevUid"));
                    intentLiveBundle.putInt("ChanNo", mainBundle.getInt("ChanNo"));
                    intentLiveBundle.putBoolean("FromNotice",true);
                    // Passes the device uid and channel to MainActivity2.
                    startActivity(new Intent(MessageNoticeActivity.this, MainActivity2.class).putExtras(intentLiveBundle));
                    finish();
                    break;
                case 769://跳转录像回放
                    Bundle mainBundle1 = message.getData();
                    Bundle intentReplayBundle=new Bundle();
                    intentReplayBundle.putBoolean("FromNotice",true);
                    intentReplayBundle.putString("DevUid",mainBundle1.getString("DevUid"));
                    intentReplayBundle.putInt("ChanNo",mainBundle1.getInt("ChanNo"));
                    intentReplayBundle.putString("StartTime",mainBundle1.getString("StartTime"));
                    startActivity(new Intent(MessageNoticeActivity.this, ReplayActivity.class).putExtras(intentReplayBundle));
                    finish();
                    break;
                case 771://删除单条报警记录
                    ArrayList<Integer> idList=new ArrayList<Integer>();
                    // arg2 carries the record id and arg1 its list position. The database row is
                    // deleted first, even when the displayed list is empty.
                    idList.add(message.arg2);
                    CloudEyeAPP.getAlarmDataDB().delAlarmRecords(idList);
                    if(mAlarmRecordList==null||mAlarmRecordList.size()==0)
                    {
                        break;
                    }
                    mLock4AlarmContext.lock();
                    // The id at arg1 must equal arg2 before the entry is removed, because a
                    // refresh may have replaced the list. On a mismatch the next refresh drops the
                    // record.
                    if(message.arg2==mAlarmRecordList.get(message.arg1).getId())
                    {
                        mAlarmRecordList.remove(message.arg1);
                        mAlarmRecordCounter--;
                        // The total is clamped at zero. The unread count is shown unchanged and is
                        // corrected by the next onUpdate from the database.
                        mAlarmRecordCounter=(mAlarmRecordCounter>0)?mAlarmRecordCounter:0;
                        mMessageNoticeAdapter.refresh(mAlarmRecordList);
                        mReadCountTextView.setText(String.valueOf(mNoReadCounter));
                        mCountTextView.setText("/"+String.valueOf(mAlarmRecordCounter));
                    }
                    mLock4AlarmContext.unlock();
                    break;
                default:
                    break;
            }
        }
    }
}
