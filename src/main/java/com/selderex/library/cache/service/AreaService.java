package com.selderex.library.cache.service;

import com.sellevan.library.db.TBaseService;
import com.selderex.library.entity.Area;

/**
 * Area information service
 */
public interface AreaService extends TBaseService<Area> {
    /**
     * Find the full address of the area
     */
    String findAreaAllAddress(String areaCode) throws Exception;
    /**
     * Find the city country by area id
     */
    String findAreaCityCountry(String areaCode) throws Exception;
}
