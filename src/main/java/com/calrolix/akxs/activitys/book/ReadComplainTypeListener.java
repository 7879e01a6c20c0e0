/*
 * Receives the complaint dialog's chosen detail, builds a report text from the jb string, the book
 * title in 《》 and that detail, and posts it through NetApi.postSuggestion with an empty second
 * argument.
 */
package com.calrolix.akxs.activitys.book;

import com.calrolix.akxs.R;
import com.calrolix.akxs.dialogs.ComplainDetailDialog;
import com.calrolix.akxs.publics.NetApi;

class ReadComplainTypeListener implements ComplainDetailDialog.ComplainTypeListener {
    final ReadActivity activity;
    ReadComplainTypeListener(ReadActivity referenceActivity) {
        activity =referenceActivity;
    }
    @Override
    public void complainType(String complainInfoDetail) {
        String mContent = activity.getString(R.string.jb) + "《" + activity.mBookInfoBean.getTitle() + "》：" + complainInfoDetail;
           NetApi.postSuggestion(activity, "", mContent);
    }
}
