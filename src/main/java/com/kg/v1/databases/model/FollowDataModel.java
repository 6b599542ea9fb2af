/*
 * Caches follow-category data per user, keyed by category id and the current nickname, with
 * cacheIndex giving the order. save reads the matching rows, then either rewrites one or adds one.
 * It sorts them by cacheIndex, highest first, and writes them in an asynchronous DBFlow
 * transaction: rows with a key are updated, and new ones are inserted. clearCache deletes the
 * current nickname's rows synchronously and ignores any failure.
 */
package com.kg.v1.databases.model;

import android.text.TextUtils;

import com.kg.v1.databases.AppDatabase;
import com.kg.v1.log.Logger;
import com.kg.v1.user.UserSession;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FollowDataModel extends BaseModel {
    private static final String TAG = "FollowDataModel";
    private String cateId;

    public String getCateData() {
        return cateData;
    }

    public void setCateData(String cateData) {
        this.cateData = cateData;
    }

    private String cateData;

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    /**
     * 用于做排序的一个index
     */
    private int cacheIndex;


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    private String userId;


    private int _id;

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * userId holds the nickname. A null or empty nickname maps to the literal "none", so rows
     * stored without a nickname still share one key.
     */
    public static String convertNullUserNameToNone() {
        return TextUtils.isEmpty(UserSession.getInstance().getNickname()) ? "none" : UserSession.getInstance().getNickname();
    }

    public static void clearCache() {
        try {
            // Any Throwable is swallowed, so callers cannot tell whether rows were removed.
            SQLite.delete(FollowDataModel.class)
                    .where(FollowDataModel_Table.userId.eq(convertNullUserNameToNone())).execute();
        } catch (Throwable thr) {

        }
    }

    /**
     * @param needTopShow 是否在最前面显示
     */
    public static void save(String cateId, String cateDetailModelArray, boolean needTopShow) {
        FollowDataModel followDataModel = new FollowDataModel();
        followDataModel.setCateData(cateDetailModelArray);
        followDataModel.setCateId(cateId);
        followDataModel.setUserId(convertNullUserNameToNone());
        // Existing rows for this category and user, in ascending cacheIndex order, so index 0 is
        // the lowest slot.
        List<FollowDataModel> allFollowDataModels = SQLite.select()
                .from(FollowDataModel.class).where(
                        FollowDataModel_Table.cateId.eq(followDataModel.getCateId()),
                        FollowDataModel_Table.userId.eq(followDataModel.getUserId()))
                .orderBy(FollowDataModel_Table.cacheIndex, true)
                .queryList();
        if (needTopShow) {
            // Every existing row moves down one slot; for example, indexes 1,2 become 2,3.
            for (FollowDataModel model : allFollowDataModels) {
                model.setCacheIndex(model.getCacheIndex() + 1);
            }
        }
        if (needTopShow) {
            // With no row yet, the new model is added at index 1. Otherwise the lowest row, now at
            // 2 after the shift, takes the new data and goes back to 1, giving 1,3. In that case
            // no new row is inserted.
            if (allFollowDataModels.size() < 1) {
                followDataModel.setCacheIndex(1);
                allFollowDataModels.add(followDataModel);
            } else {
                FollowDataModel firstModel = allFollowDataModels.get(0);
                firstModel.setCateId(cateId);
                firstModel.setCateData(cateDetailModelArray);
                firstModel.setCacheIndex(1);
            }
        } else {
            // A row is added only when none exists, at index 0+1 = 1. When rows exist, they are
            // left as read and the passed data is not stored.
            if (allFollowDataModels.size() < 1) {
                followDataModel.setCacheIndex(allFollowDataModels.size() + 1);
                allFollowDataModels.add(followDataModel);
            }
        }

        // Orders rows by cacheIndex, highest first, which is the order the transaction processes
        // them in.
        Collections.sort(allFollowDataModels, new Comparator<FollowDataModel>() {
            @Override
            public int compare(FollowDataModel lhs, FollowDataModel rhs) {
                return rhs.cacheIndex - lhs.cacheIndex;
            }
        });
        // Runs after save returns. A positive _id means the row came from the database and is
        // updated; a zero _id means insert, which assigns the key.
        FlowManager.getDatabase(AppDatabase.class).beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<FollowDataModel>() {
            @Override
            public void processModel(FollowDataModel followDataModel1) {

                if (followDataModel1.get_id() > 0) {
                    followDataModel1.update();
                } else {
                    followDataModel1.save();
                }
                if (Logger.isEnabled()) {
                    Logger.log("MineFollowHomeUI", "###save/update:" + followDataModel1);
                }
            }
        }).addAll(allFollowDataModels).build()).build().execute();

    }

    /**
     * _id is not included in the text.
     */
    @Override
    public String toString() {
        return "FollowDataModel{" +
                "cateId='" + cateId + '\'' +
                ", cacheIndex=" + cacheIndex +
                ", userId='" + userId + '\'' +
                ", cateData='" + cateData + '\'' +
                '}';
    }
}
