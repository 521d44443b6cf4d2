package com.kd.base.model;

import com.contrarywind.interfaces.IPickerViewData;
import java.util.List;

/**
 * A province of assets/tree2.json with its cities, each with its regions.
 */
public class CityJsonBean implements IPickerViewData {

    private String name;
    private List<CityBean> children;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityBean> getChildren() {
        return children;
    }

    public void setChildren(List<CityBean> children) {
        this.children = children;
    }

    /**
     * The text the picker shows for this province.
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    /**
     * A city with its regions.
     */
    public static class CityBean {

        private String name;
        private List<RegionBean> children;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<RegionBean> getChildren() {
            return children;
        }

        public void setChildren(List<RegionBean> children) {
            this.children = children;
        }
    }

    /**
     * A region of a city.
     */
    public static class RegionBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
