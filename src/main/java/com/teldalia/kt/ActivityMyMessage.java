/*
 * Lists stored push messages through a MessageAdapter and lets the user toggle an edit mode or
 * clear every message. handler is given to MessageAdapter as its static handler, and posting
 * message 0 to it in onCreate starts loading the list. editMode is a static flag; the back layout
 * and the back key both reset it to false before finishing. Clearing empties the visible list at
 * once and then deletes the stored records on a worker thread.
 */
package com.teldalia.kt;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.teldalia.kt.adapter.MessageAdapter;
import com.teldalia.kt.beens.PushMessageText;

import java.util.ArrayList;

public class ActivityMyMessage extends BaseActivity implements android.view.View.OnClickListener {

    private ListView                         messageListView;
    //获取友盟的推送消息
    ArrayList<PushMessageText>               messages = new ArrayList<PushMessageText>();
    //判断是否开始编辑  true是开始编辑
    public static boolean                    editMode = false ;
    //消息列表的适配器
    MessageAdapter                           messageAdapter;
    //删除按钮
    Button                                   deleteButton ;
    //返回推送界面的按钮
    private LinearLayout                     backLayout;
    //清除消息记录的按钮 （清除推送过来的消息）
    private Button                           clearButton;
    
    /**
     * Built as a field initializer, so it already exists when onCreate passes it to MessageAdapter
     * and posts the first message.
     */
    @SuppressLint("HandlerLeak")
    Handler                                  handler = new MessageListHandler(ActivityMyMessage.this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_message);
        com.umeng.message.PushAgent.getInstance(this).onAppStart();
        // The static handler is set before initViews creates the adapter.
        MessageAdapter.setHandler(handler);
        // 初始化UI
        initViews();
        // 获取列表数据源
        handler.obtainMessage(0).sendToTarget();
        // Registers this screen in the shared activity stack; onDestroy removes it.
        activityStack.add(this);
    }


    private void initViews() {
        backLayout = (LinearLayout) this.findViewById(R.id.line_my_message_back);
        deleteButton = (Button) this.findViewById(R.id.btn_my_message_delete);
        clearButton = (Button) this.findViewById(R.id.btn_my_message_clear);
        messageListView = (ListView) this.findViewById(R.id.lv_my_message);
        // 添加点击事件
        backLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        // 设置数据
        messageListView.setEmptyView(findViewById(R.id.rl_no_message));
        // The adapter is created with only the context; while it holds no rows, the list shows the
        // rl_no_message empty view.
        messageAdapter = new MessageAdapter(ActivityMyMessage.this);
        messageListView.setAdapter(messageAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        activityStack.remove(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回
            case R.id.line_my_message_back:
                editMode = false ;
                finishWithAnimation();
                break;
            case R.id.btn_my_message_delete:
                // With no messages, the delete button does nothing, so edit mode cannot start on
                // an empty list.
                if(messages.size()!=0){
                    if(editMode){//已经开启编辑模式 更改删除按钮文字 并更改产生相应的操作  
                       deleteButton.setText(R.string.title_delet_object);
                       clearButton.setVisibility(View.GONE);
                       editMode = false ;
                       messageAdapter.notifyDataSetChanged();
                    } else {
                        // Entering edit mode relabels the button and reveals the clear button;
                        // notifyDataSetChanged makes the list rebuild its rows after editMode
                        // changes.
                        deleteButton.setText(R.string.message_can_quite_time_finish);
                        clearButton.setVisibility(View.VISIBLE);
                        editMode = true ;
                        messageAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case R.id.btn_my_message_clear:
                //清空消息 更改button状态
                messages.clear();
                // The UI is reset first: clear hidden, edit mode off, label restored, adapter
                // given the emptied list and delete hidden. Only after that are the stored records
                // removed off the main thread.
                clearButton.setVisibility(View.GONE);
                editMode = false ;
                deleteButton.setText(R.string.title_delet_object);
                // The adapter receives the same list instance that was just cleared.
                messageAdapter.setMessages(messages);
                deleteButton.setVisibility(View.GONE);
                // 清空消息记录
                new Thread(new DeleteMessagesTask(ActivityMyMessage.this)).start();
                break;
        }
    }

    /**
     * 关闭页面并播放退出动画
     */
    private void finishWithAnimation() {
        this.finish();
        // Set right after finish so the exit uses the push-right animation.
        overridePendingTransition(R.anim.push_left_int, R.anim.push_right_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back resets editMode as well; the key is not consumed, so super.onKeyDown still
                // runs after finishWithAnimation.
                editMode = false ;
                finishWithAnimation();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
