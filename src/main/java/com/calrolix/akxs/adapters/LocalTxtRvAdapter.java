/*
 * Binds local text-file entries of type FileUtils.FileInfo into rows of the layouts passed to the
 * EasyRVAdapter base, showing each file's name and its size formatted by FileUtils.getDataSize.
 */
package com.calrolix.akxs.adapters;

import android.content.Context;

import com.calrolix.akxs.R;
import com.calrolix.akxs.utils.FileUtils;
import com.calrolix.akxs.utils.LogUtil;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;

import java.util.ArrayList;

public class LocalTxtRvAdapter extends EasyRVAdapter<FileUtils.FileInfo> {
    /**
     * layoutIds is forwarded unchanged, so the view ids bound below must exist in those layouts.
     */
    public LocalTxtRvAdapter(Context context, ArrayList<FileUtils.FileInfo> data, int... layoutIds) {
        super(context, data, layoutIds);
        LogUtil.d("LocalTxtRvAdapter oncreat");
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, FileUtils.FileInfo item) {
        holder.setText(R.id.local_txt_name_tv,item.getFileName());
        holder.setText(R.id.local_txt_size_tv,FileUtils.getDataSize(item.getSize()));

    }
}
