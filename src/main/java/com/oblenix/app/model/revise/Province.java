/*
 * A three-level place tree: province to City to Region to area-name strings, each level's children
 * held in a field named array.
 */
package com.oblenix.app.model.revise;

import java.util.List;

public class Province {
    public String name;

    public List<City> array;//省下属的城市结合

    public static class City{
        public String name;
        public List<Region> array;
    }

    public static class Region{//地区集合
        public String name;
        public List<String> array;//各个地区
    }

}
