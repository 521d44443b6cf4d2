/*
 * One group of selectable labels: a group code, a display name, an order number and a list of
 * LabelBean options. All are stored and returned exactly as given, with no checks or copies.
 */
package com.kd.base.model.mine;

import java.util.List;

public class HobbyBean {

    /**
     * options : [{"icon":"10001","id":10001,"name":"职场","value":"/business/business_selfied_def.png"},{"icon":"10002","id":10002,"name":"文化","value":"/culture/culture_selfied_def.png"},{"icon":"10003","id":10003,"name":"陪玩","value":"/entertainment/anchor_selfied_def.png"},{"icon":"10004","id":10004,"name":"TIME","value":"/television/television_selfied_def.png"},{"icon":"10005","id":10005,"name":"东方","value":"/image/image_selfied_def.png"}]
     * groupCode : DOMAIN
     * group : 个性化
     * order : 1
     */

    private String groupCode;
    private String group;
    /**
     * Plain int defaulting to 0. Nothing here checks that groups have different order values.
     */
    private int order;
    private List<LabelBean> options;

    /**
     * Stores the caller's list reference, so later changes to that list show up through
     * getOptions.
     */
    public void setOptions(List<LabelBean> options) {
        this.options = options;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Returns the stored list itself, or null if setOptions was never called.
     */
    public List<LabelBean> getOptions() {
        return options;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public String getGroup() {
        return group;
    }

    public int getOrder() {
        return order;
    }


}
