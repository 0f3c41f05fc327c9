/*
 * Stand-in for the maker's MultiItemBean (com.talmedex.style), written from its callers: one option
 * of a multi-picker, built as (name, id, selected) where selected is "1" when picked, else "0".
 */
package com.talmedex.style.multipicker.widget.bean;

public class MultiItemBean {
    private String name;
    private String id;
    private String selected;

    public MultiItemBean(String name, String id, String selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }

    public String getName() { return name; }

    public String getId() { return id; }

    public String getSelected() { return selected; }

    public void setSelected(String selected) { this.selected = selected; }
}
