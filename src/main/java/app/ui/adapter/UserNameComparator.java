/*
 * Orders users by a single uppercase initial taken from the nickname, putting users without a
 * usable initial after everyone else.
 */
package app.ui.adapter;

import android.text.TextUtils;

import com.obmevia.virgo.model.db.user.UserInfo;

import java.util.Comparator;

/**
 * 按姓名汉语拼音首字母的顺序；空字符的项处于列表末尾；
 */
public class UserNameComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator: any element that is not a UserInfo throws ClassCastException here.
        UserInfo user0 = (UserInfo) o1;
        UserInfo user1 = (UserInfo) o2;
        return this.compareByInitial(user0, user1);
    }

    /**
     * Two "#" keys compare equal, a lone "#" sorts last, and other keys compare as strings, so
     * users sharing an initial compare equal and keep their relative order under a stable sort.
     */
    public int compareByInitial(UserInfo user0, UserInfo user1) {
        String A = this.getSortKey(user0);
        String B = this.getSortKey(user1);
        int comp;
        if (A.equals("#") && B.equals("#")) {
            comp = 0;
        } else if (A.equals("#")) {
            comp = 1;
        } else if (B.equals("#")) {
            comp = -1;
        } else {
            comp = A.compareTo(B);
        }
        return comp;
    }

    /**
     * A blank or whitespace-only nickname gives "#". A first character in the CJK range 4E00 to
     * 9FA5 is converted to pinyin and that pinyin's first letter used, an ASCII letter is
     * uppercased, and anything else, such as a digit, gives "#".
     */
    public String getSortKey(UserInfo user) {
        String key;
        if (TextUtils.isEmpty(user.getNickName()) || TextUtils.isEmpty(user.getNickName().trim())) {
            key = "#";
        } else {
            char[] srcChars = user.getNickName().trim().toCharArray();
            if (Character.toString(srcChars[0]).matches("[\\u4E00-\\u9FA5]+")) {
                key = PinyinConverter.getInstance().toPinyin(user.getNickName()).substring(0, 1).toUpperCase();
            } else {
                if ((srcChars[0] >= 'A' && srcChars[0] <= 'Z') || (srcChars[0] >= 'a' && srcChars[0] <= 'z')) {
                    key = user.getNickName().substring(0, 1).toUpperCase();
                } else {
                    key = "#";
                }
            }
        }
        return key;
    }

}
