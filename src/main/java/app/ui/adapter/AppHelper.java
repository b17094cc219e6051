/*
 * Static helpers shared by the app's screens. They parse comma lists, format prices stored in
 * hundredths, copy text to the clipboard, check the network with a rate-limited toast, work out
 * band targets, sync and refresh calibrations, seed training tables, and turn device advertisement
 * strings into codes, addresses and names. Most helpers read global state through the application
 * singleton and the user-info cache instead of taking it as arguments. The band target path runs
 * from applyBandLevelLimits into computeBandTargets, which reads level, default course id and
 * height from the cache; applyBandLevelLimits writes the resulting range back to the cache.
 */
package app.ui.adapter;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.obmevia.virgo.R;
import com.obmevia.virgo.VirgoApp;
import com.obmevia.virgo.model.BandLevelEnum;
import com.obmevia.virgo.model.db.calibration.BandCalibration;
import com.obmevia.virgo.model.db.calibration.BandCalibrationDao;
import com.obmevia.virgo.model.db.calibration.PushUpCalibration;
import com.obmevia.virgo.model.db.calibration.PushupCalibrationDao;
import com.obmevia.virgo.model.db.training.Category;
import com.obmevia.virgo.model.db.training.CategoryDao;
import com.obmevia.virgo.model.db.training.Course;
import com.obmevia.virgo.model.db.training.CourseDao;
import com.obmevia.virgo.model.shop.CurrencyType;
import com.obmevia.virgosdk.common.cache.UserInfoCache;
import com.obmevia.virgosdk.utils.LangHelper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("deprecation")
public class AppHelper {
    /**
     * Splits on commas and parses each piece, so "1,2,3" gives [1, 2, 3]. Null or empty input
     * returns null, not an empty list. Trailing commas are dropped by split ("1,2," gives [1, 2]),
     * but a leading or doubled comma, or any space, leaves a piece that Integer.parseInt rejects
     * with NumberFormatException.
     */
    public static List<Integer> parseIntList(String str)
    {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String[] ar = str.split(",");

        List<Integer> ret = new ArrayList<>(ar.length);

        for (String s : ar) {
            ret.add(Integer.parseInt(s));
        }

        return ret;
    }

    /**
     * Orders integers ascending by returning their difference; for example, compare(3, 7) is -4.
     */
    public static Comparator<Integer> INTEGER_COMPARATOR = new Comparator<Integer>() {
        public int compare(Integer integer, Integer integer2) {
            return compareValues(integer, integer2);
        }

        public int compareValues(Integer integer, Integer integer2) {
            return integer - integer2;
        }
    };

    /**
     * Does nothing unless both views are present. With symbol true the label is the currency's
     * symbol, otherwise its short name. An unknown currency code sets the label to null while the
     * price is still shown.
     */
    public static void setPriceText(TextView priceTextView,
                                    int price, TextView currencyTextView, int currencyType, boolean symbol)
    {
        if ((priceTextView != null) && (currencyTextView != null)) {
            CurrencyType currency = CurrencyType.getCurrencyType(currencyType);
            priceTextView.setText("" + formatPrice(price));
            currencyTextView
                    .setText(currency != null ? symbol ? currency.symbol() : currency
                            .shortName() : null);
        }
    }

    /**
     * Shows the localized total-price label, a colon, the currency symbol (empty for an unknown
     * code) and the formatted price, run together as one string. A null view is ignored.
     */
    public static void setTotalPrice(TextView textView, int price, int currencyType)
    {
        if (textView != null) {
            CurrencyType currency = CurrencyType.getCurrencyType(currencyType);
            String currencyFormat = VirgoApp.getInstance().getResources().getString(R.string.total_price)
                    + ":";
            currencyFormat += currency != null ? currency.symbol() : "";
            textView.setText(currencyFormat + formatPrice(price));
        }
    }

    /**
     * Treats the int as hundredths and formats it in float with the default locale's separators,
     * keeping at most two decimals. For example, 1999 gives 19.99 and 150 gives 1.5 in an English
     * locale.
     */
    public static String formatPrice(int price)
    {
        NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMaximumFractionDigits(2);

        return formatter.format(price * (float) 1.0 / (float) 100.0);
    }

    /**
     * Below API 11 it uses the older text clipboard service; from API 11 on it stores a plain-text
     * ClipData under a fixed label.
     */
    public static void copyToClipboard(Context context, String text)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     * Time of the last failed network check, shared by every caller of checkNetwork to throttle
     * the warning toast.
     */
    private static long lastToastTime = 0L;

    /**
     * Returns true when a network is available; otherwise it may toast and returns false.
     * lastToastTime is updated on every failed check, not only when a toast appears. So a toast
     * shows only if more than 1000 ms passed since the previous failure, and failures 800 ms apart
     * keep it suppressed.
     */
    public static boolean checkNetwork() {
        long now;
        if (!NetworkUtils.isNetworkAvailable(VirgoApp.getInstance())) {
            now = System.currentTimeMillis();
            if (now - lastToastTime > 1000) {
                Toast.makeText(VirgoApp.getInstance().getApplicationContext(), R.string.network_not_available, Toast.LENGTH_SHORT).show();
            }
            lastToastTime = now;
        } else {
            return true;
        }
        return false;
    }

    /**
     * Computes the range and stores its upper bound as the band's max pressure and its lower bound
     * as its min pressure in the user-info cache.
     */
    public static void applyBandLevelLimits()
    {
        int[] limits = computeBandTargets();
        UserInfoCache.getInstance().setBandMaxPressure(limits[1]);
        UserInfoCache.getInstance().setBandMinPressure(limits[0]);
    }

    /**
     * Returns {min, max}. The band level picks a column of the three-row table, giving L1, L2 and
     * L3 from rows 0, 1 and 2; the course type picks fractions of those, and the height then
     * scales both. Worked example: level 2 gives L1 = 80, L2 = 420 and L3 = 560. Type 1 then sets
     * min = 420 and max = 0.96 × 560 = 537.6. At height 180 the results are (int)(420 × 180 / 170)
     * = 444 and (int)(537.6 × 180 / 170) = 569.
     */
    private static int[] computeBandTargets()
    {
        int[][] TENSION = {
                { 60, 80, 120, 160, 220 },
                { 280, 420, 560, 580, 780 }, { 380, 560, 780, 790, 1000 } };

        // The switch below handles LEVEL_1 to LEVEL_5. Any other level leaves L1, L2 and L3 at 0,
        // so every branch yields a zero range.
        BandLevelEnum bandLevel = BandLevelEnum.getLevel(UserInfoCache
                .getInstance().getBandLevel());
        int L1 = 0; int L2 = 0; int L3 = 0;
        switch (bandLevel)
        {
            case LEVEL_1:
                L1 = TENSION[0][0]; L2 = TENSION[1][0]; L3 = TENSION[2][0];
                break;
            case LEVEL_2:
                L1 = TENSION[0][1]; L2 = TENSION[1][1]; L3 = TENSION[2][1];
                break;
            case LEVEL_3:
                L1 = TENSION[0][2]; L2 = TENSION[1][2]; L3 = TENSION[2][2];
                break;
            case LEVEL_4:
                L1 = TENSION[0][3]; L2 = TENSION[1][3]; L3 = TENSION[2][3];
                break;
            case LEVEL_5:
                L1 = TENSION[0][4]; L2 = TENSION[1][4]; L3 = TENSION[2][4];
                break;
        }

        float min = 0.0F; float max = 0.0F;
        // Only the low eight bits of the course id select the type, so 0x105 and 5 both choose
        // case 5.
        int type = UserInfoCache.getInstance().getBandDefaultCourseId() & 0xff;
        // Types 6, 7 and 8 also narrow or shift their range depending on whether the level is 1 or
        // 2. Codes without a case, including 0, fall to the default range of L2 to L3.
        switch (type) {
            case 1:
                min = L2; max = 0.96F * L3;
                break;
            case 3:
                min = L1; max = 0.94F * L2;
                break;
            case 2:
                min = L1; max = 0.94F * L2;
                break;
            case 4:
                min = 1.1F * L2; max = 0.9F * L3;
                break;
            case 5:
                min = 1.1F * L2; max = 0.9F * L3;
                break;
            case 7:
                if ((bandLevel == BandLevelEnum.LEVEL_1) || (bandLevel == BandLevelEnum.LEVEL_2)) {
                    min = 0.62F * L2; max = 0.75F * L2;
                }
                else {
                    min = 0.62F * L2; max = 0.8F * L2;
                }
                break;
            case 6:
                if ((bandLevel == BandLevelEnum.LEVEL_1) || (bandLevel == BandLevelEnum.LEVEL_2)) {
                    min = 0.62F * L2; max = 0.75F * L2;
                }
                else {
                    min = 0.62F * L2; max = 0.8F * L2;
                }
                break;
            case 8:
                if ((bandLevel == BandLevelEnum.LEVEL_1) || (bandLevel == BandLevelEnum.LEVEL_2)) {
                    min = 0.8F * L2; max = 0.95F * L2;
                }
                else {
                    min = 0.82F * L2; max = 0.98F * L2;
                }
                break;
            case 10:
                min = 0.4F * L2; max = 0.75F * L2;
               break;
            case 9:
                min = 0.4F * L2; max = 0.75F * L2;
                break;
            case 11:
                min = 0.5F * L2; max = 0.95F * L2;
                break;
            case 13:
                min = 1.1F * L2; max = 1.1F * L3;
                break;
            case 14:
                min = 1.1F * L2; max = 1.1F * L3;
                break;
            case 12:
                min = 0.5F * L2; max = 0.8F * L3;
                break;
            case 15:
                min = 0.4F * L2; max = 0.75F * L2;
                break;
            case 16:
                min = L1; max = 0.6F * L2;
                break;
            case 17:
                min = L1; max = 0.6F * L2;
                break;
            case 19:
                min = 0.82F * L2; max = 0.96F * L3;
                break;
            case 18:
                min = L1; max = 0.68F * L3;
                break;
            case 20:
                min = L1; max = 0.6F * L2;
                break;
            case 21:
                min = L1; max = 0.6F * L2;
                break;
            case 22:
                min = L1; max = 0.6F * L2;
                break;
            case 23:
                min = L1; max = 0.6F * L2;
                break;
            case 24:
                min = L1; max = 0.6F * L2;
                break;
            case 25:
                min = L1; max = 0.6F * L2;
                break;
            case 27:
                min = 0.6F * L3; max = 0.8F * L3;
                break;
            case 28:
                min = 0.6F * L3; max = 0.8F * L3;
                break;
            case 26:
                min = 0.6F * L2; max = 0.74F * L3;
                break;
            case 30:
                min = 0.74F * L2; max = 0.74F * L3;
                break;
            case 29:
                min = L2; max = L3;
                break;
            case 32:
                min = 0.74F * L2; max = 0.74F * L3;
                break;
            case 31:
                min = L2; max = L3;
                break;
            case 34:
                min = 0.74F * L2; max = 0.74F * L3;
                break;
            case 33:
                min = L2; max = L3;
                break;
            case 36:
                min = 0.5F * L2; max = L2;
                break;
            case 35:
                min = 0.5F * L2; max = L2;
                break;
            case 37:
                min = 0.5F * L2; max = 0.9F * L3;
                break;
            default:
                min = L2; max = L3;
                break;
        }

        // Scale the targets by the user's height, treating implausible heights as 170.
        int height = (int) UserInfoCache.getInstance().getHeight();
        // After the int cast the accepted heights are 121 to 219, so the scale factor stays
        // between about 0.71 and 1.29. A stored height of 0 also ends up as 170.
        if ((height >= 220) || (height <= 120)) {
            height = 170;
        }

        // The int cast truncates, so 444.7 becomes 444, not 445.
        int minPres = (int) (min * height / 170.0F);
        int maxPres = (int) (max * height / 170.0F);
        return new int[] { minPres, maxPres };
    }

    /**
     * Sends every band and push-up calibration record that is not marked uploaded, band records
     * first. Band records send their type with min and max; push-up records send one pressure. A
     * single presenter is created lazily at the first pending record, so none is built when
     * nothing is pending.
     */
    public static void syncBandCalibrations()
    {
        BandCalibrationDao dao = new BandCalibrationDao(
                VirgoApp.getInstance());
        List<BandCalibration> bcs = dao.getAll();
        CalibrationPresenter presenter = null;
        if ((bcs != null) && (!bcs.isEmpty())) {
            for (BandCalibration bc : bcs) {
                if (!bc.isUpload()) {
                    if (presenter == null)
                        presenter = new CalibrationPresenter(
                                VirgoApp.getInstance(), null);
                    presenter.setBandCalibration(bc.getType(),
                            bc.getMinPressure(), bc.getMaxPressure());
                }
            }
        }
        PushupCalibrationDao pcDao = new PushupCalibrationDao(
                VirgoApp.getInstance());
        List<PushUpCalibration> pcs = pcDao.getAll();
        if ((pcs != null) && (!pcs.isEmpty())) {
            for (PushUpCalibration pc : pcs)
                if (!pc.isUpload()) {
                    if (presenter == null)
                        presenter = new CalibrationPresenter(
                                VirgoApp.getInstance(), null);
                    presenter.setPushupCalibration(pc.getPressure());
                }
        }
    }

    /**
     * Asks the presenter for fresh data when local calibrations are missing or older than
     * 14,400,000 ms (four hours). For band data, a null or empty list, or the first stale record,
     * triggers one list request. Push-up data is requested for a null or empty list and once per
     * stale record. Both halves share one lazily created presenter.
     */
    public static void refreshStaleCalibrations()
    {
        BandCalibrationDao dao = new BandCalibrationDao(
                VirgoApp.getInstance());
        List<BandCalibration> bcs = dao.getAll();
        CalibrationPresenter presenter = null;
        if ((bcs != null) && (!bcs.isEmpty())) {
            for (BandCalibration bc : bcs) {
                // A record written five hours ago is 18,000,000 ms old, so it counts as stale and
                // is not skipped.
                if (System.currentTimeMillis() - bc.getTime() <= 14400000L)
                    continue;
                if (presenter == null)
                    presenter = new CalibrationPresenter(
                            VirgoApp.getInstance(), null);
                presenter.getBandCalibrationList();
                // One refresh covers all band calibrations.
                break;
            }
        }
        else {
            if (presenter == null)
                presenter = new CalibrationPresenter(VirgoApp.getInstance(),
                        null);
            presenter.getBandCalibrationList();
        }
        PushupCalibrationDao pcDao = new PushupCalibrationDao(
                VirgoApp.getInstance());
        List<PushUpCalibration> pcs = pcDao.getAll();
        if ((pcs != null) && (!pcs.isEmpty())) {
            for (PushUpCalibration pc : pcs) {
                if (System.currentTimeMillis() - pc.getTime() <= 14400000L)
                    continue;
                if (presenter == null)
                    presenter = new CalibrationPresenter(
                            VirgoApp.getInstance(), null);
                presenter.getPushupCalibration();
            }
        }
        else {
            if (presenter == null) {
                presenter = new CalibrationPresenter(VirgoApp.getInstance(),
                        null);
            }
            presenter.getPushupCalibration();
        }
    }

    /**
     * Categories are written before courses, and null or empty results leave their table
     * untouched. Any exception is printed and swallowed, so a failure in the category step also
     * skips the courses, and the caller gets no signal.
     */
    public static void seedTrainingData()
    {
        try {
            List<Category> categories = XmlConfigParser.loadCategories();
            if ((categories != null) && (!categories.isEmpty())) {
                CategoryDao categoryDao = new CategoryDao(VirgoApp.getInstance());

                categoryDao.add(categories);
            }

            List<Course> courses = XmlConfigParser.loadCourses();
            if ((courses != null) && (!courses.isEmpty())) {
                CourseDao courseDao = new CourseDao(VirgoApp.getInstance());

                courseDao.initCourse(courses);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveLangId()
    {
        // Passes the id of LangHelper's default language type to a new LanguageUpdatePresenter.
        new LanguageUpdatePresenter(VirgoApp.getInstance()).updateLanguage(LangHelper.getDefaultLangType().id);
    }

    // Rearranges characters of the 17-character advertisement data into a device code.
    public static String encodeDeviceCode(String advertisementData)
    {
        // Null, empty or any length other than 17 returns null. Otherwise the result has 16
        // characters: a fixed three-letter prefix, 12 input characters upper-cased by %C, and a
        // fixed last letter. Input positions 2, 5, 8, 11 and 14 are never used.
        if ((TextUtils.isEmpty(advertisementData)) || (advertisementData.length() != 17))
            return null;
        return String.format("EPT%C%C%C%C%C%C%C%C%C%C%C%CL", new Object[] {
                Character.valueOf(advertisementData.charAt(12)),
                Character.valueOf(advertisementData.charAt(0)),
                Character.valueOf(advertisementData.charAt(15)),
                Character.valueOf(advertisementData.charAt(9)),
                Character.valueOf(advertisementData.charAt(4)),
                Character.valueOf(advertisementData.charAt(13)),
                Character.valueOf(advertisementData.charAt(16)),
                Character.valueOf(advertisementData.charAt(3)),
                Character.valueOf(advertisementData.charAt(7)),
                Character.valueOf(advertisementData.charAt(6)),
                Character.valueOf(advertisementData.charAt(1)),
                Character.valueOf(advertisementData.charAt(10)) });
    }

    /**
     * Needs exactly 16 characters, unlike the 17 the neighbouring helpers need, and returns null
     * otherwise. It keeps characters 3 to 14, reorders those 12 and prints them upper-cased as six
     * colon-separated pairs.
     */
    public static String formatMacAddress(String advertisementData)
    {
        String address;
        if ((TextUtils.isEmpty(advertisementData)) || (advertisementData.length() != 16)) {
            address = null;
        } else {
            String b = advertisementData.substring(3, 15);
            address = String.format("%C%C:%C%C:%C%C:%C%C:%C%C:%C%C", new Object[] {
                    Character.valueOf(b.charAt(1)), Character.valueOf(b.charAt(10)),
                    Character.valueOf(b.charAt(7)), Character.valueOf(b.charAt(4)),
                    Character.valueOf(b.charAt(9)), Character.valueOf(b.charAt(8)),
                    Character.valueOf(b.charAt(3)), Character.valueOf(b.charAt(11)),
                    Character.valueOf(b.charAt(0)), Character.valueOf(b.charAt(5)),
                    Character.valueOf(b.charAt(2)), Character.valueOf(b.charAt(6)) });
        }
        return address;
    }

    /**
     * Returns the fixed base name for null, empty or non-17-character input. Otherwise it appends
     * an underscore and input characters 12, 13, 15 and 16, upper-cased.
     */
    public static String formatDeviceName(String advertisementData)
    {
        return (TextUtils.isEmpty(advertisementData)) || (advertisementData.length() != 17) ? "MoveIt" :
                String.format("MoveIt_%C%C%C%C", new Object[] { Character.
                        valueOf(advertisementData.charAt(12)), Character.
                        valueOf(advertisementData.charAt(13)), Character.
                        valueOf(advertisementData.charAt(15)), Character.
                        valueOf(advertisementData.charAt(16)) });
    }
}
