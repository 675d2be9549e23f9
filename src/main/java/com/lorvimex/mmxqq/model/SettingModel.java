/*
 * Wraps a list of SettingItemModel entries behind one getter and one setter.
 */
package com.lorvimex.mmxqq.model;

import java.util.List;

public class SettingModel {
    private List<SettingItemModel> items;

    public List<SettingItemModel> getItems() {
        return items;
    }

    public void setItems(List<SettingItemModel> items) {
        this.items = items;
    }
}
