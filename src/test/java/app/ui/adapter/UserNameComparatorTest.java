/*
 * Sorts mixed nicknames with UserNameComparator and checks the order: Latin names and Chinese
 * names ordered together by their pinyin initial, with a name that starts with a digit placed
 * last.
 */
package app.ui.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.obmevia.virgo.model.db.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserNameComparatorTest {

    @Test
    @SuppressWarnings("unchecked")
    public void sortsChineseNamesByPinyinInitialAmongLatinNames() {
        List<UserInfo> users = new ArrayList<>(Arrays.asList(user("张三"), user("7up"), user("bob"), user("李四")));

        Collections.sort(users, new UserNameComparator());

        List<String> names = new ArrayList<>();
        for (UserInfo u : users) {
            names.add(u.getNickName());
        }
        // Bob (b) comes before 李四 (l), which comes before 张三 (z); 7up starts with a digit and
        // sorts after all letters.
        assertEquals(Arrays.asList("bob", "李四", "张三", "7up"), names);
    }

    private static UserInfo user(String name) {
        // Only the nickname varies, so the nickname alone decides the order.
        return new UserInfo(1, name, null, 1, 0, 0);
    }
}
