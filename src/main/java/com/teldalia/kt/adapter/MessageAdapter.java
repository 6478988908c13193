package com.teldalia.kt.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teldalia.kt.ActivityMessageDetails;
import com.teldalia.kt.ActivityMyMessage;
import com.teldalia.kt.R;
import com.teldalia.kt.beens.PushMessageText;

import java.util.ArrayList;

/**
 * The pushed messages: a tap opens the message; in edit mode each row has a delete button, which
 * tells the list screen's handler (what 1, obj the message).
 */
public class MessageAdapter extends BaseAdapter {
    public static final int MSG_DELETE = 1;
    private static Handler handler;
    private final Context context;
    private ArrayList<PushMessageText> messages = new ArrayList<PushMessageText>();

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public static void setHandler(Handler h) {
        handler = h;
    }

    public void setMessages(ArrayList<PushMessageText> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final PushMessageText message = messages.get(position);
        LinearLayout row = new LinearLayout(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        TextView text = new TextView(context);
        String title = message.getTitle() == null || message.getTitle().length() == 0 ? message.getMessage() : message.getTitle();
        text.setText(Html.fromHtml(title == null ? "" : title));
        text.setMaxLines(2);
        text.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        row.addView(text);
        if (ActivityMyMessage.editMode) {
            Button delete = new Button(context);
            delete.setText(R.string.title_delet_object);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (handler != null) {
                        handler.obtainMessage(MSG_DELETE, message).sendToTarget();
                    }
                }
            });
            row.addView(delete);
        } else {
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    message.setHasRead(1);
                    Intent intent = new Intent(context, ActivityMessageDetails.class);
                    intent.putExtra("messageText", message);
                    context.startActivity(intent);
                }
            });
        }
        return row;
    }
}
