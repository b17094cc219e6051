/*
 * Compares dotted version strings segment by segment without parsing numbers.
 */
package app.ui.adapter;

/**
 * 版本号比较类。
 */
public class VersionComparator {

    /**
     * 比较版本字符串。<br>
     * 示例：1.0.0、1.0.0.2、1.0.0.02、1.0.0.10都是正确的版本号。<br>
     *
     * @param str1 版本号字符串1
     * @param str2 版本号字符串2
     * @return
     * <ul>
     * <li>str1 >  str2  :  正数</li>
     * <li>str1 == str2  :  0</li>
     * <li>str1 <  str2  :  负数</li>
     * </ul>
     */
    public static int compareVersion(String str1, String str2) throws Exception {
        int flag = 0;
        // Null input throws instead of producing an order.
        if (str1 == null || str2 == null) {
            throw new Exception("compareVersion error:illegal params.");
        } else {
            String[] vals1 = str1.split("\\.");
            String[] vals2 = str2.split("\\.");
            int i = 0;
            int minLength = Math.min(vals1.length, vals2.length);
            // A longer segment counts as larger, so "10" beats "9" without parsing; equal-length
            // segments compare as text, so "02" is less than "10".
            while (i < minLength && flag == 0) {
                flag = vals1[i].length() - vals2[i].length();
                if (flag != 0) {
                    break;
                } else {
                    flag = vals1[i].compareTo(vals2[i]);
                }
                ++i;
            }
            if (flag == 0) {
                flag = vals1.length - vals2.length;
            }
        }
        return flag;
    }
}
