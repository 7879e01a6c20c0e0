/*
 * Splits a flat chapter list into groups of 20 for an ExpandableListView and tracks which chapters
 * the user has checked for download. The constructor marks each chapter as downloaded when the
 * length FileUtils.getFileStringLength reports for its chapter file exceeds 500. The group count
 * is the list size rounded up to a multiple of 20. Group checkboxes, child checkboxes and
 * setAllChecked all write the checked flag on the shared chapter beans, and group boxes also write
 * groupChecked. Each then calls getCheckInfo, which reports the checked, not-yet-downloaded
 * chapters to the OnCheckListener.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calrolix.akxs.R;
import com.calrolix.akxs.entitys.ChapterDownloadEntity;
import com.calrolix.akxs.read.utils.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomExpandableLvAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * The same list passed to the constructor; the adapter changes its beans' checked and
     * had_download flags in place, and getChapterListBeans hands out this list, not a copy.
     */
    private List<ChapterDownloadEntity.ResultBean.ChapterListBean> mChapterListBeans;
    //默认每页展示20章目录
    int groupCount, lastGroupNum;
    /**
     * Used to locate chapter files; the constructor has already used its value, so setBook_id only
     * affects later getChildView calls.
     */
    private String book_id;

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    private class ViewHolder {
        TextView groupText;
        CheckBox groupBox;
        CheckBox childBox;
        TextView childText;
        TextView childBiText;
        TextView had_download;
    }

    private ExpandableListView mExpandableListView;
    /**
     * One entry per group: 1 when that group's checkbox is checked, 0 otherwise. Checking single
     * children never updates it.
     */
    private int[] groupChecked;
    private OnCheckListener mOnCheckListener;

    public void setOnCheckListener(OnCheckListener mOnCheckListener) {
        this.mOnCheckListener = mOnCheckListener;
    }

    public List<ChapterDownloadEntity.ResultBean.ChapterListBean> getChapterListBeans() {
        return mChapterListBeans;
    }

    /**
     * Sets every group flag and every chapter's checked flag, including chapters already
     * downloaded; getCheckInfo leaves those out of the reported totals.
     */
    public void setAllChecked(boolean isAll) {
        if (isAll) {
            for (int i = 0; i < groupChecked.length; i++) {
                groupChecked[i] = 1;
            }
            for (int i = 0; i < mChapterListBeans.size(); i++) {
                mChapterListBeans.get(i).setChecked(true);
            }
        } else {
            for (int i = 0; i < groupChecked.length; i++) {
                groupChecked[i] = 0;
            }
            for (int i = 0; i < mChapterListBeans.size(); i++) {
                mChapterListBeans.get(i).setChecked(false);
            }
        }
        notifyDataSetChanged();
        getCheckInfo();
    }

    /**
     * Counts and sums only chapters that are checked and not downloaded. Example: three checked
     * chapters with bi 0, 5 and 5, where the second is downloaded, report a count of 2 and a money
     * total of 5.
     */
    private void getCheckInfo() {
        int chapterCount = 0;
        int bookMoney = 0;
        List<ChapterDownloadEntity.ResultBean.ChapterListBean> chapter = new ArrayList<>();
        for (int i = 0; i < mChapterListBeans.size(); i++) {
            if (mChapterListBeans.get(i).isChecked() && !mChapterListBeans.get(i).isHad_download()) {
                chapterCount++;
                bookMoney += mChapterListBeans.get(i).getBi();
                chapter.add(mChapterListBeans.get(i));
            }
        }
        if (mOnCheckListener != null) {
            mOnCheckListener.checkedChapter(chapterCount, bookMoney, chapter);
        }
    }

    /**
     * Each bean id must parse as an int, or Integer.parseInt throws NumberFormatException here.
     */
    public CustomExpandableLvAdapter(Context context, String book_id, ExpandableListView listView, List<ChapterDownloadEntity.ResultBean.ChapterListBean> beans) {
        this.mContext = context;
        this.book_id = book_id;
        for (ChapterDownloadEntity.ResultBean.ChapterListBean bean:beans) {
            bean.setHad_download(FileUtils.getFileStringLength(FileUtils.getChapterFile(book_id,Integer.parseInt(bean.getId()),false))>500);
        }
        mChapterListBeans = beans;
        mExpandableListView = listView;
        // Example: 45 chapters gives 45 / 20 = 2 with remainder 5, so groupCount becomes 3 and the
        // last group holds 5. With 40 chapters there are 2 groups and lastGroupNum is 0, meaning
        // the last group is full.
        groupCount = mChapterListBeans.size() / 20;
        lastGroupNum = mChapterListBeans.size() % 20;
        if (lastGroupNum != 0) {
            groupCount++;
        }
        // Sized after rounding up, so there is one flag per displayed group; an empty list gives
        // zero groups and an empty array.
        groupChecked = new int[groupCount];
    }

    @Override
    public int getGroupCount() {
        return groupCount;
    }

    @Override
    public int getChildrenCount(int i) {
        // Every group has 20 children except the last, which has lastGroupNum children, or 20 when
        // the size is an exact multiple of 20.
        return i == groupCount - 1 ? (lastGroupNum == 0 ? 20 : lastGroupNum) : 20;
    }

    @Override
    public Object getGroup(int i) {
        return i;
    }

    @Override
    public Object getChild(int i, int i1) {
        // Child c of group g is list index g*20 + c; for example, group 2 child 3 is index 43.
        return mChapterListBeans.get(i*20 + i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // Ids are only the index within a group, so they repeat across groups; hasStableIds
        // returning false is consistent with that.
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, final boolean isExpanded, View convertView, ViewGroup viewGroup) {
        ViewHolder groupViewHolder = null;
        if (convertView == null) {
            groupViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview__bookdownload_group_item, null);
            groupViewHolder.groupText = (TextView) convertView.findViewById(R.id.id_group_text);
            groupViewHolder.groupBox = (CheckBox) convertView.findViewById(R.id.id_group_checkbox);
            groupViewHolder.had_download = (TextView) convertView.findViewById(R.id.had_download);
            convertView.setTag(groupViewHolder);
        } else {
            groupViewHolder = (ViewHolder) convertView.getTag();
        }
        // The listener is detached before setChecked restores the saved state, so a recycled view
        // does not fire its previous listener and check or uncheck a whole range.
        groupViewHolder.groupBox.setOnCheckedChangeListener(null);
        // The group index travels in the tag because the listener reads the position from the
        // button at click time.
        groupViewHolder.groupBox.setTag(Integer.valueOf(position));
        int startNum = position * 20 + 1;
        // Example with 45 chapters: position 2 gives startNum 41 and endNum 2*20+5 = 45, so the
        // label reads 第41章-第45章.
        int endNum = position == groupCount - 1 && lastGroupNum != 0 ? (position * 20 + lastGroupNum) : position * 20 + 20;
        groupViewHolder.groupText.setText("第" + startNum + "章-第" + endNum + "章");
        groupViewHolder.groupBox.setChecked(groupChecked[position] == 1);

        //控制章节是否全部下载
        groupViewHolder.had_download.setVisibility(View.VISIBLE);
        groupViewHolder.groupBox.setVisibility(View.GONE);
        // Walks zero-based indices startNum-1 to endNum-1. A single chapter that is not downloaded
        // brings the checkbox back, so the downloaded label stays only when every chapter in the
        // group is downloaded.
        for (int i = startNum-1; i < endNum; i++) {
            if (!mChapterListBeans.get(i).isHad_download()){
                groupViewHolder.had_download.setVisibility(View.GONE);
                groupViewHolder.groupBox.setVisibility(View.VISIBLE);
            }
        }

        // Checking a group sets every chapter in its range, downloaded ones included. The range
        // end is computed the same way getChildrenCount sizes the last group.
        groupViewHolder.groupBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                if (b) {
                    int group_position = (int) compoundButton.getTag();
                    groupChecked[group_position] = 1;
                    int start = group_position * 20;
                    int end;
                    if (group_position == groupCount - 1) {
                        end = lastGroupNum == 0 ? (start + 20) : (start + lastGroupNum);
                    } else {
                        end = (group_position + 1) * 20;
                    }
                    for (int i = start; i < end; i++) {
                        mChapterListBeans.get(i).setChecked(true);
                    }
                    notifyDataSetChanged();
                } else {
                    int group_position = (int) compoundButton.getTag();
                    groupChecked[(int) compoundButton.getTag()] = 0;
                    int start = group_position * 20;
                    int end;
                    if (group_position == groupCount - 1) {
                        end = lastGroupNum == 0 ? (start + 20) : (start + lastGroupNum);
                    } else {
                        end = (group_position + 1) * 20;
                    }
                    for (int i = start; i < end; i++) {
                        mChapterListBeans.get(i).setChecked(false);
                    }
                    notifyDataSetChanged();
                }
                // Runs after either branch, so the listener gets fresh totals after every group
                // toggle.
                getCheckInfo();
            }
        });
        // isExpanded is captured when the view is bound; expanding or collapsing redraws the
        // group, which rebinds the view with the new state.
        groupViewHolder.groupText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isExpanded) {
                    mExpandableListView.expandGroup(position);
                } else {
                    mExpandableListView.collapseGroup(position);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(final int i, final int i1, boolean b, View convertView, ViewGroup viewGroup) {
        ViewHolder childViewHolder = null;
        if (convertView == null) {
            childViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.listview_bookdownload_item, null);
            childViewHolder.childText = (TextView) convertView.findViewById(R.id.id_text);
            childViewHolder.childBox = (CheckBox) convertView.findViewById(R.id.id_checkbox);
            childViewHolder.childBiText = (TextView) convertView.findViewById(R.id.id_text_bi);
            childViewHolder.had_download = (TextView) convertView.findViewById(R.id.had_download);
            convertView.setTag(childViewHolder);
        } else {
            childViewHolder = (ViewHolder) convertView.getTag();
        }
        // The group and child indices are stored as the checkbox tag so the listener reads the
        // row's current indices rather than ones captured when the listener was created.
        int[] position = new int[]{i, i1};

        childViewHolder.childBox.setTag(position);
        ChapterDownloadEntity.ResultBean.ChapterListBean bean = mChapterListBeans.get(i * 20 + i1);
        childViewHolder.childText.setText(bean.getTitle());
        // A bi of 0 shows 免费; otherwise the bi amount is shown, with 已支付 appended when pay is 1.
        if (bean.getBi()==0)
            childViewHolder.childBiText.setText("免费");
        else {
            if (bean.getPay()==1)
                childViewHolder.childBiText.setText(bean.getBi()+"书币(已支付)");
            else
                childViewHolder.childBiText.setText(bean.getBi()+"书币");
        }
        if (FileUtils.getFileStringLength(FileUtils.getChapterFile(book_id,Integer.parseInt( bean.getId())))>500){
            childViewHolder.had_download.setVisibility(View.VISIBLE);
            // Downloaded chapters hide their checkbox. Their checked flag can still be set by
            // group or select-all, which is why getCheckInfo filters on had_download.
            childViewHolder.childBox.setVisibility(View.GONE);
            mChapterListBeans.get(position[0]*20+position[1]).setHad_download(true);
        }else {
            mChapterListBeans.get(position[0]*20+position[1]).setHad_download(false);
            childViewHolder.had_download.setVisibility(View.GONE);
            childViewHolder.childBox.setVisibility(View.VISIBLE);
            boolean b1 = bean.isChecked();
            childViewHolder.childBox.setChecked(b1);
            childViewHolder.childBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    int[] position = (int[]) compoundButton.getTag();
                    mChapterListBeans.get(position[0] * 20 + position[1]).setChecked(b);
                    getCheckInfo();
                }
            });
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Rows themselves are not selectable; checking happens only through the checkboxes.
        return false;
    }

    /**
     * Receives the number of checked, not-downloaded chapters, the sum of their bi values, and
     * those chapter beans.
     */
    public interface OnCheckListener {
        void checkedChapter(int chapterCount, int bookMoney, List<ChapterDownloadEntity.ResultBean.ChapterListBean> checkedChapters);
    }
}
