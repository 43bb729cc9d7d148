package com.selderex.library.cache;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.selderex.library.cache.service.impl.AreaServiceImpl;
import com.selderex.library.entity.Area;
import com.selderex.library.entity.Province;
import com.selderex.library.entity.ProvinceCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AreaBizTest {

    /** /common/country rows flattened into table area, then looked up by the raw SQL joins. */
    @Test
    public void lookUpNamesByAreaCode() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        List<Province> provinces = JSON.parseArray("[{\"code\":\"11\",\"name\":\"P\",\"citys\":"
                + "[{\"code\":\"1101\",\"name\":\"C\",\"countys\":[{\"code\":\"110101\",\"name\":\"X\"}]}]}]", Province.class);
        List<Area> rows = new ArrayList<>();
        for (Province p : provinces) {
            rows.add(p.getAreaProvince());
            rows.addAll(p.getAreaCityList());
            for (ProvinceCity c : p.getCitys()) {
                rows.addAll(c.getAreaCountyList());
            }
        }
        new AreaServiceImpl(ctx).save(rows);

        assertEquals("PCX", AreaBiz.findProvinceCityCountry(ctx, "110101"));
        assertEquals("CX", AreaBiz.findCityCountry(ctx, "110101"));
        assertEquals("PC", AreaBiz.findProvinceCityCountry(ctx, "1101"));
        assertEquals("", AreaBiz.findCityCountry(ctx, "999"));
    }
}
