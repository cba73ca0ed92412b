/*
 * Shows one message per row, turning the numeric timestamp into readable local time and the status
 * code into a read or unread label.
 */
package com.valnono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnono.Entity.MessageEntity;
import com.valnono.R;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Message rows: title, content, time and whether it was read.
 */
public class MessageAdapter extends BasicAdapter<List<MessageEntity>> {

    public MessageAdapter(Context context, List<MessageEntity> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.item_message, position);
        // createTime must hold only digits, because null or any other text makes Long.parseLong
        // throw. The time is formatted in the device's time zone. Any status other than "0", null
        // included, shows 已读.
        MessageEntity message = list.get(position);
        // createTime comes as epoch milliseconds; status "0" is unread.
        vh.setText(R.id.tv_title, message.title)
                .setText(R.id.tv_content, message.content)
                .setText(R.id.tv_time, new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(message.createTime))))
                .setText(R.id.tv_status, "0".equals(message.status) ? "未读" : "已读");
        return vh.getConvertView();
    }
}
