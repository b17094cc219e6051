/*
 * Checks that a reward parsed from server JSON keeps its nested medals and buy info after a full
 * Parceler round trip through a real Parcel. Gson builds the bean, `Parcels.wrap` writes it, and
 * the parcel is rewound and read back, after which `Parcels.unwrap` returns the copy that every
 * assertion checks.
 */
package com.obmevia.virgo.model.reward;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A reward from the server keeps its medals, its buy info and every later field when the reward
 * screens put it into a Bundle (CoinProductBean$$Parcelable with the nested medal and buy info
 * adapters).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoinProductBeanParcelTest {

    @Test
    public void rewardSurvivesTheParcel() {
        // Two medals, only the second with isObtain set, plus buy info. The assertions read the
        // second medal so the list's order and its optional field are both covered.
        String json = "{\"pId\":7,\"name\":\"Grip band\",\"coinCount\":300,\"listPower\":4,"
                + "\"userMedalShowBeanList\":[{\"id\":11,\"name\":\"Bronze\",\"icon\":\"b.png\",\"goals\":50,\"count\":20},"
                + "{\"id\":12,\"name\":\"Silver\",\"icon\":\"s.png\",\"goals\":100,\"count\":100,\"isObtain\":1}],"
                + "\"coinProductUserBuyInfo\":{\"eMail\":\"a@b.c\",\"rewardStatusDesc\":\"Sent\"}}";
        CoinProductBean bean = new Gson().fromJson(json, CoinProductBean.class);

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(Parcels.wrap(bean), 0);
        // Reading starts at the current position, which is at the end after writing, so the parcel
        // must be rewound first.
        parcel.setDataPosition(0);
        // The test's class loader is passed so the generated Parcelable class can be found when
        // reading.
        Parcelable read = parcel.readParcelable(getClass().getClassLoader());
        CoinProductBean back = Parcels.unwrap(read);

        assertEquals(2, back.getUserMedalShowBeanList().size());
        assertEquals("s.png", back.getUserMedalShowBeanList().get(1).getIcon());
        assertEquals(100, back.getUserMedalShowBeanList().get(1).getGoals());
        assertEquals(1, back.getUserMedalShowBeanList().get(1).getIsObtain());
        assertEquals("a@b.c", back.getCoinProductUserBuyInfo().geteMail());
        assertEquals("Sent", back.getCoinProductUserBuyInfo().getRewardStatusDesc());
        assertEquals("Grip band", back.getName());
        assertEquals(300, back.getCoinCount());
        assertEquals(4, back.getListPower());
    }
}
