/*
 * Models a received push message both as a MoveItPushMsg table row, keyed by msgId, and as a
 * parser of the message's JSON text. The JSON constructor copies the message fields and then
 * derives dataId from the nested data object, using a key that depends on the notification type
 * code in id. dataId is what queries and deletes use to find messages about the same PK match,
 * user, feed and so on. If any required key is missing, parsing stops, the exception is printed,
 * and the fields not yet assigned keep their defaults.
 */
package com.obmevia.virgo.model.db.notification;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息处理
 */
@DatabaseTable(tableName = MoveItPushMsg.TABLE_NAME)
public class MoveItPushMsg implements Serializable {

    public static final String TABLE_NAME = "MoveItPushMsg";

    @DatabaseField(id = true)
    private long msgId;

    @DatabaseField
    private int id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String detail;

    /**
     * JSON text of the message's data object, parsed again by calDataId.
     */
    @DatabaseField
    private String data;

    @DatabaseField
    private boolean haveRead;

    @DatabaseField
    private int timeSecond;

    @DatabaseField
    private int notifyId;

    @DatabaseField
    private boolean noNoticeBar;

    /**
     * 用于记录数据关联id便于查询删除的时候的Where动作
     * 例如：
     * PK_REQUEST，记录pk比赛的Id，这样在有其他比赛的提醒中就可以依靠此来删除
     */
    @DatabaseField
    private long dataId;

    /**
     * 是否跟其他信息同样id的replace了
     */
    @DatabaseField
    private boolean replaced;

    public MoveItPushMsg() {

    }

    /**
     * Expects the keys id, title, detail, data (an object), date, notifyId, noNoticeBar and msgId;
     * date is stored as timeSecond.
     */
    public MoveItPushMsg(String msg, boolean haveRead) {
        try {
            JSONObject jsonObject = new JSONObject(msg);
            this.id = jsonObject.getInt("id");
            this.title = jsonObject.getString("title");
            this.detail = jsonObject.getString("detail");
            this.data = jsonObject.getJSONObject("data").toString();
            this.haveRead = haveRead;
            this.timeSecond = jsonObject.getInt("date");
            this.notifyId = jsonObject.getInt("notifyId");
            this.noNoticeBar = jsonObject.getBoolean("noNoticeBar");
            this.msgId = jsonObject.getLong("msgId");
            this.replaced = false;
            // Must run after id and data are assigned, since calDataId reads both through their
            // getters.
            this.calDataId();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据消息类型从data中解析出关联的dataId
     *
     * @return 是否成功设置了dataId
     */
    private boolean calDataId() {
        // Each supported type reads one key from data: pk_id, uid, feedId, loginTime, totalNum,
        // commentUserId or newGoal. It returns true once dataId is set and false when parsing
        // fails or the type has no case.
        switch (NotificationType.getType(this.getId())) {
            case PK_COMPLETE:
            case PK_REMIND:
            case PK_REQUEST:
                try {
                    this.setDataId(new JSONObject(this.getData()).getLong("pk_id"));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case FOLLOW:
            case REQUEST_FRIEND:
            case BECOME_FRIEND:
                try {
                    // uid is read as a string and converted to a long.
                    this.setDataId(Long.valueOf(new JSONObject(this.getData()).getString("uid")));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case FRIEND_REMIND_EXERCISE:
                // Reports success without setting anything, so dataId keeps its current value, 0
                // for a freshly parsed message.
                return true;
            case FRIEND_EXERCISE:
                try {
                    JSONObject jsonObject = new JSONObject(this.getData());
                    // Here data holds a second data entry whose value is a JSON string, so it is
                    // parsed again before uid is read; for example, data
                    // {"data":"{\"uid\":\"7\"}"} gives dataId 7.
                    JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                    this.setDataId(Long.valueOf(dataObject.getString("uid")));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case ADD_LIKE:
            case ADD_FEED:
            case ADD_COMMENTS:
                try {
                    this.setDataId(Long.valueOf(new JSONObject(this.getData()).getString("feedId")));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOGOUT:
                try {
                    this.setDataId(new JSONObject(this.getData()).getLong("loginTime"));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case CHEER:
                try {
                    this.setDataId(new JSONObject(this.getData()).getLong("totalNum"));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case EXERCISE_COMMENTS:
                try {
                    this.setDataId(new JSONObject(this.getData()).getLong("commentUserId"));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case REMIND_UPGRADE_LEVEL:
                try {
                    // newGoal is read as an int and widened to the long dataId.
                    this.setDataId(new JSONObject(this.getData()).getInt("newGoal"));
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        return false;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public boolean isHaveRead() {
        return haveRead;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public int getTimeSecond() {
        return timeSecond;
    }

    public void setTimeSecond(int timeSecond) {
        this.timeSecond = timeSecond;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    public boolean isNoNoticeBar() {
        return noNoticeBar;
    }

    public void setNoNoticeBar(boolean noNoticeBar) {
        this.noNoticeBar = noNoticeBar;
    }

    public boolean isReplaced() {
        return replaced;
    }

    public void setReplaced(boolean replaced) {
        this.replaced = replaced;
    }

    @Override
    public String toString() {
        // Omits haveRead but includes the derived dataId and the replaced flag.
        return String.format("msgId=%d, id=%d, notifyId=%d, noNoticeBar=%b, title=%s, detail=%s, data=%s, timeSecond=%d ,dataId=%d, replaced=%b.",
                msgId, id, notifyId, noNoticeBar, title, detail, data, timeSecond, dataId, replaced);
    }
}
