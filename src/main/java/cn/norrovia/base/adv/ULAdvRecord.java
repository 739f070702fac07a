/*
 * Holds the single process-wide array of ad records. Callers add to the same array that
 * getAdvRecord returns.
 */
package cn.norrovia.base.adv;

import com.eclipsesource.json.JsonArray;

/**
 * 广告记录：广告模块写入的记录，模块检测的广告记录界面显示它
 */
public class ULAdvRecord {
    private static final ULAdvRecord instance = new ULAdvRecord();
    private final JsonArray advRecord = new JsonArray();

    public static ULAdvRecord getInstance() {
        return instance;
    }

    public JsonArray getAdvRecord() {
        return advRecord;
    }
}
