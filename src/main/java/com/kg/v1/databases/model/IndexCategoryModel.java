/*
 * Stores cached category pages as JSON text rows keyed by category id and a cacheIndex slot, with
 * two five-slot areas per category: 6–10, filled by save, and 1–5, arranged by updateCategory.
 * save either shifts the 6–10 rows up to make room at 6 or appends after them. updateCategory
 * moves filled 6–10 pages to the front of 1–5 and pushes the displaced 1–5 rows into 6–10 as empty
 * rows, then deletes the empty 6–10 rows. operationVideoUpdateCacheData finds cached rows whose
 * text mentions a video or user id, edits the matching entries through updateJsonData and writes
 * the re-serialized JSON back. Batch writes use asynchronous DBFlow transactions that update rows
 * with a positive _id and insert the rest.
 */
package com.kg.v1.databases.model;

import android.os.Build;
import android.text.TextUtils;

import com.kg.v1.databases.AppDatabase;
import com.kg.v1.log.Logger;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.transaction.ProcessModelTransaction;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.lang.reflect.Field;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DBFlow model for one cached page of a category; columns are bound and read by
 * IndexCategoryModel_Adapter and queried through IndexCategoryModel_Table.
 */
public class IndexCategoryModel extends BaseModel {

    private static final String TAG = "IndexCategoryModel";

    /**
     * Values for the actionType argument of operationVideoUpdateCacheData; each one selects a
     * single branch of the switch in updateJsonData.
     */
    public static final int FAVORITE_EVENT = 1;
    public static final int FOLLOW_EVENT = 2;
    public static final int UP_DOWN_EVENT = 3;
    public static final int DISLIKE_EVENT = 4;
    public static final int COMMENT_EVENT = 5;

    /**
     * Category id; every query here filters on it, so each category has its own set of slots.
     */
    private String cateId;

    /**
     * Raw JSON text of the cached page; an empty string marks a placeholder row, which
     * updateCategory creates and later deletes from the 6–10 range.
     */
    private String cateData;

    private int cacheIndex;//1-5 第一缓存区  6-10 第二缓存区

    /**
     * Autoincrement key that stays 0 until the row is inserted; the transaction callbacks use _id
     * > 0 to choose update over save.
     */
    private int _id;

    public IndexCategoryModel() {
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getCateData() {
        return cateData;
    }

    public void setCateData(String cateData) {
        this.cateData = cateData;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public void setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    /**
     * 更新缓存视频列表中指定视频的状态
     *
     * @param videoId     视频id
     * @param actionType  动作类型
     * @param actionValue 动作值
     * @param userId      用户id
     */
    public static void operationVideoUpdateCacheData(String videoId, String userId, int actionType, String actionValue) {
        if (Logger.isDebug()) {
            Logger.d(TAG, "videoId = " + videoId + " ,userId = " + userId + " ,actionType = " + actionType + " ,actionValue = " + actionValue);
        }

        // Builds a LIKE pattern that matches a fragment such as "videoId":"v1" anywhere in
        // cateData, giving %"videoId":"v1"% for video v1; videoId wins, and userId is used only
        // when videoId is empty.
        String selectVideoIdOrUserId = null;
        if (!TextUtils.isEmpty(videoId)) {
            selectVideoIdOrUserId = "%\"videoId\":\"$\"%".replace("$", videoId);
        } else if (!TextUtils.isEmpty(userId)) {
            selectVideoIdOrUserId = "%\"userId\":\"$\"%".replace("$", userId);
        }
        // The pattern is a text match on the stored JSON, so the rows it returns are only
        // candidates; updateJsonData still compares the parsed ids before changing anything.
        List<IndexCategoryModel> categoryModels = SQLite.select()
                .from(IndexCategoryModel.class)
                .where(IndexCategoryModel_Table.cateData.like(selectVideoIdOrUserId))
                .queryList();
        // With no matching row, nothing is written and only a debug log is made.
        if (!categoryModels.isEmpty()) {
            if (Logger.isDebug()) {
                Logger.d(TAG, "categoryModels.size() = " + categoryModels.size());
            }
            JSONObject rootObject;
            JSONObject dataObject;
            JSONObject momentObject;
            JSONArray videoArray;
            JSONArray categoryArray;
            JSONArray momentArray;
            for (IndexCategoryModel indexCategoryModel : categoryModels) {
                String cateData = indexCategoryModel.getCateData();
                try {
                    // Video entries come from data.videos and moment entries from
                    // data.moment.momentInfo; the ads array is passed only with the videos, so a
                    // dislike in the moment list shifts no ad positions.
                    rootObject = new JSONObject(cateData);
                    dataObject = rootObject.optJSONObject("data");
                    if (dataObject != null) {
                        videoArray = dataObject.optJSONArray("videos");
                        categoryArray = dataObject.optJSONArray("ads");
                        updateJsonData(videoArray, categoryArray, videoId, userId, actionType, actionValue);
                        momentObject = dataObject.optJSONObject("moment");
                        if (momentObject != null)
                            momentArray = momentObject.optJSONArray("momentInfo");
                        else
                            momentArray = null;
                        updateJsonData(momentArray, null, videoId, userId, actionType, actionValue);
                    }
                    // The page is re-serialized even when data is absent, so the stored text is
                    // rewritten in JSONObject's own formatting; update() then writes the row by
                    // its _id.
                    categoryModels.get(categoryModels.indexOf(indexCategoryModel)).setCateData(rootObject.toString());
                    indexCategoryModel.update();
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (Logger.isDebug()) {
                        Logger.d(TAG, "JSONException e = " + e.getMessage());
                    }
                }
            }
        } else if (Logger.isDebug()) {
            Logger.d(TAG, "oh，my god there is no match result ！！！");
        }
    }

    /**
     * Scans jsonArray for entries whose video.videoId equals videoId or whose user.userId equals
     * userId, and edits that entry's relation and video objects in place, so the caller's root
     * object carries the change. Scanning stops after the first match except for FOLLOW_EVENT,
     * which updates every entry by that user. A JSONException or NumberFormatException ends the
     * scan, and the edits made before it are kept and still written by the caller.
     */
    private static void updateJsonData(JSONArray jsonArray, JSONArray jsonArrayAds, String videoId, String userId, int actionType, String actionValue) {
        try {
            // A null or empty list returns at once with nothing changed.
            if (jsonArray == null || jsonArray.length() <= 0) return;
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject result = jsonArray.optJSONObject(i);
                if (result == null) continue;
                JSONObject videoObject = result.optJSONObject("video");
                JSONObject userObject = result.optJSONObject("user");
                // optString gives an empty string for a missing key, and equals(null) is false, so
                // an id passed as null never matches here.
                if ((videoObject != null && videoObject.optString("videoId").equals(videoId))
                        || (userObject != null && userObject.optString("userId").equals(userId))) {
                    JSONObject relationObject = result.optJSONObject("relation");
                    switch (actionType) {
                        case FAVORITE_EVENT:
                            // Empty values and -1 are ignored, so favorite is set only to other
                            // values.
                            if (!TextUtils.isEmpty(actionValue) && !"-1".equals(actionValue)) {
                                relationObject.put("favorite", actionValue);
                            }
                            break;
                        case FOLLOW_EVENT:
                            // Follow uses the same filter; because the scan does not stop for this
                            // event, every entry of the user gets the new value.
                            if (!TextUtils.isEmpty(actionValue) && !"-1".equals(actionValue)) {
                                relationObject.put("follow", actionValue);
                            }
                            break;
                        case UP_DOWN_EVENT:
                            // Counts are kept as decimal strings. 1 sets updown to 1 and raises
                            // upNum (10 becomes 11), and -1 sets updown to 0 and lowers upNum. 2
                            // and -2 do the same for downNum, with updown 2 or 0. Any other value
                            // changes nothing.
                            if (!TextUtils.isEmpty(actionValue)) {
                                String upNum = videoObject.optString("upNum");
                                String downNum = videoObject.optString("downNum");
                                if ("1".equals(actionValue)) {
                                    relationObject.put("updown", "1");
                                    videoObject.put("upNum", String.valueOf(Integer.valueOf(upNum) + 1));
                                } else if ("-1".equals(actionValue)) {
                                    relationObject.put("updown", "0");
                                    videoObject.put("upNum", String.valueOf(Integer.valueOf(upNum) - 1));
                                } else if ("2".equals(actionValue)) {
                                    relationObject.put("updown", "2");
                                    videoObject.put("downNum", String.valueOf(Integer.valueOf(downNum) + 1));
                                } else if ("-2".equals(actionValue)) {
                                    relationObject.put("updown", "0");
                                    videoObject.put("downNum", String.valueOf(Integer.valueOf(downNum) - 1));
                                }
                            }
                            break;
                        case DISLIKE_EVENT:
                            // JSONArray.remove exists from KitKat on; older platforms remove the
                            // entry through the private list field instead.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                jsonArray.remove(i);
                                if (Logger.isDebug()) {
                                    Logger.d(TAG, "array.remove()");
                                }
                            } else {
                                if (Logger.isDebug()) {
                                    Logger.d(TAG, "jsonArrayRemove");
                                }
                                try {
                                    jsonArrayRemove(i, jsonArray);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            JSONObject adObject;
                            int insertPos;
                            //同时更新广告的位置
                            if (jsonArrayAds != null && jsonArrayAds.length() > 0) {
                                for (int index = 0; index < jsonArrayAds.length(); index++) {
                                    adObject = jsonArrayAds.optJSONObject(index);
                                    if (adObject != null) {
                                        insertPos = adObject.optInt("insertPos");
                                        if (Logger.isDebug()) {
                                            Logger.d(TAG, "insertPos = " + insertPos + " ,i = " + i);
                                        }
                                        if (insertPos > i) {
                                            insertPos = insertPos - 1;
                                            adObject.put("insertPos", insertPos);
                                        }
                                    }
                                }
                            }
                            break;
                        case COMMENT_EVENT:
                            // optString gives "" for a missing count, and Integer.valueOf throws
                            // NumberFormatException on it; that is caught below and the count stays.
                            String commentNum = String.valueOf(Integer.valueOf(videoObject.optString("commentNum")) + 1);
                            videoObject.put("commentNum", commentNum);
                            break;
                    }
                    // Stopping right after a match also means a DISLIKE removal never goes on to
                    // skip the entry that moved into slot i.
                    if (FOLLOW_EVENT != actionType) {
                        if (Logger.isDebug()) {
                            Logger.d(TAG, "Bing go，match result，so we can break current page " + i);
                        }
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            // the cached data is left as it is
        } catch (NumberFormatException e) {
            // a missing or non-numeric count is left as it is
        }
    }

    // removes an element through JSONArray's internal list, for platforms without JSONArray.remove()
    private static void jsonArrayRemove(int index, JSONArray jsonArray) throws Exception {
        // Negative indexes and indexes past the end are ignored; if the field named values cannot
        // be found, the reflection call throws, and the caller catches and prints the exception.
        if (index >= 0) {
            Field valueField = JSONArray.class.getDeclaredField("values");
            valueField.setAccessible(true);
            List list;
            list = (List) valueField.get(jsonArray);
            if (index < list.size())
                list.remove(index);
        }
    }

    /**
     * Adds one page to the 6–10 area of cateId. With isFindCache, the page goes in at 6 and the
     * existing rows move up one, reusing the top row when five exist. Without it, the page is
     * appended after the existing rows while fewer than five exist. The writes are queued
     * asynchronously, so they may not be stored when this returns.
     */
    public static void save(final String cateId, final String cateData, boolean isFindCache) {
        final IndexCategoryModel categoryModel = new IndexCategoryModel();
        categoryModel.setCateData(cateData);
        categoryModel.setCateId(cateId);
        // Existing rows come in ascending cacheIndex order, so get(4) below is the highest slot
        // when five rows exist.
        List<IndexCategoryModel> categoryModels = SQLite.select()
                .from(IndexCategoryModel.class)
                .where(IndexCategoryModel_Table.cateId.eq(cateId), IndexCategoryModel_Table.cacheIndex.greaterThanOrEq(6), IndexCategoryModel_Table.cacheIndex.lessThanOrEq(10))
                .orderBy(IndexCategoryModel_Table.cacheIndex, true)
                .queryList();
        if (isFindCache) {//查找缓存
            for (IndexCategoryModel indexCategoryModel : categoryModels) {
                // Rows at 6, 7, 8 move to 7, 8, 9, which frees slot 6 for the new page.
                indexCategoryModel.cacheIndex = indexCategoryModel.cacheIndex + 1;
            }
            if (categoryModels.size() < 5) {
                categoryModel.setCacheIndex(6);
                categoryModels.add(categoryModel);
            } else {
                // With five rows, the row shifted from 10 to 11 takes the new data and slot 6, so
                // the area stays within 6–10 and the oldest page is overwritten in place instead
                // of a row being inserted.
                IndexCategoryModel indexCategoryModel = categoryModels.get(4);
                indexCategoryModel.setCateId(cateId);
                indexCategoryModel.setCateData(cateData);
                indexCategoryModel.setCacheIndex(6);
            }
        } else {
            if (categoryModels.size() < 5) {
                // Appends after the existing rows: with two rows, the new one gets 2 + 5 + 1 = 8.
                // At five rows the page is dropped, and the unchanged rows are written back as
                // they are.
                int cacheIndex = categoryModels.size() + 5 + 1;
                categoryModel.setCacheIndex(cacheIndex);
                categoryModels.add(categoryModel);
            }
        }
        // Descending order makes the transaction process the highest cacheIndex first.
        java.util.Collections.sort(categoryModels, new Comparator<IndexCategoryModel>() {
            @Override
            public int compare(IndexCategoryModel o1, IndexCategoryModel o2) {
                return o2.cacheIndex - o1.cacheIndex;
            }
        });
        //dbflow 事务
        FlowManager.getDatabase(AppDatabase.class)
                .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                    @Override
                    public void processModel(IndexCategoryModel model) {
                        // Rows read from the table carry a positive _id and are updated; the new
                        // model still has 0 and is inserted.
                        if (model.get_id() > 0) {
                            model.update();
                        } else {
                            model.save();
                        }
                    }
                }).addAll(categoryModels).build()).build()
                .execute();
    }

    /**
     * Moves filled pages from the 6–10 area of cateId into the first slots of the 1–5 area,
     * shifting the 1–5 rows back and turning those pushed past 5 into empty rows in 6–10. Nothing
     * is written when no 6–10 row has data.
     */
    public static void updateCategory(String cateId) {
        //将未加载的空数据全部放置后面
        //第二缓存区：cacheIndex 6-10以内
        //第一缓存区：cacheIndex 1-5以内
        final List<IndexCategoryModel> list = SQLite.select()
                .from(IndexCategoryModel.class)
                .where(IndexCategoryModel_Table.cateId.eq(cateId), IndexCategoryModel_Table.cacheIndex.greaterThanOrEq(6), IndexCategoryModel_Table.cacheIndex.lessThanOrEq(10))
                .orderBy(IndexCategoryModel_Table.cacheIndex, true)
                .queryList();
        List<IndexCategoryModel> list1 = SQLite.select()
                .from(IndexCategoryModel.class)
                .where(IndexCategoryModel_Table.cateId.eq(cateId), IndexCategoryModel_Table.cacheIndex.greaterThanOrEq(1), IndexCategoryModel_Table.cacheIndex.lessThanOrEq(5))
                .orderBy(IndexCategoryModel_Table.cacheIndex, true)
                .queryList();
        int length = list1.size();
        // Fills the 1–5 area to five entries with empty placeholders numbered after the existing
        // ones: with two rows, the new ones get 3, 4 and 5. They live only in memory unless
        // cacheSize turns out non-zero.
        if (length < 5) {
            for (int index = 0; index < 5 - length; index++) {
                IndexCategoryModel categoryModel = new IndexCategoryModel();
                categoryModel.setCateData("");
                categoryModel.setCateId(cateId);
                int cacheIndex = index + length + 1;
                categoryModel.setCacheIndex(cacheIndex);
                list1.add(categoryModel);//5个
            }
        }
        int cacheSize = 0;
        // Only pages with data count; empty placeholders in 6–10 are not moved forward.
        for (IndexCategoryModel categoryModel : list) {
            if (!TextUtils.isEmpty(categoryModel.getCateData())) {
                cacheSize++;
            }
        }
        if (cacheSize != 0) {
            // The first 5 - cacheSize entries move back by cacheSize: with cacheSize 2, slots 1,
            // 2, 3 become 3, 4, 5.
            for (int index = 0; index < 5 - cacheSize; index++) {
                if (index < list1.size()) {
                    IndexCategoryModel categoryModel = list1.get(index);
                    categoryModel.setCacheIndex(categoryModel.getCacheIndex() + cacheSize);
                }
            }
            // The first cacheSize rows of list take slots 1..cacheSize, while the last cacheSize
            // entries of list1 are emptied and moved to their slot plus five. With cacheSize 2,
            // the entries at 4 and 5 become empty rows at 9 and 10, next to the moved pages now at
            // 1 and 2.
            for (int index = 0; index < cacheSize; index++) {
                IndexCategoryModel categoryModel = list.get(index);
                categoryModel.setCacheIndex(index + 1);
                if (index < list1.size()) {
                    int residual = 5 - cacheSize;//剩余的空位置
                    IndexCategoryModel indexCategoryModel = list1.get(index + residual);
                    indexCategoryModel.setCateData("");
                    indexCategoryModel.setCacheIndex(indexCategoryModel.getCacheIndex() + 5);
                }
            }
            // Both lists are sorted by descending cacheIndex before writing, so each transaction
            // processes its highest slot first.
            java.util.Collections.sort(list, new Comparator<IndexCategoryModel>() {
                @Override
                public int compare(IndexCategoryModel o1, IndexCategoryModel o2) {
                    return o2.cacheIndex - o1.cacheIndex;
                }
            });
            java.util.Collections.sort(list1, new Comparator<IndexCategoryModel>() {
                @Override
                public int compare(IndexCategoryModel o1, IndexCategoryModel o2) {
                    return o2.cacheIndex - o1.cacheIndex;
                }
            });
            // Each list is written in its own asynchronous transaction; placeholders with _id 0
            // are inserted, and rows read from the table are updated.
            FlowManager.getDatabase(AppDatabase.class)
                    .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                        @Override
                        public void processModel(IndexCategoryModel model) {
                            if (model.get_id() > 0) {
                                model.update();
                            } else {
                                model.save();
                            }
                        }
                    }).addAll(list).build()).build()
                    .execute();

            FlowManager.getDatabase(AppDatabase.class)
                    .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                        @Override
                        public void processModel(IndexCategoryModel model) {
                            if (model.get_id() > 0) {
                                model.update();
                            } else {
                                model.save();
                            }
                        }
                    }).addAll(list1).build()).build()
                    .execute();

            // Selects the rows of cateId with empty cateData in 6–10 and deletes them in a third
            // asynchronous transaction.
            List<IndexCategoryModel> emptyList = SQLite.select()
                    .from(IndexCategoryModel.class)
                    .where(IndexCategoryModel_Table.cateId.eq(cateId), IndexCategoryModel_Table.cateData.eq(""), IndexCategoryModel_Table.cacheIndex.greaterThanOrEq(6), IndexCategoryModel_Table.cacheIndex.lessThanOrEq(10))
                    .orderBy(IndexCategoryModel_Table.cacheIndex, true)
                    .queryList();

            FlowManager.getDatabase(AppDatabase.class)
                    .beginTransactionAsync(new ProcessModelTransaction.Builder(new ProcessModelTransaction.ProcessModel<IndexCategoryModel>() {
                        @Override
                        public void processModel(IndexCategoryModel model) {
                            model.delete();
                        }
                    }).addAll(emptyList).build()).build()
                    .execute();
        }

    }

}
