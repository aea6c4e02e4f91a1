/*
 * Renders a mixed list of task rows for a ListView. Models with taskType 1 become section titles
 * showing taskName, and all others become task entries with an icon, a name, bonus experience and
 * a finished or unfinished marker. getView picks the row kind, and getTagKey gives each kind its
 * own view-tag key, so a recycled view is reused only if it already carries a holder of the
 * matching kind; otherwise a fresh layout is inflated. Data arrives through addDataList, which
 * either replaces or extends the backing list and then refreshes the list view.
 */
package com.seldaro.yxgllib.ui.adapter;

import CSProtocol.CSProto;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldaro.dq_library_union.R;
import com.seldaro.yxgllib.model.TaskModel;
import com.seldaro.yxgllib.ui.widget.CircleImageView;
import com.seldaro.yxgllib.uitls.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TaskAdapter extends BaseAdapter {
    /**
     * Backing list in display order; titles and task entries are interleaved here, so each
     * position maps to exactly one row.
     */
    private List<TaskModel> mDataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public TaskAdapter(Context mContext) {
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * With clear true the list is replaced; with false the new models are appended after the
     * existing ones. A null dataList makes addAll throw.
     */
    public void addDataList(List<TaskModel> dataList, boolean clear) {
        if (clear) {
            mDataList.clear();
        }
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public TaskModel getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskModel mode = getItem(position);
        int key = getTagKey(mode);
        if (mode.taskType == 1) {
            return handleTaskTitle(key, convertView, parent, mode);
        }
        return handleTaskItem(key, convertView, parent, mode);
    }

    private View handleTaskItem(int tagKey, View convertView, ViewGroup parent, TaskModel model) {
        TaskInfoViewHolder holder;
        // The adapter reports a single view type, so convertView may be a title layout. A missing
        // or foreign holder under this key forces a new task_info_item inflation instead of a bad
        // cast.
        if (convertView == null || convertView.getTag(tagKey) == null || !(convertView.getTag(tagKey) instanceof TaskInfoViewHolder)) {
            holder = new TaskInfoViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.task_info_item, parent, false);
            holder.taskIcon = (CircleImageView) convertView.findViewById(R.id.task_icon);
            holder.taskName = (TextView) convertView.findViewById(R.id.task_name);
            holder.taskBouns = (TextView) convertView.findViewById(R.id.task_bouns);
            holder.taskFinishStatus = (ImageView) convertView.findViewById(R.id.task_finish);
            holder.taskNotFinishStatus = (ImageView) convertView.findViewById(R.id.task_not_finish);
            convertView.setTag(tagKey, holder);
        } else {
            holder = (TaskInfoViewHolder) convertView.getTag(tagKey);
        }
        //填充数据
        ImageLoader.getInstance().displayImage(model.taskItem.getIconUrl(),
                holder.taskIcon, ImageUtils.getAvatarOptions());
        holder.taskName.setText(model.taskItem.getName());
        // The bound_add format string receives the bonus experience as its only argument.
        holder.taskBouns.setText(String.format(mContext.getString(R.string.bound_add), model.taskItem.getBonusExp()));
        // Only TASK_STATUS_UNFINISHED shows the not-finished marker; any other status counts as
        // finished, and exactly one of the two markers is visible.
        if (model.taskItem.getStatus() == CSProto.TaskStatus.TASK_STATUS_UNFINISHED) {
            //未完成
            holder.taskNotFinishStatus.setVisibility(View.VISIBLE);
            holder.taskFinishStatus.setVisibility(View.GONE);
        } else {
            //已完成
            holder.taskNotFinishStatus.setVisibility(View.GONE);
            holder.taskFinishStatus.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private View handleTaskTitle(int tagKey, View convertView, ViewGroup parent, TaskModel model) {
        TitleViewHolder holder;
        // Same recycling test as for task rows, keyed by the title tag, so a recycled task row is
        // never reused as a title.
        if (convertView == null || convertView.getTag(tagKey) == null || !(convertView.getTag(tagKey) instanceof TitleViewHolder)) {
            holder = new TitleViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.task_title_item, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.task_title);
            convertView.setTag(tagKey, holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag(tagKey);
        }
        //填充数据
        holder.title.setText(model.taskName);
        return convertView;
    }


    private int getTagKey(TaskModel model) {
        // R.id.tag_first is used for titles and R.id.tag_second for task rows; the distinct keys
        // keep the two holder kinds apart when views are recycled.
        return model.taskType == 1 ? R.id.tag_first : R.id.tag_second;
    }

    static class TaskInfoViewHolder {
        CircleImageView taskIcon;
        TextView taskName;
        TextView taskBouns;
        ImageView taskFinishStatus;
        ImageView taskNotFinishStatus;
    }

    static class TitleViewHolder {
        TextView title;
    }
}
