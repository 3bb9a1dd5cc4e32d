package com.mivoto.fit.homepage.main.model.entity;

/**
 * One icon of the home page's title strip: an id, the icons for the normal and the selected state,
 * the page's name, and whether it is selected.
 */
public class TitleBean {
    private int id;
    private int normalImageRes;
    private int selectedImageRes;
    private String title;
    private boolean selected;

    public TitleBean(int id, int normalImageRes, int selectedImageRes, String title, boolean selected) {
        this.id = id;
        this.normalImageRes = normalImageRes;
        this.selectedImageRes = selectedImageRes;
        this.title = title;
        this.selected = selected;
    }

    public int getNormalImageRes() {
        return normalImageRes;
    }

    public int getSelectedImageRes() {
        return selectedImageRes;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
