/*
 * Backs a grid of picture thumbnails. Callers push pages of ImageInfo through addDataList, and
 * getView inflates or reuses a crew_image_item cell, then asks the shared ImageLoader to load a
 * thumbnail URL built from the picture's URL. Each cell's ViewHolder is kept in the view's tag, so
 * a reused cell skips the view lookup.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.ImageInfo;
import com.seldaro.yxgllib.uitls.CommonUtils;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Thumbnails of a crew's pictures for the picture grid, one crew_image_item per picture.
 */
public class GridPictureAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Owned by the adapter: pages are copied in with addAll, so later changes to a caller's list
     * are not seen here.
     */
    private List<ImageInfo> mDataList = new ArrayList<ImageInfo>();

    public GridPictureAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * With isRefresh the new page replaces the pictures; otherwise it is added after them. A null
     * list changes nothing.
     */
    public void addDataList(List<ImageInfo> list, boolean isRefresh) {
        if (list == null) {
            return;
        }
        if (isRefresh) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /** The picture at position, or null outside the list. */
    @Override
    public ImageInfo getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.crew_image_item, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageInfo info = getItem(position);
        // displayImage runs on every bind, recycled cells included, so the image view is pointed
        // at the current picture's thumbnail instead of keeping the previous one.
        ImageLoader.getInstance().displayImage(CommonUtils.getOneThunailImageUrl(info.getUrl()),
                holder.image, ImageLoaderUtils.sNormalOption);
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
    }
}
