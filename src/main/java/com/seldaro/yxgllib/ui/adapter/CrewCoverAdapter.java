/*
 * Feeds a list of crew covers in which each row shows a cover image, the crew title, and a check
 * mark on the crew whose id matches the selected id. addDataList appends or replaces data and sets
 * the selection in the same step. changeSlectedCrew only moves the mark, and both methods trigger
 * a redraw. getCrewName looks up a title by id in the loaded data.
 */
package com.seldaro.yxgllib.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.CrewMiniInfo;
import com.seldaro.yxgllib.uitls.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CrewCoverAdapter extends BaseAdapter {
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private List<CrewMiniInfo> mDataList = new ArrayList<CrewMiniInfo>();
    /**
     * Id of the crew shown as selected. It is -1 until a selection is set and is compared with
     * each item's cid during binding.
     */
    private int mSelectedCid = -1;
    public CrewCoverAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    /**
     * A null list is ignored entirely, including the new selected id and the redraw. With
     * isNeedClear false the items are appended after the existing ones, and duplicates are not
     * filtered.
     */
    public void addDataList(List<CrewMiniInfo> dataList, boolean isNeedClear, int selectdCid) {
        if (dataList != null) {
            if (isNeedClear) {
                mDataList.clear();
            }
            mSelectedCid = selectdCid;
            mDataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }
    
    public void changeSlectedCrew(int selectedCid) {
        mSelectedCid = selectedCid;
        notifyDataSetChanged();
    }
    
    /**
     * Scans the loaded crews in order and returns the first matching title. It returns an empty
     * string when no crew has that id.
     */
    public String getCrewName(int crew_id) {
        if (mDataList != null || mDataList.size() != 0) {
            for (CrewMiniInfo crew : mDataList) {
                if (crew.getCid() == crew_id) {
                    return crew.getTitle();
                }
            }
            
        }
        return "";
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public CrewMiniInfo getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent and attachToRoot false, so the list attaches the returned
            // row itself.
            convertView = mLayoutInflater.inflate(R.layout.crew_cover_item, null, false);
            holder.crewCover = (ImageView) convertView.findViewById(R.id.cover);
            holder.crewName = (TextView) convertView.findViewById(R.id.crew_name);
            holder.crewSelected = (ImageView) convertView.findViewById(R.id.selected_crew);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        fillValues(position, holder);
        return convertView;
    }

    private void fillValues(int position, ViewHolder holder) {
        CrewMiniInfo crewItem = this.getItem(position);
        if (crewItem != null) {
            ImageLoader
                    .getInstance()
                    .displayImage(crewItem.getCover_url(), holder.crewCover,
                            ImageLoaderUtils.sNormalOption);
            holder.crewName.setText(crewItem.getTitle());
            // The mark is hidden explicitly on non-matching rows so a recycled row that was
            // selected does not keep showing it.
            if (crewItem.getCid() == mSelectedCid) {
                holder.crewSelected.setVisibility(View.VISIBLE);
            } else {
                holder.crewSelected.setVisibility(View.GONE);
            }
        }
    }

   

    class ViewHolder {
        ImageView crewCover;
        TextView crewName;
        ImageView crewSelected;
    }
}
