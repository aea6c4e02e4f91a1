/*
 * Shows one round avatar per Extend entry, loading each user's head image with the avatar display
 * options.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ds.xmpp.extend.node.Extend;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewAdapter extends BaseAdapter {

    private List<Extend> items = new ArrayList<Extend>();

    /**
     * Keeps the caller's list reference itself. A null list is allowed and shows no rows.
     */
    public ImageViewAdapter(List<Extend> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a new list reference and redraws; null empties the view.
     */
    public void changeData(List<Extend> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Extend getItem(int position) {
        // Empty or too-high positions return null instead of throwing, so getView can skip them.
        return (items == null || items.size() == 0 || position > (items.size() - 1)) ? null
                : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        ImageHolder holder = null;

        // A recycled row is reused only if it carries a holder tag; otherwise a fresh row is
        // inflated.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ImageHolder) convertView.getTag();
        } else {
            holder = new ImageHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_user_head, null);
            holder.imageView = (CircleImageView) convertView.findViewById(R.id.imageview);
            convertView.setTag(holder);
        }

        Extend chatItem = getItem(position);
        // With no entry the image is left untouched, so a reused row keeps its old avatar.
        if (chatItem != null) {
            ImageLoader.getInstance().displayImage(chatItem.getUser().getHeadimg(), holder.imageView, ImageUtils.getAvatarOptions());
        }
        return convertView;
    }
    class ImageHolder {
        CircleImageView imageView;
    }
}
