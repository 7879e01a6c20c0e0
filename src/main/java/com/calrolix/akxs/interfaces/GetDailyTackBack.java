/*
 * Callback that hands a DailyTaskEntity result to an implementer.
 */
package com.calrolix.akxs.interfaces;

import com.calrolix.akxs.entitys.DailyTaskEntity;

public interface GetDailyTackBack {
    void resultData(DailyTaskEntity dailyTaskEntity);
}
