/*
 * Fills one invited-user row per list item, reusing recycled rows through ViewHolder.
 */
package com.valnono.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.valnono.Entity.InviteInnerEntity;
import com.valnono.R;
import com.valnono.Utils.CommonUtils;
import com.valnono.base.BasicAdapter;
import com.valnono.base.ViewHolder;

import java.util.List;

/**
 * Rows of the invited users: avatar, name and phone.
 */
public class InviteFriendAdapter extends BasicAdapter<List<InviteInnerEntity.mUser>> {

    public InviteFriendAdapter(Context context, List<InviteInnerEntity.mUser> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView brings back its ViewHolder, so the avatar, name and phone are all
        // set again here to overwrite what the row showed before.
        ViewHolder vh = ViewHolder.get(context, convertView, parent, R.layout.item_invite_friend, position);
        InviteInnerEntity.mUser user = list.get(position);
        // The avatar view and the headPhoto value are handed to CommonUtils.MyGlid.
        CommonUtils.MyGlid(context, user.headPhoto, vh.getView(R.id.iv_head));
        vh.setText(R.id.tv_name, user.userName).setText(R.id.tv_phone, user.phone);
        return vh.getConvertView();
    }
}
