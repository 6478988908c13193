package com.teldalia.kt;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teldalia.kt.loc.data.ChatBean;
import com.teldalia.kt.utils.MyMediaPlayer;

/**
 * The voice records of the chat screen (activity.chatRecords): a time header when more than a
 * minute passed since the record before, the watch's voices on the left with an unheard mark, the
 * user's on the right with the user's picture and the send state, and a tick in multi-select mode.
 */
class ChatAdapter extends BaseAdapter {
    private final ActivityChat activity;

    ChatAdapter(ActivityChat activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.chatRecords == null ? 0 : activity.chatRecords.size();
    }

    @Override
    public ChatBean getItem(int position) {
        return activity.chatRecords.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_chat_list, parent, false);
        }
        ChatBean bean = getItem(position);
        TextView time = (TextView) view.findViewById(R.id.tv_item_chat_time);
        if (position == 0 || bean.getTime() - getItem(position - 1).getTime() > 60 * 1000) {
            time.setVisibility(View.VISIBLE);
            time.setText(bean.getTimeNoSecond());
        } else {
            time.setVisibility(View.GONE);
        }
        boolean mine = bean.getSourceSendBoolean();
        boolean playing = position == activity.playingIndex && !bean.isPlay
                && MyMediaPlayer.getInstance(activity).isPlaying();
        view.findViewById(R.id.rl_item_chat_left).setVisibility(mine ? View.GONE : View.VISIBLE);
        view.findViewById(R.id.rl_item_chat_right).setVisibility(mine ? View.VISIBLE : View.GONE);
        if (mine) {
            ((ImageView) view.findViewById(R.id.iv_item_chat_photo_right)).setImageBitmap(activity.faceBitmap);
            ((TextView) view.findViewById(R.id.tv_item_chat_time_right)).setText(bean.getRecordeTimeString());
            ((ImageView) view.findViewById(R.id.iv_item_chat_right_)).setImageResource(
                    playing ? ActivityChat.VOICE_LEVEL_ICONS[2] : R.drawable.ic_recorde_voice_del);
            view.findViewById(R.id.pro_item_chat_msg_state_right)
                    .setVisibility(bean.getSendState() == 0 ? View.VISIBLE : View.GONE);
            ImageView state = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_right);
            state.setImageResource(R.drawable.chat_msg_send_fail);
            state.setVisibility(bean.getSendState() == 1 ? View.VISIBLE : View.GONE);
        } else {
            ((ImageView) view.findViewById(R.id.iv_item_chat_photo_left)).setImageBitmap(activity.defaultIcon);
            ((TextView) view.findViewById(R.id.tv_item_chat_time_left)).setText(bean.getRecordeTimeString());
            ((ImageView) view.findViewById(R.id.iv_item_chat_left_)).setImageResource(
                    playing ? ActivityChat.VOICE_LEVEL_ICONS[2] : R.drawable.ic_recorde_voice_del);
            ImageView unheard = (ImageView) view.findViewById(R.id.iv_item_chat_msg_state_left);
            unheard.setImageResource(R.drawable.chat_from_msg_never_reed);
            unheard.setVisibility(bean.getHasRead() == 0 ? View.VISIBLE : View.GONE);
        }
        ImageView tick = (ImageView) view.findViewById(R.id.iv_item_chat_del);
        tick.setVisibility(activity.multiSelectMode ? View.VISIBLE : View.GONE);
        tick.setImageResource(bean.isMultiDel ? R.drawable.btn_check_p : R.drawable.btn_check_n);
        return view;
    }
}
