/*
 * Adapts a list of User objects to rows built from the generic_user_list_item layout, filling each
 * row's title with the user's name and its icon with the user's avatar loaded through Picasso.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.model.User;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GenericUserListAdapter extends GenericBaseAdapter<User> {
    public GenericUserListAdapter(List<User> users) {
        super(users);
        itemViewId = R.layout.generic_user_list_item;
    }

    @Override
    public void convertItem(Context context, View view, User user) {
        TextView titleTextView = ButterKnife.findById(view, R.id.generic_user_list_item_title);
        titleTextView.setText(user.getName());
        ImageView imageView = ButterKnife.findById(view, R.id.generic_user_list_item_icon);
        // fit() defers loading until the ImageView is measured and then scales the image to the
        // view's size.
        Picasso.with(context).load(user.getAvatarUrl()).fit().into(imageView);
    }
}
